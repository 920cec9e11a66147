/*
 * Decides when a full-screen interstitial ad is shown while the user changes counters. start and
 * onCountChanged begin an ad load through InterstitialAd.load. A failed load with failCount below
 * maxFails is retried after a delay on a Handler; once failCount reaches maxFails, a fallback
 * opens ActivityMyInterstitial instead. The load callbacks and showAd share the flags adReady,
 * showReady, showRequested and activityPending. The persisted show-event counter in
 * PreferenceStore starts loads when it reaches 14, and showAd resets it to 0 whenever it shows
 * something.
 */
package app.counter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.norvefen.counterkeeper.ActivityMyInterstitial;
import com.norvefen.counterkeeper.ResourceMap;

public class InterstitialManager {
    private InterstitialAd interstitialAd;
    Activity activity;
    ResourceMap counterHelper;
    PreferenceStore prefs;
    Handler handler;
    Runnable delayedTask;
    private final int retryCap = 15;
    /**
     * Retry delay in seconds; scheduleRetry multiplies it by 1000, so 11 gives an 11000 ms
     * postDelayed.
     */
    long delaySeconds = 11;
    int failCount = 0;
    /**
     * A load failure with failCount 0 schedules a retry, while one with failCount 1 enables the
     * fallback and resets failCount to 0.
     */
    int maxFails = 1;

    boolean adReady = false;
    boolean adInitialized = false;
    private boolean waitingForDelay = false;
    boolean active = true;
    /**
     * showReady makes the next onCountChanged call showAd; showRequested stops onCountChanged from
     * starting another load while one is pending; activityPending lets showAd open the fallback
     * activity when no ad is loaded.
     */
    private boolean showReady = false;
    private boolean showRequested = false;
    private boolean activityPending = false;

    public InterstitialManager(Activity activity) {
        this.activity = activity;
        counterHelper = new ResourceMap(activity);
        prefs = new PreferenceStore(activity);
    }

    private String getAdUnitId() {
        return activity.getString(StringIds.adUnitId);
    }

    private void loadAd() {
        // Load a new ad
        adReady = false;
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(activity, getAdUnitId(), request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Listener used to monitor state of ad.
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){

                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed
                        interstitialAd = null;
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        interstitialAd = null;
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        super.onAdShowedFullScreenContent();
                    }
                });
                // These three together arm the next onCountChanged to call showAd and let a later
                // threshold check start a new load; failCount restarts so a future failure gets
                // its retry again.
                adReady = true;
                showReady = true;
                showRequested = false;

                failCount = 0;

                super.onAdLoaded(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                interstitialAd = null;

                // Example: a load started from onCountChanged with failCount 0 fails, so a retry
                // is scheduled; the retry raises failCount to 1, and if that load also fails the
                // fallback is enabled.
                if (failCount < maxFails) {
                    // delay before retry
                    scheduleRetry();
                } else {
                    // final failure
                    failCount = 0;
                    enableFallback(); // allow MyInterstitial activity
                }
                adReady = false;
                super.onAdFailedToLoad(loadAdError);
            }
        });
    }

    /**
     * showReady makes the next onCountChanged call showAd, and activityPending sends showAd down
     * its activity branch, because adReady stays false after a failed load.
     */
    private void enableFallback() {
        // Allow MyInterstitial fallback
        showReady = true;
        showRequested = false;
        activityPending = true; // triggers fallback logic
    }

    private void scheduleRetry() {
        // Wait 11 seconds before retrying
        waitingForDelay = true;
        // A fresh Handler and Runnable replace any earlier ones, so cancelRetry can remove only
        // the most recently scheduled retry; Handler() binds to the calling thread's Looper.
        handler = new Handler();
        delayedTask = new Runnable(){
            @Override
            public void run() {

                retryLoad();
                // failCount is raised once the new load has been started; onAdFailedToLoad reads
                // it to choose between another retry and the fallback.
                failCount += 1;
                waitingForDelay = false;
            }
        };
        handler.postDelayed(delayedTask, delaySeconds * 1000);
    }

    public void showAd() {
        // Call this when ready to show the ad
        if (adReady) {
            interstitialAd.show(activity);
            // Clearing adReady makes each loaded ad shown at most once through this branch.
            adReady = false;
        } else {
            // With neither a loaded ad nor a pending fallback, return early so the show-event
            // counter and showReady keep their values.
            if (!activityPending) {
                return;
            }
            Intent intent = new Intent(activity, ActivityMyInterstitial.class);
            activity.startActivity(intent);
            activityPending = false;
        }
        // Resets the persisted show-event counter to 0, so onCountChanged must build it back up to
        // 14 before requesting another load.
        prefs.recordInterstitialEvent(false, 0);
        showReady = false;
    }

    public boolean isWaitingForRetry() {
        return waitingForDelay;
    }

    public boolean isActive() {
        return active;
    }

    public void retryLoad() {
        loadAd();
    }

    public void cancelRetry() {
        if ((handler != null) && (delayedTask != null)) {
            handler.removeCallbacks(delayedTask);
        }
    }

    /**
     * Uses the same delayed path as a retry, so the first ad request goes out 11 seconds after
     * start.
     */
    public void start() {
        scheduleRetry(); // triggers 11s wait
    }

    public void onCountChanged(int count) {
        // Update prefs with latest count delta
        prefs.recordInterstitialEvent(true, count);

        if (showReady) {
            // If ad is ready, show it now
            showAd();
        } else if (!showRequested && prefs.getShowEventCounter() >= 14) {
            // If we haven't requested yet, but want to show soon
            showRequested = true;
            retryLoad(); // trigger load
        }
    }
}
