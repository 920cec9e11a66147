/*
 * Shows one counter full screen and keeps it in step with PreferenceStore, where pageId and saveId
 * pick the stored entry. Every change to the count, increment or title goes through
 * updateCounterView, setIncrementLabel or updateTitleView, which update the view and write the
 * value back, so the store always holds what is shown. Taps on the count add the increment and
 * taps on the decrement area subtract it, and volume keys can stand in for both. Each count can
 * play a click, vibrate, speak multiples of callOutFactor through TtsSetupHelper and stamp the
 * date and time. bindViews must run before refreshAll and applyTheme, because both write to the
 * bound views.
 */
package com.norvefen.counterkeeper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.text.DateFormat;
import java.util.Date;

import app.counter.CounterEditDialogFragment;
import app.counter.LayoutIds;
import app.counter.PreferenceStore;
import app.counter.RawIds;
import app.counter.ThemeResolver;
import app.counter.TimerNoteDialog;
import app.counter.ViewIds;

//======================================================================================

public class ActivityFullScreen extends FragmentActivity
    implements View.OnClickListener, FragSmartBanner.BannerHost, TtsSetupHelper.TtsStateListener {
  
  //----------------------------------------------------------------------------
  
  Bundle launchExtras;
  
  /**
   * Created in onCreate before any view is themed; every color and drawable below is looked up
   * through it from themeColorId or the page's stored color.
   */
  ThemeResolver themeColors;
  TextView counterView, titleView, incrementView;
  LinearLayout rootLayout;
  RelativeLayout decrementArea;
  ImageButton undoButton, vibrateButton, calloutButton;
  FragSmartBanner banner;
  TtsSetupHelper tts;
  
  /**
   * Built in loadSound on resume and released in onPause, so it is null while the activity is
   * paused.
   */
  SoundPool soundPool;
  /**
   * soundId is the sample id returned by the latest load; maxStreams of 1 lets only one click
   * sound play at a time.
   */
  int soundId, maxStreams = 1;
  /**
   * Set to true only by the load-complete listener, so taps made before the sample finishes
   * loading stay silent.
   */
  boolean soundLoaded = false;
  
  /**
   * The short buzz marks an increment and the longer one a decrement, so the two can be told apart
   * without looking.
   */
  private final int vibrateShortMs = 100;
  private final int vibrateLongMs = 200;
  
  //----------------------------------------------------------------------------
  
  PreferenceStore store;
  /**
   * pageId and saveId together address this counter in PreferenceStore; both come from the launch
   * extras or from saved state.
   */
  private int saveId, pageId = 0;
  /**
   * Replaced by the page's stored color on a launch with extras; stays 1 if the intent carries
   * none.
   */
  private int themeColorId = 1;
  
  boolean isCallOutOn = false;
  /**
   * A number is spoken when the counter is an exact multiple of this; announceMilestone skips the
   * check entirely when it is 0.
   */
  int callOutFactor = 10;
  boolean isVibrateOn = false;
  /**
   * Mirrors setting key 4 on a fresh launch and decides whether dispatchKeyEvent takes over the
   * volume keys.
   */
  boolean isVolumeControlOn = false;
  boolean ttsDataChecking = false;
  
  //----------------------------------------------------------------------------
  // Miscellaneous items
  
  private int counter = 0;
  /**
   * Holds the count from just before a reset so undoReset can put it back.
   */
  private int counterCopy = 0;
  private int increment = 1;
  private String title;
  
  /**
   * True from a reset until the undo button is pressed again or the next count tap; it chooses
   * between the undo and refresh icons.
   */
  private boolean isResetting = false;
  
  /**
   * Both drawable ids are resolved by applyTheme; 1 is only a placeholder until then.
   */
  private int undoDrawableId = 1;
  private int refreshDrawableId = 1;
  
  // Key item flags
  boolean isKey1Purchased = false;
  
  private int requestCode = 0;
  
  //----------------------------------------------------------------------------
  // Main Methods
  
  private void applyPageBackground(int pageId) {
    // The root layout and the page background view both take the color derived from the page's
    // stored color, not from themeColorId.
    rootLayout.setBackgroundColor(getResources().getColor(themeColors.resolvePaddingRes(store.getPageColor(pageId))));
    
    RelativeLayout layout2 = findViewById(ViewIds.pageBackground);
    layout2.setBackgroundColor(getResources().getColor(themeColors.resolvePaddingRes(store.getPageColor(pageId))));
  }
  
  //------
  
  private void hideVibrateIfUnsupported() {
    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    // Called from refreshAll, so the vibrate button is hidden on devices without a vibrator before
    // applyTheme sets its icon.
    if (!v.hasVibrator()) {
      vibrateButton.setVisibility(View.GONE);
    }
  }
  
  //------
  
  private void speakText(String textToSpeak, int speakingMode) {
    // Speech is attempted only once the helper and its engine exist; a call-out made before then
    // is dropped rather than queued.
    if (tts != null && tts.getTts() != null) {
      tts.getTts().speak(textToSpeak, speakingMode, null, null);
    }
  }
  
  //------
  
  private void recordDateTime() {
    // When the time-stamp option is on, the date and time of the change are stored separately,
    // each formatted in the default locale's style.
    if (store.isTimeStampOn()) {
      store.setDate(pageId, saveId, DateFormat.getDateInstance().format(new Date()));
      store.setTime(pageId, saveId, DateFormat.getTimeInstance().format(new Date()));
    }
  }
  
  public String formatSigned(int value) {
    // Zero counts as positive, so 0 gives "+0", 5 gives "+5" and -3 stays "-3".
    if (value >= 0) {
      return "+" + Integer.toString(value);
    }
    return Integer.toString(value);
  }
  
  public void incrementCount() {
    // The counter changes before the milestone check, so the new value is what gets spoken: with
    // increment 5 and factor 10, a tap at 5 makes 10 and "10" is spoken.
    counter += increment;
    if (isCallOutOn) {
      announceMilestone();
    }
    if (isVibrateOn) {
      vibrate(vibrateShortMs);
    }
    updateCounterView();
    recordDateTime();
  }
  
  public void reloadCounter() {
    // The stored value wins over anything restored from the bundle, since refreshAll reloads it
    // after onCreate restores state.
    counter = store.getCounterValue(pageId, saveId);
    updateCounterView();
  }
  
  /**
   * Reads count, title and increment back from the store and rewrites each view.
   */
  public void refreshAll() {
    reloadCounter();
    refreshTitle();
    refreshIncrement();
    hideVibrateIfUnsupported();
  }
  
  public void refreshIncrement() {
    increment = store.getIncrement(pageId, saveId);
    setIncrementLabel(formatSigned(increment));
  }
  
  public void refreshTitle() {
    title = store.getTitle(pageId, saveId);
    updateTitleView();
  }
  
  private void showBannerAd() {
    // The banner fragment may be missing from the layout, so every banner call checks for null.
    if (banner != null) {
      banner.onPageChanged(pageId);
    }
  }
  
  private void hideBannerAd() {
    if (banner != null) {
      banner.hideBannerPermanently();
    }
  }
  
  public void releaseSound() {
    if (soundPool != null) {
      // soundLoaded is cleared with the pool so a tap before the next load completes plays
      // nothing; nulling the pool makes loadSound build a fresh one.
      soundPool.release();
      soundLoaded = false;
      soundPool = null;
    }
  }
  
  public void resetCounter() {
    // The caller must copy counter into counterCopy first, as onClick does, or the reset cannot be
    // undone.
    counter = 0;
    updateCounterView();
    recordDateTime();
  }
  
  public void cancelReset() {
    isResetting = false;
    showRefreshIcon();
  }
  
  public void saveSettingCheck(int key, boolean value) { // A specific UI setting
    // Setting checks are booleans kept in the "settingsChecks" file under their integer key
    // written as a string; commit writes them synchronously.
    SharedPreferences settings =
        getSharedPreferences("settingsChecks", Context.MODE_PRIVATE);
    
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean(Integer.toString(key), value);
    editor.commit();
  }
  
  public void applyTheme() {
    View rootView = findViewById(ViewIds.contentLayout);
    
    // The decrement area's background follows the page's button style, while the other views
    // follow themeColorId.
    decrementArea.setBackgroundResource(themeColors.resolveHeightRes(store.getButtonStyle(pageId)));
    rootView.setBackgroundColor(getResources().getColor(themeColors.resolveAnchorRes(themeColorId)));
    titleView.setTextColor(getResources().getColor(themeColors.resolveSelectorRes(themeColorId)));
    counterView.setTextColor(getResources().getColor(themeColors.resolveIconRes(themeColorId)));
    incrementView.setTextColor(getResources().getColor(themeColors.resolveDividerRes(themeColorId)));
    refreshDrawableId = themeColors.resolveFillRes(themeColorId);
    undoDrawableId = themeColors.resolveStateRes(themeColorId);
    
    // The icon follows isResetting, so a recreated activity still offers undo after a reset.
    if (isResetting) {
      undoButton.setImageResource(undoDrawableId);
    } else {
      undoButton.setImageResource(refreshDrawableId);
    }
    
    // Setting key 3 decides vibration here and overrides any isVibrateOn value restored from the
    // bundle.
    if (isSettingEnabled(3)) {
      vibrateButton.setImageResource(themeColors.resolveRippleRes(themeColorId));
      isVibrateOn = true;
    } else {
      vibrateButton.setImageResource(themeColors.resolveTintColorRes(themeColorId));
      isVibrateOn = false;
    }
    
    titleView.setBackgroundResource(themeColors.resolveLabelRes(themeColorId));
    undoButton.setBackgroundResource(themeColors.resolveLabelRes(themeColorId));
    incrementView.setBackgroundResource(themeColors.resolveLabelRes(themeColorId));
    calloutButton.setBackgroundResource(themeColors.resolveLabelRes(themeColorId));
    vibrateButton.setBackgroundResource(themeColors.resolveLabelRes(themeColorId));
    
    applyWindowColors();
    applyPageBackground(pageId);
  }
  
  public void updateCounterView() {
    // Every display update also persists the count, so nothing needs saving on pause.
    counterView.setText(Integer.toString(counter));
    store.setCounterValue(pageId, saveId, counter);
  }
  
  public void setIncrementLabel(String value) {
    incrementView.setText(value);
    // Stores the increment field, not the label text, so the label may be formatted freely.
    store.setIncrement(pageId, saveId, increment);
  }
  
  public void setIncrementFromText(String input) {
    // Integer.parseInt throws NumberFormatException for text that is not a whole number, so
    // callers must pass digits with an optional sign.
    increment = Integer.parseInt(input);
    setIncrementLabel(formatSigned(increment));
  }
  
  public void applyWindowColors() {
    Window window = getWindow();
    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared for the
    // bar colors below to take effect.
    window.
        addFlags(
            WindowManager
                .
                LayoutParams
                .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        );
    window.
        clearFlags(
            WindowManager
                .
                LayoutParams
                .FLAG_TRANSLUCENT_STATUS
        );
    window.
        setStatusBarColor(
            getResources()
                .getColor(
                    themeColors
                        .resolveBackgroundRes(
                            store.getPageColor(pageId)
                        )
                )
        );
    window.
        setNavigationBarColor(
            getResources()
                .getColor(
                    themeColors
                        .resolvePaddingRes(
                            store.getPageColor(
                                pageId
                            )
                        )
                )
        );
  }
  
  //----------------
  
  public void updateTitleView() {
    // Shows the title and writes it to the store in one step.
    titleView.setText(title);
    store.setTitle(pageId, saveId, title);
  }
  
  //----------------
  
  public void setTitle(String value) {
    // This overload takes a String, so it is chosen over Activity.setTitle(CharSequence) for
    // String arguments and changes the counter's title, not the window's.
    title = value;
    updateTitleView();
  }
  
  //------
  
  public void startTts() {
    // The helper is created once and reused; startTts is called again on every call-out toggle and
    // restart.
    if (tts == null) {
      tts = new TtsSetupHelper(this);
    }
    tts.startTts();
  }
  
  //------
  
  public void applyKeepScreenOn() {
    SharedPreferences settings =
        getSharedPreferences(
            "settingsChecks",
            Context.MODE_PRIVATE
        );
    boolean keepScreenOn =
        settings
            .getBoolean(
                Integer.toString(
                    1
                ),
                false
            );
    
    // The flag is cleared explicitly as well as set, so turning setting key 1 off removes a flag
    // set earlier.
    if (!keepScreenOn) {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }
  
  //------
  
  public void showRefreshIcon() {
    undoButton.setImageResource(refreshDrawableId);
  }
  
  public void showUndoIcon() {
    undoButton.setImageResource(undoDrawableId);
  }
  
  //------
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Volume keys count up and down when enabled
    if (isVolumeControlOn) {
      // Both key-down and key-up are consumed so the system volume does not change, but only
      // key-up counts, giving one step per press; performClick routes through onClick so sound,
      // vibration and banner refresh still apply.
      int action = event.getAction();
      int keyCode = event.getKeyCode();
      switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
          if (action == KeyEvent.ACTION_UP) {
            counterView.performClick();
          }
          return true;
        
        case KeyEvent.KEYCODE_VOLUME_DOWN:
          if (action == KeyEvent.ACTION_UP) {
            decrementArea.performClick();
          }
          return true;
        
        default:
          return super.dispatchKeyEvent(event);
      }
    } else {
      return super.dispatchKeyEvent(event);
    }
  }
  
  public void stopTts() {
    // Called from onStop; onRestart starts speech again if the call-out option is stored as on.
    if (tts != null) {
      tts.shutdownTts();
    }
  }
  
  //------
  
  public void undoReset() {
    // The icon goes back to refresh and the copied count is restored and stored; for example,
    // reset at 42 then undo gives 42 again.
    showRefreshIcon();
    counter = counterCopy;
    updateCounterView();
    recordDateTime();
  }
  
  public void vibrate(int milliseconds) {
    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    v.vibrate(milliseconds);
  }
  
  //----------------------------------------------------------------------------
  // General
  
  //----------------
  
  @Override
  public void finish() {
    // Every exit records an interstitial event, as a fresh onCreate does.
    store.recordInterstitialEvent(true, 1);
    super.finish();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only results for request code 0 are answers to TTS setup; CHECK_VOICE_DATA_PASS means accepted.
    if (requestCode == this.requestCode) {
      if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
        tts.acceptTts();
      } else {
        tts.declineTts();
      }
    }
    // Results are passed to the superclass in every case so fragments still receive their own.
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  //----------------------------------------------------------------------------
  // Event Handlers
  
  @Override
  public void onClick(View v) {
    // Separate if statements compare the clicked view by identity; each branch handles one view.
    if (v == counterView) {
      if (store.isUseSounds()) {
        // A rate of 2.0 plays the click faster and higher for an increment than the 1.0 used for a
        // decrement.
        playClickSound(2.0f);
      }
      notifyBannerInteraction();
      incrementCount();
      // Counting after a reset commits it: the flag clears and the icon returns to refresh, so the
      // old count can no longer be restored.
      if (isResetting) {
        cancelReset();
      }
    }
    
    if (v == decrementArea) {
      if (store.isUseSounds()) {
        playClickSound(1.0f);
      }
      notifyBannerInteraction();
      decrementCount();
      if (isResetting) {
        cancelReset();
      }
    }
    
    if (v == undoButton) {
      notifyBannerInteraction();
      // The first press copies the count, zeroes it and shows the undo icon; the second press
      // restores the copy.
      if (!isResetting) {
        isResetting = true;
        counterCopy = counter;
        resetCounter();
        showUndoIcon();
      } else {
        isResetting = false;
        undoReset();
      }
    }
    
    if (v == incrementView) {
      // The dialog is keyed to this counter by page id under "timerID" and by save id.
      CounterEditDialogFragment dialog = new CounterEditDialogFragment(null, ResourceMap.incrementMode);
      Bundle bundle = new Bundle();
      bundle.putInt("timerID", pageId);
      bundle.putInt(ResourceMap.listIdKey, saveId);
      dialog.setArguments(bundle);
      dialog.show(getSupportFragmentManager(), "DialogEditCountIncrement");
    }
    
    if (v == titleView) {
      TimerNoteDialog dialog = new TimerNoteDialog();
      Bundle bundle = new Bundle();
      bundle.putInt("timerID", pageId);
      bundle.putInt(ResourceMap.listIdKey, saveId);
      dialog.setArguments(bundle);
      dialog.show(getSupportFragmentManager(), "DialogEditCounterName");
    }
    
    if (v == calloutButton) {
      notifyBannerInteraction();
      // Turning call-outs on also starts TTS; whether it is usable comes back through setTtsReady.
      if (isCallOutOn) {
        isCallOutOn = false;
        calloutButton.setImageResource(themeColors.resolveShadowRes(themeColorId));
      } else {
        isCallOutOn = true;
        calloutButton.setImageResource(themeColors.resolveAlphaRes(themeColorId));
        startTts();
      }
    }
    
    if (v == vibrateButton) {
      notifyBannerInteraction();
      if (isVibrateOn) {
        isVibrateOn = false;
        vibrateButton.setImageResource(themeColors.resolveTintColorRes(themeColorId));
      } else {
        isVibrateOn = true;
        vibrateButton.setImageResource(themeColors.resolveRippleRes(themeColorId));
      }
      // Saved under setting key 3, the same key applyTheme reads, so the choice survives relaunch.
      saveSettingCheck(3, isVibrateOn);
    }
  }
  
  //----------------------------------------------------------------------------
  // Android Callbacks
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The store must exist before bindViews, which reads the sound option from it.
    setContentView(LayoutIds.activityFullScreen);
    
    themeColors = new ThemeResolver();
    store = new PreferenceStore(this);
    applyKeepScreenOn();
    
    bindViews();
    
    // After recreation all state comes from the bundle; the count, title and increment are then
    // replaced from the store by refreshAll.
    if (savedInstanceState != null) {
      counter = savedInstanceState.getInt("counter", counter);
      counterCopy = savedInstanceState.getInt("counterCopy", counterCopy);
      isResetting = savedInstanceState.getBoolean("isResetting", isResetting);
      pageId = savedInstanceState.getInt("PAGE_ID", pageId);
      saveId = savedInstanceState.getInt("saveID", saveId);
      themeColorId = savedInstanceState.getInt("themeColorID", themeColorId);
      increment = savedInstanceState.getInt("increment", increment);
      title = savedInstanceState.getString("title");
      undoDrawableId = savedInstanceState.getInt("undoDrawableIDRef", undoDrawableId);
      refreshDrawableId = savedInstanceState.getInt("refreshDrawableIDRef", refreshDrawableId);
      isCallOutOn = savedInstanceState.getBoolean("isCallOutOn", isCallOutOn);
      callOutFactor = savedInstanceState.getInt("callOutFactor", callOutFactor);
      isVibrateOn = savedInstanceState.getBoolean("isVibrateOn", isVibrateOn);
      isVolumeControlOn = savedInstanceState.getBoolean("isVolumeControlOn", isVolumeControlOn);
      ttsDataChecking = savedInstanceState.getBoolean("ttsDataChecking");
      isKey1Purchased = savedInstanceState.getBoolean("isKey1_Purchased");
      
      if (isCallOutOn) {
        calloutButton.setImageResource(themeColors.resolveAlphaRes(themeColorId));
      } else {
        calloutButton.setImageResource(themeColors.resolveShadowRes(themeColorId));
      }
    } else {
      // Without extras pageId and saveId stay 0 and themeColorId stays 1.
      launchExtras = getIntent().getExtras();
      if (launchExtras != null) {
        isKey1Purchased = launchExtras.getBoolean("isKey1_Purchased");
        pageId = launchExtras.getInt("PAGE_ID");
        saveId = launchExtras.getInt("SAVE_ID");
        themeColorId = store.getPageColor(pageId);
      }
      
      callOutFactor = store.getCallOutInterval();
      isVolumeControlOn = isSettingEnabled(4);
      // Opening the activity records an interstitial event, as finish does.
      store.recordInterstitialEvent(true, 1);
      
      if (store.getCheckState(ResourceMap.callOutOption)) {
        calloutButton.setImageResource(themeColors.resolveAlphaRes(themeColorId));
        isCallOutOn = true;
      } else {
        calloutButton.setImageResource(themeColors.resolveShadowRes(themeColorId));
        isCallOutOn = false;
      }
    }
    
    banner = (FragSmartBanner) getSupportFragmentManager().findFragmentById(ViewIds.bannerFragment);
    // Runs after both branches so the views show stored values, then applyTheme colors them.
    refreshAll();
    
    if (isResetting) {
      showUndoIcon();
    }
    
    applyTheme();
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    // The sound pool exists only while the activity is in the foreground.
    releaseSound();
  }
  
  @Override
  protected void onRestart() {
    super.onRestart();
    if (isTtsEnabled()) {
      startTts();
    }
  }
  
  @Override
  protected void onResume() {
    // Loading starts on each resume when the sound option is on, so the sample is usually ready by
    // the first tap.
    if (store.isUseSounds())
      loadSound();
    super.onResume();
  }
  
  @Override
  protected void onSaveInstanceState(Bundle bundle) {
    // Keys match those read back in onCreate; a changed key there loses that value after
    // recreation.
    super.onSaveInstanceState(bundle);
    bundle.putInt("counter", counter);
    bundle.putInt("counterCopy", counterCopy);
    bundle.putBoolean("isResetting", isResetting);
    bundle.putInt("PAGE_ID", pageId);
    bundle.putInt("saveID", saveId);
    bundle.putInt("themeColorID", themeColorId);
    bundle.putInt("increment", increment);
    bundle.putString("title", title);
    bundle.putInt("undoDrawableIDRef", undoDrawableId);
    bundle.putInt("refreshDrawableIDRef", refreshDrawableId);
    bundle.putBoolean("isCallOutOn", isCallOutOn);
    bundle.putInt("callOutFactor", callOutFactor);
    bundle.putBoolean("isVibrateOn", isVibrateOn);
    bundle.putBoolean("isVolumeControlOn", isVolumeControlOn);
    bundle.putBoolean("ttsDataChecking", ttsDataChecking);
    bundle.putBoolean("isKey1_Purchased", isKey1Purchased);
  }
  
  @Override
  protected void onStop() {
    super.onStop();
    // TTS is shut down whenever the activity is hidden and restarted in onRestart.
    stopTts();
  }
  
  public void bindViews() {
    counterView = findViewById(ViewIds.counterText);
    counterView.setOnClickListener(this);
    
    titleView = findViewById(ViewIds.titleText);
    titleView.setOnClickListener(this);
    
    incrementView = findViewById(ViewIds.incrementText);
    incrementView.setOnClickListener(this);
    
    undoButton = findViewById(ViewIds.undoButton);
    undoButton.setOnClickListener(this);
    
    vibrateButton = findViewById(ViewIds.vibrateButton);
    vibrateButton.setOnClickListener(this);
    
    calloutButton = findViewById(ViewIds.callOutButton);
    calloutButton.setOnClickListener(this);
    
    decrementArea = findViewById(ViewIds.decrementArea);
    decrementArea.setOnClickListener(this);
    
    rootLayout = findViewById(ViewIds.rootLayout);
    
    // The views' own click sound is turned off when the app plays its own, so only one sound is
    // heard per tap.
    counterView.setSoundEffectsEnabled(!store.isUseSounds());
    decrementArea.setSoundEffectsEnabled(!store.isUseSounds());
  }
  
  //----------------
  
  public void notifyBannerInteraction() {
    if (banner != null) {
      banner.refreshBanner();
    }
  }
  
  //----------------
  
  public void announceMilestone() {
    // The zero check avoids dividing by zero; with factor 10, counts of 20 and -20 are spoken but
    // 15 is not.
    if (callOutFactor != 0) {
      if (counter % callOutFactor == 0) {
        speakText(Integer.toString(counter), TextToSpeech.QUEUE_FLUSH);
      }
    }
  }
  
  @Override
  public void setTtsReady(boolean value) {
    // Stored under callOutOption, which isTtsEnabled and a fresh onCreate read back.
    store.setCheckState(ResourceMap.callOutOption, value);
    // A ready engine keeps the current call-out state; an unready one forces call-outs off and
    // shows the off icon.
    if (value) {
      if (isCallOutOn) {
        calloutButton.setImageResource(themeColors.resolveAlphaRes(themeColorId));
      } else {
        calloutButton.setImageResource(themeColors.resolveShadowRes(themeColorId));
      }
    } else {
      isCallOutOn = false;
      calloutButton.setImageResource(themeColors.resolveShadowRes(themeColorId));
    }
  }
  
  public void decrementCount() {
    // Mirrors incrementCount but subtracts the increment and uses the longer vibration.
    counter -= increment;
    if (isCallOutOn) {
      announceMilestone();
    }
    if (isVibrateOn) {
      vibrate(vibrateLongMs);
    }
    updateCounterView();
    recordDateTime();
  }
  
  @Override
  public void onBannerReady() {
    // A purchased key hides the banner for good; otherwise the banner is told the current page.
    if (isKey1Purchased) {
      hideBannerAd();
    } else {
      showBannerAd();
    }
    if (isTtsEnabled()) {
      startTts();
    }
  }
  
  private boolean isTtsEnabled() {
    // Reads the stored call-out option that setTtsReady writes.
    if (store.getCheckState(ResourceMap.callOutOption)) {
      return true;
    } else {
      return false;
    }
  }
  
  //----------------
  
  private void loadSound() {
    // The pool and its listener are built only when absent, but the sample is loaded on each call.
    if (soundPool == null) {
      AudioAttributes audioAttributes = new AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_GAME)
          .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
          .build();
      
      soundPool = new SoundPool.Builder()
          .setMaxStreams(maxStreams)
          .setAudioAttributes(audioAttributes)
          .build();
      
      soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool pool, int sampleId, int status) {
          // Status 0 means the load succeeded; matching the sample id ignores completions of any
          // other sample.
          if (status == 0 && sampleId == soundId) {
            soundLoaded = true;
          }
        }
      });
    }
    soundId = soundPool.load(this, RawIds.clickSound, 1);
  }
  
  //----------------
  
  private void playClickSound(float rate) {
    if (soundPool != null && soundLoaded) {
      // Plays at full volume on both channels, priority 1, no loop, at the given rate.
      soundPool.play(soundId, 1.0f, 1.0f, 1, 0, rate);
    }
  }
  
  //----------------
  
  public boolean isSettingEnabled(int key) {
    // Missing keys read as false.
    SharedPreferences userSettings = getSharedPreferences("settingsChecks", Context.MODE_PRIVATE);
    return userSettings.getBoolean(Integer.toString(key), false);
  }
}

//======================================================================================
// End Activity Class
