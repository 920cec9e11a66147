/*
 * Robolectric tests of the rate prompt and its startup threshold, the banner slot and its promo
 * card, counted interstitials with the house interstitial as fallback, the purchase flow and the
 * ad-free mode. Timed steps are driven by moving the main looper's clock with advance, and billing
 * outcomes are fed straight into the purchases listener that ActivityMain gave its BillingClient.
 * BillingClient.setOwnedForTest chooses which product queries report as owned.
 */
package com.norvefen.counterkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.counter.DrawableIds;
import app.counter.InterstitialManager;
import app.counter.PreferenceStore;
import app.counter.RateDialog;
import app.counter.ResourceIds;
import app.counter.StringIds;
import app.counter.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsAndPurchaseTest {

    /**
     * Product id that setOwnedForTest marks as owned to unlock ad-free mode, and the id that
     * ActivityMain's adFreeProduct must carry.
     */
    private static final String AD_FREE = "key1_adfree_unlockall";
    // Robolectric marks no window as shown unless asked, so a Chronometer never ticks.
    private static final String WINDOWS_VISIBLE = "robolectric.areWindowsMarkedVisible";

    @After
    public void tearDown() {
        // Both settings are global, one static and one a system property, so without this reset an
        // owned product or visible windows would carry into later tests.
        BillingClient.setOwnedForTest(null);
        System.clearProperty(WINDOWS_VISIBLE);
    }

    private static void advance(int seconds) {
        // Runs every main-looper task due within the given seconds, so the retry and reload timers
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static ActivityMain restart() {
        // Unlike AppDriver.startMain this answers no consent dialog; callers use it only after
        // startMain has run in the same test.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        AppDriver.idle();
        return activity;
    }

    private static void tapMenu(ActivityMain activity, int id) {
        activity.onOptionsItemSelected(activity.optionsMenu.findItem(id));
        AppDriver.idle();
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static String started(Activity activity) {
        // Consumes the next started intent: an explicit one yields its class name, an implicit one
        // its data string, such as a market or link URL, and none yields null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null
                : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    /** Index of the shown title in the array, checked to be a real entry other than 1. */
    private static int shownIndex(Activity activity, int arrayId, TextView title) {
        // The index matters because the app picks the image, color and URL from the same position
        // as the shown title.
        int i = Arrays.asList(activity.getResources().getStringArray(arrayId)).indexOf(title.getText().toString());
        assertTrue(i >= 0 && i != 1);
        return i;
    }

    // ---- billing: the stand-in's answers, handed to the app's own purchase listener ----

    private static Object[] queryOwned(ActivityMain activity) {
        // Slot 0 receives the BillingResult and slot 1 the purchase list; idling first lets the
        // asynchronous callback run before the array is returned.
        Object[] answer = new Object[2];
        activity.billingClient.queryPurchasesAsync(null, (result, purchases) -> {
            answer[0] = result;
            answer[1] = purchases;
        });
        AppDriver.idle();
        return answer;
    }

    private static boolean acknowledged(ActivityMain activity) {
        return ((List<Purchase>) queryOwned(activity)[1]).get(0).isAcknowledged();
    }

    private static Field listenerField() throws Exception {
        // The private field holds the listener the app handed to its BillingClient, so a test can
        // call it or wrap it.
        Field field = BillingClient.class.getDeclaredField("purchasesListener");
        field.setAccessible(true);
        return field;
    }

    /**
     * Feeds a result and purchase list to the app's listener as if the billing service had sent
     * them, then idles so the app's follow-up work runs.
     */
    @SuppressWarnings("unchecked")
    private static void deliver(ActivityMain activity, Object[] answer) throws Exception {
        ((PurchasesUpdatedListener) listenerField().get(activity.billingClient)).onPurchasesUpdated((BillingResult) answer[0], (List<Purchase>) answer[1]);
        AppDriver.idle();
    }

    private static Object[] answer(int code, List<Purchase> purchases) throws Exception {
        // The response code is set through BillingResult's private int constructor, opened by
        // reflection.
        Constructor<BillingResult> constructor = BillingResult.class.getDeclaredConstructor(int.class);
        constructor.setAccessible(true);
        return new Object[] {constructor.newInstance(code), purchases};
    }

    // ---- 1. rate prompt ----

    @Test
    public void ratePromptShowsFromTheStoredThresholdAndRatingStopsIt() {
        ActivityMain activity = AppDriver.startMain().get();
        PreferenceStore store = new PreferenceStore(activity);
        // A first start counts as startup 1 and shows no prompt.
        assertEquals(1, store.getStartupCount());
        assertNull(AppDriver.dialog(activity, "DialogRatePrompt"));

        // Lowering the stored threshold to 2 makes the very next start, startup 2, show the
        // prompt.
        store.setNoOfStartupsNeeded(2);
        activity = restart();
        assertEquals(2, store.getStartupCount());
        DialogFragment rate = AppDriver.dialog(activity, "DialogRatePrompt");
        assertTrue(rate.getDialog().isShowing());

        // Rating turns prompting off, closes the dialog, opens the market prefix plus the package
        // name and shows the thanks toast.
        rate.getDialog().findViewById(ViewIds.buttonOpenMarket).performClick();
        AppDriver.idle();
        assertFalse(store.isOkToPromptForReview());
        assertNull(AppDriver.dialog(activity, "DialogRatePrompt"));
        assertEquals(activity.getString(StringIds.marketUrlPrefix) + activity.getPackageName(), started(activity));
        assertEquals(activity.getString(StringIds.rateToastMessage), ShadowToast.getTextOfLatestToast());

        activity = restart();
        // Once prompting is off, the startup count stays at 2 on a third start and no prompt
        // appears.
        assertEquals(2, store.getStartupCount());
        assertNull(AppDriver.dialog(activity, "DialogRatePrompt"));
    }

    @Test
    public void rateDialogClosesDeferOrStopThePrompt() {
        ActivityMain activity = AppDriver.startMain().get();
        PreferenceStore store = new PreferenceStore(activity);

        RateDialog plainClose = new RateDialog();
        plainClose.show(activity.getSupportFragmentManager(), "rate");
        AppDriver.idle();
        plainClose.getDialog().onBackPressed();
        AppDriver.idle();
        // After a back press the stored threshold is 10.
        assertEquals(10, store.getNoOfStartupsNeeded());

        RateDialog later = new RateDialog();
        later.show(activity.getSupportFragmentManager(), "rate");
        AppDriver.idle();
        later.getDialog().findViewById(ViewIds.buttonCancel).performClick();
        AppDriver.idle();
        // The cancel button raises the threshold to 15 while prompting stays allowed and the
        // dialog closes.
        assertEquals(15, store.getNoOfStartupsNeeded());
        assertTrue(store.isOkToPromptForReview());
        assertFalse(later.getDialog() != null && later.getDialog().isShowing());

        store.setNoOfStartupsNeeded(2);
        activity = restart();
        DialogFragment dontAsk = AppDriver.dialog(activity, "DialogRatePrompt");
        // Tapping the row ticks its checkbox but neither closes the dialog nor changes the
        // threshold; cancelling with the box ticked then turns prompting off, opens nothing and
        // keeps the threshold at 2, so the next start shows no prompt.
        dontAsk.getDialog().findViewById(ViewIds.rateCheckRow).performClick();
        AppDriver.idle();
        assertTrue(((CheckBox) dontAsk.getDialog().findViewById(ViewIds.rateCheckBox)).isChecked());
        assertTrue(dontAsk.getDialog().isShowing());
        assertEquals(2, store.getNoOfStartupsNeeded());
        dontAsk.getDialog().findViewById(ViewIds.buttonCancel).performClick();
        AppDriver.idle();
        assertFalse(store.isOkToPromptForReview());
        assertEquals(2, store.getNoOfStartupsNeeded());
        assertNull(started(activity));
        assertNull(AppDriver.dialog(restart(), "DialogRatePrompt"));
    }

    @Test
    public void rateButtonWithoutAMarketAppClosesWithoutThanks() {
        ActivityMain activity = AppDriver.startMain().get();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, as on a device without a market app.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Clearing earlier toasts makes the null check below mean that this tap showed no toast.
        ShadowToast.reset();
        RateDialog rate = new RateDialog();
        rate.show(activity.getSupportFragmentManager(), "rate");
        AppDriver.idle();
        rate.getDialog().findViewById(ViewIds.buttonOpenMarket).performClick();
        AppDriver.idle();
        assertFalse(rate.getDialog() != null && rate.getDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // ---- 2. banner slot ----

    @Test
    public void freeBannerFallsBackToAPromoCardAfterItsRetry() throws Exception {
        ActivityMain activity = AppDriver.startMain().get();
        View adView = activity.findViewById(ViewIds.mainAdView);
        View card = activity.findViewById(ViewIds.cardContainer);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals(View.GONE, card.getVisibility());

        DrawerLayout drawer = activity.findViewById(ViewIds.drawerLayout);
        View drawerView = activity.findViewById(ViewIds.navigationDrawerFragment);
        // The banner view is hidden while the drawer is open and shown again once it closes.
        drawer.openDrawer(drawerView, false);
        AppDriver.idle();
        assertEquals(View.GONE, adView.getVisibility());
        drawer.closeDrawer(drawerView, false);
        AppDriver.idle();
        assertEquals(View.VISIBLE, adView.getVisibility());

        // Eleven seconds cover the banner's retry, after which the promo card replaces the banner
        // view.
        advance(11);
        assertEquals(View.GONE, adView.getVisibility());
        assertEquals(View.VISIBLE, card.getVisibility());
        TextView text = activity.findViewById(ViewIds.cardText);
        int i = shownIndex(activity, ResourceIds.cardTitles, text);
        ImageView image = activity.findViewById(ViewIds.cardImage);
        // Image, button color and link all come from the index of the shown title; the image field
        // is looked up by the name cardImage plus that index.
        assertEquals(DrawableIds.class.getField("cardImage" + i).getInt(null), resId(image.getDrawable()));
        View button = activity.findViewById(ViewIds.cardButton);
        assertEquals(activity.getResources().getColor(ResourceMap.colorIds[i]),
                ((ColorDrawable) button.getBackground()).getColor());

        button.performClick();
        assertEquals(activity.getString(StringIds.cardLinkPrefix)
                + activity.getResources().getStringArray(ResourceIds.cardUrls)[i], started(activity));

        // Six taps leave the image still; the seventh starts an animation, and afterwards the card
        // still shows a valid title.
        for (int tap = 1; tap < 7; tap++) {
            image.performClick();
        }
        assertNull(image.getAnimation());
        image.performClick();
        assertNotNull(image.getAnimation());
        shownIndex(activity, ResourceIds.cardTitles, text);
    }

    @Test
    public void bannerRetryAndReloadTimersGateTheNextRequest() {
        ActivityMain activity = AppDriver.startMain().get();
        View adView = activity.findViewById(ViewIds.mainAdView);
        View card = activity.findViewById(ViewIds.cardContainer);

        // At 10 s the card is still hidden and one second more shows it, so the retry delay lies
        // between the two.
        advance(10);
        assertEquals(View.GONE, card.getVisibility());
        advance(1);
        assertEquals(View.VISIBLE, card.getVisibility());

        // A page change refreshes the slot, which asks again only once the 90 s reload timer ran.
        advance(89);
        // 89 s after the card appeared, a page change still leaves it up; one second later a page
        // change asks again and restores the banner view.
        activity.counterPager.pager.setCurrentItem(1, false);
        AppDriver.idle();
        assertEquals(View.VISIBLE, card.getVisibility());
        advance(1);
        activity.counterPager.pager.setCurrentItem(0, false);
        AppDriver.idle();
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.VISIBLE, adView.getVisibility());

        // The new failure gets its own retry before the card returns.
        advance(10);
        assertEquals(View.GONE, card.getVisibility());
        advance(1);
        assertEquals(View.VISIBLE, card.getVisibility());
    }

    // ---- 3. interstitials ----

    @Test
    public void countedChangesEndInTheHouseInterstitial() {
        ActivityMain activity = AppDriver.startMain().get();
        PreferenceStore store = new PreferenceStore(activity);
        int welcome = store.getShowEventCounter();
        // The welcome interstitial adds 11 to 14 and the first page selection 1.
        assertTrue(welcome >= 12 && welcome <= 15);
        for (int n = 0; n < 3; n++) {
            tapMenu(activity, ViewIds.menuSortAscending);
        }
        // Each sort tap is one counted change, and none of these three starts an activity.
        assertEquals(welcome + 3, store.getShowEventCounter());
        assertNull(started(activity));

        // The counter is already past 14; only after advancing 11 s does the next change open the
        // house interstitial and reset the counter to 0.
        advance(11);
        tapMenu(activity, ViewIds.menuSortAscending);
        Intent house = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMyInterstitial.class.getName(), house.getComponent().getClassName());
        assertEquals(0, store.getShowEventCounter());

        // Set before the interstitial is built, so its window counts as shown and its Chronometer
        // runs.
        System.setProperty(WINDOWS_VISIBLE, "true");
        ActivityMyInterstitial ad = Robolectric.buildActivity(ActivityMyInterstitial.class, house).setup().get();
        int i = shownIndex(ad, ResourceIds.adTitles, ad.findViewById(ViewIds.adTitle));
        TextView countdown = ad.findViewById(ViewIds.countdownChronometer);
        // Four seconds in, the countdown shows 1 and back is ignored: the activity keeps running
        // and the dismiss row stays hidden.
        advance(4);
        assertEquals("1", countdown.getText().toString());
        ad.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(ad.isFinishing());
        assertEquals(View.GONE, ad.findViewById(ViewIds.dismissLayout).getVisibility());

        // At 0 the dismiss row appears; the action button opens the link at the shown title's
        // index, and the close row finishes the activity.
        advance(1);
        assertEquals("0", countdown.getText().toString());
        assertEquals(View.VISIBLE, ad.findViewById(ViewIds.dismissLayout).getVisibility());
        ad.findViewById(ViewIds.adActionButton).performClick();
        assertEquals(ad.getString(StringIds.adUrlPrefix) + ad.getResources().getStringArray(ResourceIds.adUrls)[i],
                started(ad));
        ad.findViewById(ViewIds.closeLayout).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void interstitialCounterAsksAtFourteenAndFallsBackOnceAfterTheRetry() {
        // A plain Activity is enough to host the manager, and its stored counter starts at 0 here.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceStore store = new PreferenceStore(host);
        InterstitialManager ads = new InterstitialManager(host);

        // 13 changes leave the manager idle; the 14th makes it wait for a retry, and the counter
        // keeps adding meanwhile, reaching 16.
        ads.onCountChanged(13);
        AppDriver.idle();
        assertFalse(ads.isWaitingForRetry());
        ads.onCountChanged(1);
        AppDriver.idle();
        assertTrue(ads.isWaitingForRetry());
        ads.onCountChanged(2);
        assertEquals(16, store.getShowEventCounter());

        // At 10 s the manager still waits, so even a change of 0 starts nothing; at 11 s it stops
        // waiting.
        advance(10);
        ads.onCountChanged(0);
        assertNull(started(host));
        assertTrue(ads.isWaitingForRetry());
        advance(1);
        assertFalse(ads.isWaitingForRetry());
        // The first change after the wait opens the house interstitial and resets the counter; the
        // next change starts nothing and counts to 1, so the fallback runs once.
        ads.onCountChanged(1);
        assertEquals(ActivityMyInterstitial.class.getName(), started(host));
        assertEquals(0, store.getShowEventCounter());

        ads.onCountChanged(1);
        assertNull(started(host));
        assertEquals(1, store.getShowEventCounter());
    }

    // ---- 4. purchase flow ----

    @Test
    public void lockedFeatureStartsThePurchaseWhichLeavesTheAppFree() throws Exception {
        ActivityMain activity = AppDriver.startMain().get();
        List<Integer> answers = new ArrayList<>();
        PurchasesUpdatedListener app = (PurchasesUpdatedListener) listenerField().get(activity.billingClient);
        // Wraps the app's listener to record each response code while still passing every answer
        // on to the app.
        listenerField().set(activity.billingClient, (PurchasesUpdatedListener) (result, purchases) -> {
            answers.add(result.getResponseCode());
            app.onPurchasesUpdated(result, purchases);
        });

        tapMenu(activity, ViewIds.menuStatusToggle);
        DialogFragment locked = AppDriver.dialog(activity, "locked_feature");
        assertTrue(locked.getDialog().isShowing());
        // adFreeProduct is private, so reflection reads the product details the app holds for
        // AD_FREE.
        Field product = ActivityMain.class.getDeclaredField("adFreeProduct");
        product.setAccessible(true);
        assertEquals(AD_FREE, ((ProductDetails) product.get(activity)).getProductId());

        // The purchase flow answers once, with USER_CANCELED, so the app stays free: no restart, a
        // locked status icon and only two pages.
        locked.getDialog().findViewById(ViewIds.positiveButtonId).performClick();
        AppDriver.idle();
        assertEquals(Collections.singletonList(BillingClient.BillingResponseCode.USER_CANCELED), answers);
        assertFalse(activity.isAdFree());
        assertFalse(activity.isFinishing());
        assertNull(started(activity));
        assertEquals(DrawableIds.statusLocked, resId(activity.optionsMenu.findItem(ViewIds.menuStatusToggle).getIcon()));
        assertEquals(2, activity.counterPager.pager.getAdapter().getItemCount());
    }

    // ---- 5. ad-free mode ----

    @Test
    public void ownedProductUnlocksTheAdFreeMode() {
        BillingClient.setOwnedForTest(AD_FREE);
        ActivityMain activity = AppDriver.startMain().get();
        // With AD_FREE owned at start the app turns ad-free, acknowledges the purchase and hides
        // the banner holder.
        assertTrue(activity.isAdFree());
        assertTrue(acknowledged(activity));
        assertEquals(View.GONE, activity.findViewById(ViewIds.bannerHolder).getVisibility());

        // Even past the 11 s retry, a count of 14 starts no interstitial in ad-free mode.
        activity.showInterstitial(14);
        advance(11);
        activity.showInterstitial(14);
        assertNull(started(activity));

        // Ad-free mode adds a third page with an unlocked right icon, and the status toggle
        // applies descending auto sort instead of showing the locked dialog.
        assertEquals(3, activity.counterPager.pager.getAdapter().getItemCount());
        assertNotEquals(DrawableIds.pageLocked, resId(activity.pageIconRight.getDrawable()));
        tapMenu(activity, ViewIds.menuStatusToggle);
        assertNull(AppDriver.dialog(activity, "locked_feature"));
        assertEquals(ResourceMap.sortDescending, new PreferenceStore(activity).getAutoSortStatus(0));
        assertEquals(DrawableIds.statusTypeFirst,
                resId(activity.optionsMenu.findItem(ViewIds.menuStatusToggle).getIcon()));
    }

    @Test
    public void purchaseUpdatesFollowTheOutcomeRules() throws Exception {
        ActivityMain activity = AppDriver.startMain().get();
        InterstitialManager free = activity.adManager;

        // ITEM_ALREADY_OWNED without purchases keeps the same InterstitialManager, while another
        // failure code or OK with an empty list makes the app create a new one.
        deliver(activity, answer(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, null));
        assertSame(free, activity.adManager);
        deliver(activity, answer(6, null));
        assertNotSame(free, activity.adManager);
        free = activity.adManager;
        deliver(activity, answer(BillingClient.BillingResponseCode.OK, Collections.emptyList()));
        assertNotSame(free, activity.adManager);
        free = activity.adManager;

        BillingClient.setOwnedForTest("another_product");
        // An owned product other than AD_FREE changes nothing: same manager, still free, no
        // restart.
        deliver(activity, queryOwned(activity));
        assertSame(free, activity.adManager);
        assertFalse(activity.isAdFree());
        assertFalse(activity.isFinishing());

        BillingClient.setOwnedForTest(AD_FREE);
        // Owning AD_FREE acknowledges the purchase, finishes the activity and starts ActivityMain
        // anew.
        deliver(activity, queryOwned(activity));
        assertTrue(activity.isAdFree());
        assertTrue(acknowledged(activity));
        assertTrue(activity.isFinishing());
        assertEquals(ActivityMain.class.getName(), started(activity));

        // A purchase that arrives acknowledged is not acknowledged again.
        Object[] alreadyAcknowledged = queryOwned(activity);
        // Setting the owned product again makes later queries report an unacknowledged purchase,
        // so the false result below shows that the delivered, already acknowledged purchase drew
        // no acknowledgement.
        BillingClient.setOwnedForTest(AD_FREE);
        deliver(activity, alreadyAcknowledged);
        assertFalse(acknowledged(activity));
    }
}
