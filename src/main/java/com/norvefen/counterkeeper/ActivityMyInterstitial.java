/*
 * Shows a full-screen house ad chosen at random from resource arrays, with its image, colors and
 * link, and keeps Back blocked until a countdown ends. A Chronometer based on startTime recomputes
 * the remaining seconds on each tick; at zero it marks the ad dismissable, reveals the dismiss
 * layout and disables the back callback, after which tapping the close layout finishes the
 * activity. The ad index, start time, dismiss state and back-callback state are saved across
 * recreation, so the countdown keeps counting from the original start.
 */
package com.norvefen.counterkeeper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

import app.counter.ColorIds;
import app.counter.DrawableIds;
import app.counter.LayoutIds;
import app.counter.ResourceIds;
import app.counter.StringIds;
import app.counter.ViewIds;

//======================================================================================

public class ActivityMyInterstitial extends AppCompatActivity {
  
  /**
   * Enabled at start so it swallows Back; the tick listener disables it once the countdown reaches
   * zero.
   */
  OnBackPressedCallback backCallback;
  
  //------
  // Activity Members
  
  private ImageView imageView;
  private TextView headerView, titleText, messageText;
  private Button actionButton;
  private LinearLayout blockingLayout, dismissLayout, closeLayout;
  private TextView topText;
  
  /**
   * The click count never resets, so every image tap from the seventh on shows a new random ad.
   */
  private int
      adIndex = 0,
      clickCount = 0,
      clicksRequired = 7;
  
  /**
   * Parallel arrays indexed by adIndex, like imageIds and ResourceMap.colorIds; all must hold at
   * least as many entries as titles.
   */
  private String[] titles, messages, urls;
  
  private Chronometer countdownChronometer;
  private boolean timerRunning = false;
  /**
   * startTime is in SystemClock.elapsedRealtime milliseconds; countdownSeconds is how long the ad
   * blocks.
   */
  private long
      startTime,
      countdownSeconds = 5;
  
  private int chronoTick = 5;
  
  /**
   * Becomes true when the countdown reaches zero and decides in onResume whether to resume
   * counting or show the dismiss action.
   */
  private boolean isAdDismissable = false;
  
  /**
   * Each drawable belongs to the ad with the same index.
   */
  private int[] imageIds = {
      DrawableIds.adImage0,
      DrawableIds.adImage1,
      DrawableIds.adImage2,
      DrawableIds.adImage3,
      DrawableIds.adImage4,
      DrawableIds.adImage5,
      DrawableIds.adImage6,
      DrawableIds.adImage7,
      DrawableIds.adImage8,
      DrawableIds.adImage9,
      DrawableIds.adImage10,
      DrawableIds.adImage11,
      DrawableIds.adImage12
  };
  
  //------
  // Helper Methods
  
  /**
   * Retrieve string array for adds from resources
   */
  private void loadStringArrays() {
    titles =
        getResources()
            .getStringArray(
                ResourceIds.adTitles
            );
    
    messages =
        getResources()
            .getStringArray(
                ResourceIds.adMessages
            );
    
    urls =
        getResources()
            .getStringArray(
                ResourceIds.adUrls
            );
  }
  
  /**
   * Return the countdownChronometer's elapsed time from the absolute start.
   */
  private long getElapsedMillis() {
    // elapsedRealtime keeps counting during sleep and ignores wall-clock changes, so time spent
    // away still counts down.
    return
        SystemClock.elapsedRealtime() - startTime;
  }
  
  private void bindViews() {
    topText = findViewById(ViewIds.adTopText);
    headerView = findViewById(ViewIds.adHeaderText);
    imageView = findViewById(ViewIds.adImage);
    titleText = findViewById(ViewIds.adTitle);
    messageText = findViewById(ViewIds.adMessage);
    actionButton = findViewById(ViewIds.adActionButton);
    
    countdownChronometer = findViewById(ViewIds.countdownChronometer);
    countdownChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
      @Override
      public void onChronometerTick(Chronometer chronometer) {
        // Integer division truncates: at 3200 ms, 3 seconds have elapsed and 2 remain; from 5000
        // ms on, remaining is 0 or less and the ad becomes dismissable.
        long elapsedSeconds = getElapsedMillis() / 1000;
        long remaining = countdownSeconds - elapsedSeconds;
        
        chronometer.setText(Long.toString(remaining));
        if (remaining <= 0) {
          isAdDismissable = true;
          stopTimer();
          showDismissAction();
          backCallback.setEnabled(false);
        }
      }
    });
    
    blockingLayout = findViewById(ViewIds.blockingLayout);
    // The blocking layout consumes taps so nothing beneath it reacts while the countdown runs.
    blockingLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Intentionally does nothing
      }
    });
    
    dismissLayout = findViewById(ViewIds.dismissLayout);
    
    closeLayout = findViewById(ViewIds.closeLayout);
    closeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }
  
  private void startChronometer() {
    // The base is the original start time, not now, so a resumed countdown does not start over.
    countdownChronometer.setBase(startTime);
    countdownChronometer.start();
  }
  
  private void spinView(View myView) {
    // One full turn around the view's center over 450 ms.
    final Animation a = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    a.setDuration(450);
    a.setRepeatCount(0);
    myView.startAnimation(a);
  }
  
  private void openUrl(String url) {
    final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    startActivity(intent);
  }
  
  private void pickRandomAd() {
    Random r = new Random();
    // nextInt gives 0 to length minus 1; index 1 is drawn again until another index comes up.
    adIndex = r.nextInt(titles.length);
    while (adIndex == 1) { // index 1 is never shown
      adIndex = r.nextInt(titles.length);
    }
  }
  
  private void showAd() {
    // The ad's color is also applied to the header, the action button and both system bars.
    topText
        .setBackgroundColor(
            getResources()
                .getColor(
                    ResourceMap.colorIds[adIndex]
                )
        );
    imageView.setImageResource(imageIds[adIndex]);
    titleText.setText(titles[adIndex]);
    messageText.setText(messages[adIndex]);
    headerView
        .setBackgroundColor(
            getResources()
                .getColor(
                    ResourceMap.colorIds[adIndex]
                )
        );
    dismissLayout
        .setBackgroundColor(
            getResources()
                .getColor(
                    ColorIds.dismissBackground
                )
        );
    actionButton
        .setBackgroundColor(
            getResources()
                .getColor(
                    ResourceMap.colorIds[adIndex]
                )
        );
    getWindow()
        .setStatusBarColor(
            getResources()
                .getColor(
                    ResourceMap.colorIds[adIndex]
                )
        );
    getWindow()
        .setNavigationBarColor(
            getResources()
                .getColor(
                    ResourceMap.colorIds[adIndex]
                )
        );
    
    // The listener reads adIndex when clicked, so after an image tap changes the ad, the button
    // opens the new ad's link, built from the prefix string plus that entry.
    actionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openUrl(
            getString(
                StringIds.adUrlPrefix
            ) + urls[adIndex]
        );
      }
    });
    
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clickCount++;
        if (clickCount >= clicksRequired) {
          spinView(imageView); // cool visual effect
          pickRandomAd();
          showAd();
        }
      }
    });
  }
  
  private void registerBackCallback() {
    // Registered with this activity as lifecycle owner, so the dispatcher drops the callback when
    // the activity is destroyed.
    backCallback =
        new OnBackPressedCallback(true) {
          @Override
          public void handleOnBackPressed() {
            // Back stays blocked while this callback is enabled
          }
        };
    // The dispatcher fires the callback in response to the Back button being pressed.
    getOnBackPressedDispatcher().addCallback(this, backCallback);
  }
  
  private void showDismissAction() {
    // Swaps the blocking layout for the dismiss layout, exposing the close control.
    blockingLayout.setVisibility(View.GONE);
    dismissLayout.setVisibility(View.VISIBLE);
  }
  
  private void startTimer() {
    // Same as startChronometer but also records that the timer is running, which onStop checks.
    timerRunning = true;
    countdownChronometer.setBase(startTime);
    countdownChronometer.start();
  }
  
  private void stopTimer() {
    timerRunning = false;
    countdownChronometer.stop();
  }
  
  //------
  // Android Callbacks
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activityMyInterstitial);
    
    registerBackCallback();
    
    loadStringArrays(); // from resources
    bindViews();
    
    // A fresh start picks an ad and anchors the countdown at now; recreation restores both
    // instead.
    if (savedInstanceState == null) {
      pickRandomAd();
      startTime = SystemClock.elapsedRealtime();
      startTimer();
    } else {
      adIndex = savedInstanceState.getInt("myAdId", adIndex);
      isAdDismissable = savedInstanceState.getBoolean("isAdDismissable");
      chronoTick = savedInstanceState.getInt("numOfChronoTicks");
      startTime = savedInstanceState.getLong("baseTime"); // for the chronometer
      timerRunning = savedInstanceState.getBoolean("isTimerRunning");
      // Restores whether Back is blocked, so an ad that was dismissable stays leavable.
      backCallback.setEnabled(savedInstanceState.getBoolean("isOnBackPressedEnabled"));
    }
    
    showAd();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Resuming restarts ticking from the saved base unless the countdown has already finished.
    if (!isAdDismissable) {
      startChronometer();
    } else {
      showDismissAction();
    }
  }
  
  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putInt("myAdId", adIndex);
    savedInstanceState.putBoolean("isAdDismissable", isAdDismissable);
    savedInstanceState.putInt("numOfChronoTicks", chronoTick);
    savedInstanceState.putLong("baseTime", startTime);
    savedInstanceState.putBoolean("isTimerRunning", timerRunning);
    savedInstanceState.putBoolean("isOnBackPressedEnabled", backCallback.isEnabled());
  }
  
  @Override
  protected void onStop() {
    super.onStop();
    
    // Stops ticking while hidden; elapsed time is still measured from startTime on return.
    if (timerRunning) {
      countdownChronometer.stop();
    }
  }
}

//======================================================================================
// End Activity Class
