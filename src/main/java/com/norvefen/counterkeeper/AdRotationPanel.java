/*
 * Runs one ad slot that switches between a banner and a fallback card. loadAd hides the card and
 * requests a banner. A failed load is retried once after a delay; a second failure shows a random
 * card instead. After the card is shown, or after a successful load, scheduleAdShow starts a timer
 * that later sets adReady, and scheduleRefresh runs a similar timer. The pending flags and
 * isAdReady let the host poll this state. onResume and onPause gate the show timer: a banner that
 * loads while paused is held in loadDeferred until the next resume.
 */
package com.norvefen.counterkeeper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.Random;

import app.counter.DrawableIds;
import app.counter.ResourceIds;
import app.counter.StringIds;
import app.counter.ViewIds;

public class AdRotationPanel {
    Context context;
    private View rootView;
    private int clickCount;
    /**
     * Number of card image taps before the card respins. clickCount is reset only in showCard, so
     * from the seventh tap on, every tap picks a new card.
     */
    private int clickLimit = 7;
    int currentIndex;
    int stateCode;
    boolean cardShown;
    boolean adReady = false;
    boolean reloadPending = false;
    private boolean refreshPending = false;
    private boolean retryPending = false;
    boolean adEnabled = true;
    /**
     * Seconds before the reload timer sets adReady. scheduleAdShow multiplies by 1000, so 90 gives
     * 90000 ms, or 120000 ms from reloadDelayFullSec when the host is an ActivityFullScreen.
     */
    private long reloadDelaySec = 90;
    private long reloadDelayFullSec = 120;
    /**
     * Refresh delays in seconds. Both are 30, so scheduleRefresh waits 30000 ms in either kind of
     * host.
     */
    long refreshDelaySec = 30;
    long refreshDelayFullSec = 30;
    /**
     * Wait before a failed load is requested again, which is 11000 ms once multiplied.
     */
    long retryDelaySec = 11;
    int retryCount = 0;
    /**
     * With maxRetries at 1, a first failure (retryCount 0) schedules a retry. A second failure
     * (retryCount 1) falls back to the card and resets the count to 0.
     */
    int maxRetries = 1;
    ResourceMap config;
    /**
     * resumed follows onResume and onPause. loadDeferred records a banner that finished loading
     * while not resumed, so onResume can start its show timer.
     */
    private boolean resumed = false;
    private boolean loadDeferred = false;

    //views in cardview
    private Button button;
    private ImageView image;
    private TextView text;
    private AdView adView;
    private LinearLayout container;

    /**
     * Runnables.
     */
    Runnable retryTask; //requests the ad again after a failed load
    /**
     * Each schedule method builds a new handler and runnable, so the matching cancel method
     * removes only the most recently posted task.
     */
    Handler retryHandler;
    Runnable reloadTask; //marks the slot ready after the reload delay
    Handler reloadHandler;
    Runnable refreshTask;
    Handler refreshHandler;

    //card images
    private int[] imageResIds = {
            DrawableIds.cardImage0,
            DrawableIds.cardImage1,
            DrawableIds.cardImage2,
            DrawableIds.cardImage3,
            DrawableIds.cardImage4,
            DrawableIds.cardImage5,
            DrawableIds.cardImage6,
            DrawableIds.cardImage7,
            DrawableIds.cardImage8,
            DrawableIds.cardImage9,
            DrawableIds.cardImage10,
            DrawableIds.cardImage11,
            DrawableIds.cardImage12};








    /**
     * Loads a banner into the ad slot. On failure it retries once and then
     * falls back to the card; on success the slot is scheduled to show.
     */
    private void loadAd(){
        hideCard();       // collapse the card while loading
        adReady = false;        // mark ad as unavailable
        // The banner view is looked up from rootView on each load, with its id chosen by host type
        // in getAdViewId, while the card views come from the activity in showCard.
        adView = rootView.findViewById(getAdViewId());
        adView.setVisibility(View.VISIBLE);
        adView.setAdListener(new AdListener(){

            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                super.onAdClicked();
            }

            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.

                super.onAdClosed();
            }

            public void onAdFailedToLoad(LoadAdError adError) {
              if(retryCount< maxRetries){
                  scheduleRetry();
              }else{
                  // After the last allowed retry the card replaces the banner, and the show timer
                  // still runs so the slot becomes ready again later.
                  showCard();
                  scheduleAdShow();
                  retryCount = 0;
              }
                super.onAdFailedToLoad(adError);
            }

            public void onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
                super.onAdImpression();
            }

            public void onAdLoaded() {
                // A load that finishes while the host is paused does not start the timer; onResume
                // sees loadDeferred and calls scheduleAdShow then.
                if (resumed) {
                    scheduleAdShow();
                } else {
                    loadDeferred = true;
                }
                // A success clears the retry count, so the next load gets its own retry.
                retryCount = 0;
                super.onAdLoaded();
            }

            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private void scheduleRefresh(){
        // The slot is not ready while this timer runs. Unlike the reload task, the task below
        // clears both reloadPending and refreshPending when it fires.
        adReady = false;
        refreshPending = true;
        long delay = refreshDelaySec * 1000;
        if(context instanceof ActivityFullScreen){
            delay = refreshDelayFullSec * 1000;
        }
        // new Handler() binds to the calling thread's Looper, so these timers must be scheduled
        // from a thread that has one, such as the main thread.
        refreshHandler = new Handler();
        refreshTask = new Runnable() {
            @Override
            public void run() {
                setAdReady(true);
                reloadPending = false;
                refreshPending = false;
            }
        };
        refreshHandler.postDelayed(refreshTask, delay);
    }

    /**
     * Spins a view through 360 degrees for a short animation.
     *
     * @param view the view to rotate
     */
    private void spinView(View view) {
        // Pivots at the view's center (half of its own width and height) for a single turn.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(450);
        rotate.setRepeatCount(0);
        view.startAnimation(rotate);
    }

    /**
     * Opens a URL in the device browser via an ACTION_VIEW intent.
     *
     * @param url the URL to open
     */
    private void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

    /**
     * Picks a new random card index other than 1.
     */
    private void pickRandomIndex() {
        Random r = new Random();
        do {
            // Draws from 0 to titles.length - 1. titles must not be longer than the 13-entry
            // imageResIds and colorIds arrays, since bindCard indexes all of them with this value.
            currentIndex = r.nextInt(titles.length);
        } while (currentIndex == 1);
    }

    private String[] titles;
    private String[] urls;
    /**
     * Fills the image, title, button color and link from the same currentIndex, so the entries at
     * one index across titles, urls, imageResIds and colorIds form one card. Each call replaces
     * the previous click listeners.
     */
    private void bindCard() {
        // Set the image
        image.setImageResource(imageResIds[currentIndex]);
        // Set the text
        text.setText(titles[currentIndex]);
        // Set button color
        button.setBackgroundColor(context.getResources().getColor(ResourceMap.colorIds[currentIndex]));
        // Set click listener for the card
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                if (clickCount >= clickLimit) {
                    spinView(image);
                    pickRandomIndex();
                    // Rebinding here also reinstalls this listener for the new card.
                    bindCard();
                }
            }
        });

        // Set click listener for the button
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle button click, e.g., open a link
                String longUrl = context.getString(StringIds.cardLinkPrefix) + urls[currentIndex];
                openUrl(longUrl);
            }

        });

    }
    private void showCard() {
        hideAdView();
        clickCount=0;
        cardShown=true;

        // The card views are found through the activity, so context must be an Activity, or the
        // cast throws.
        container = ((Activity)context).findViewById(ViewIds.cardContainer);
        image = ((Activity)context).findViewById(ViewIds.cardImage);
        text = ((Activity)context).findViewById(ViewIds.cardText);
        button = ((Activity)context).findViewById(ViewIds.cardButton);
        // get title array from resources
        titles = context.getResources().getStringArray(ResourceIds.cardTitles);
        urls = context.getResources().getStringArray(ResourceIds.cardUrls);
        pickRandomIndex();
        bindCard();
        container.setVisibility(View.VISIBLE);
    }
    private void scheduleAdShow(){
        adReady = false;
        // reloadPending stays true until the task fires, so the host can tell a scheduled show
        // from an idle slot.
        reloadPending = true;
        long delay = reloadDelaySec * 1000;
        if(context instanceof ActivityFullScreen){
            delay = reloadDelayFullSec * 1000;
        }

        reloadHandler = new Handler();
        reloadTask = new Runnable() {
            @Override
            public void run() {
                setAdReady(true);
                reloadPending = false;
            }
        };
        reloadHandler.postDelayed(reloadTask, delay);
    }

    private void scheduleRetry(){
            retryPending = true;
            retryHandler = new Handler();
            retryTask = new Runnable() {
                @Override
                public void run() {
                    requestAd();
                    // retryCount rises after requestAd returns. Since the load runs in the
                    // background, the count is already raised when that load's failure callback
                    // checks it.
                    retryCount++;
                    retryPending = false;

                }
            };
            retryHandler.postDelayed(retryTask, retryDelaySec * 1000);

    }

    private int getAdViewId() {
        // ActivityMain holds its banner under a different view id than the other hosts.
        if (context instanceof ActivityMain) {
            return ViewIds.mainAdView;
        } else {
            return ViewIds.adView;
        }
    }

    private void hideCard() {
        // Before the first showCard, container is null, so the guard makes hideCard do nothing
        // then.
        if (container != null && container.getVisibility()==View.VISIBLE) {
            container.setVisibility(View.GONE);
            cardShown=false;
        }
    }

    public void onPause() {
        resumed = false;
        if (adView != null) {
            adView.pause();
        }
    }

    public void onResume() {
        resumed = true;

        if (adView != null) {
            adView.resume();
        }
        if (loadDeferred) {
            // Clearing the flag first keeps one deferred load from starting a second show timer on
            // a later resume.
            loadDeferred = false;
            scheduleAdShow();
        }
    }

    public void pauseAdView() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void requestAd(){
        loadAd();
    }

    public void cancelReloadTimer() {
        if(reloadHandler!=null && reloadTask!=null){
            reloadHandler.removeCallbacks(reloadTask);
        }

    }
    public void cancelRetryTimer(){
        if(retryHandler!=null && retryTask!=null){
            retryHandler.removeCallbacks(retryTask);
        }
    }

    public void cancelRefreshTimer(){
        if(refreshHandler!=null && refreshTask!=null){
            refreshHandler.removeCallbacks(refreshTask);
        }
    }

    public void startRefresh(){
        scheduleRefresh();
    }

    public void startRetry(){
        scheduleRetry();
    }

        public void resumeAdView(){
        if(adView!=null){
            adView.resume();
        }
    }
    public void setAdReady(boolean adReady){
        this.adReady=adReady;
    }

    public void setStateCode(int stateCode){
        this.stateCode= stateCode;
    }

    public void setAdEnabled(boolean adEnabled){
        this.adEnabled = adEnabled;
    }

    public void setReloadPending(boolean reloadPending){
        this.reloadPending = reloadPending;
    }

    public void setRefreshPending(boolean refreshPending){
        this.refreshPending = refreshPending;
    }

    public void showAdView(){
        if(adView!=null){
            adView.setVisibility(View.VISIBLE);
        }

    }

    public void destroyAdView(){
        if(adView!=null){
            // After destroy the field is nulled, so the pause, resume and visibility methods skip
            // it until loadAd looks the view up again.
            adView.destroy();
            adView=null;
        }
    }

    public boolean isAdReady() {
        return adReady;
    }

    public boolean isAdEnabled(){
        return adEnabled;
    }

    public boolean isReloadPending(){
        return  reloadPending;
    }

    public boolean isRetryPending(){
        return  retryPending;
    }

    public boolean isRefreshPending(){
        return refreshPending;
    }

    public void hideAdView(){
        if(adView!=null) {
            adView.setVisibility(View.GONE);
        }

    }

    //constructor
    public AdRotationPanel(Context context, View root){
        this.context= context;
        this.rootView=root;
        config = new ResourceMap(context);



    }




}
