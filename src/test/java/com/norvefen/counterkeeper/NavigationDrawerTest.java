/*
 * Drives ActivityMain under Robolectric to check the navigation drawer: the drawer opening and the
 * one-time tutorial on first run, switching between the counters and settings screens, the rate,
 * share, remove-ads and tutorial items, back handling and recreation, and how navigation affects
 * the banner and the show-event counter. Every interaction helper ends in settle, so drawerOpen
 * and the toolbar checks always see the finished slide rather than a drawer still moving.
 * startWithDrawerOpen gives most tests their starting state: a first run with the drawer open and
 * the tutorial already dismissed. Paid behaviour is switched on with
 * BillingClient.setOwnedForTest, and the test resets it in a finally block so later tests run as a
 * free user.
 */
package com.norvefen.counterkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;

import app.counter.PreferenceStore;
import app.counter.StringIds;
import app.counter.ThemeResolver;
import app.counter.ViewIds;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    /** Lets the drawer's slide finish: Robolectric draws no frames, so the frame's computeScroll is called here. */
    private static void settle(ActivityMain a) {
        // Advancing the main looper by a second lets posted callbacks and timed steps of the slide
        // run; the forced computeScroll then moves the drawer to its resting place, and the final
        // idle runs work queued by that step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((DrawerLayout) a.findViewById(ViewIds.drawerLayout)).computeScroll();
        AppDriver.idle();
    }

    private static boolean drawerOpen(ActivityMain a) {
        // isDrawerOpen reports the settled state, which is why every caller settles before asking.
        return ((DrawerLayout) a.findViewById(ViewIds.drawerLayout)).isDrawerOpen(a.findViewById(ViewIds.navigationDrawerFragment));
    }

    /** Taps the toolbar's drawer button. */
    private static void tapMenuButton(ActivityMain a) {
        Toolbar toolbar = a.findViewById(ViewIds.toolbar);
        // The drawer button has no id to find it by, so every ImageButton child of the toolbar is
        // clicked; any other ImageButton added to the toolbar would be clicked as well.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        settle(a);
    }

    private static void tap(ActivityMain a, int id) {
        a.findViewById(id).performClick();
        settle(a);
    }

    private static void back(ActivityMain a) {
        a.getOnBackPressedDispatcher().onBackPressed();
        settle(a);
    }

    /** Opens the drawer the way a first run leaves it and closes the tutorial. */
    private static ActivityMain startWithDrawerOpen() {
        // startMain gives a first run, so the drawer opens and the tutorial dialog shows; it is
        // closed here so later tutorial and dialog checks start with none showing.
        ActivityMain a = AppDriver.startMain().get();
        settle(a);
        AppDriver.closeTutorial(a);
        assertNull(AppDriver.tutorial(a));
        return a;
    }

    private static boolean selected(ActivityMain a, int id) {
        LinearLayout row = a.findViewById(id);
        // The row and its first two children must all be selected, so a highlight set on the row
        // but not on its children still fails.
        return row.isSelected() && row.getChildAt(0).isSelected() && row.getChildAt(1).isSelected();
    }

    private static int toolbarColor(ActivityMain a) {
        // The cast holds only while the toolbar background is a plain ColorDrawable; any other
        // background throws ClassCastException.
        return ((ColorDrawable) ((Toolbar) a.findViewById(ViewIds.toolbar)).getBackground()).getColor();
    }

    private static int color(ActivityMain a, int style) {
        // Gives the colour ThemeResolver maps a page style to; settings is checked against style
        // -1, counter pages against the stored colour of page 0.
        return a.getResources().getColor(new ThemeResolver().resolveRadiusRes(style));
    }

    @Test
    public void firstRunOpensTheDrawerAndShowsTheTutorialOnce() {
        ActivityMain a = AppDriver.startMain().get();
        settle(a);
        assertTrue(drawerOpen(a));
        PreferenceStore store = new PreferenceStore(a);
        // Snapshot of the first panel's count, title and value, compared after dismissal to show
        // closing the tutorial leaves counter data untouched.
        String counters = store.getCounterPanelCount(0) + " " + store.getTitle(0, 0) + "=" + store.getCounterValue(0, 0);
        AlertDialog tutorial = (AlertDialog) AppDriver.tutorial(a).getDialog();
        assertTrue(tutorial.isShowing());
        assertEquals(a.getString(StringIds.tutorialTitle), shadowOf(tutorial).getTitle().toString());
        assertEquals(a.getString(StringIds.tutorialMessage), shadowOf(tutorial).getMessage().toString());
        // The first-boot flag is already cleared while the tutorial is still showing, so the next
        // launch skips both tutorial and open drawer even if this dialog is never dismissed.
        assertFalse(store.isFirstBootUp());
        AppDriver.closeTutorial(a);
        assertNull(AppDriver.tutorial(a));
        assertEquals(counters, store.getCounterPanelCount(0) + " " + store.getTitle(0, 0) + "=" + store.getCounterValue(0, 0));

        // A second activity in the same test reads the same stored preferences, so it starts as a
        // later run: drawer closed, no tutorial.
        ActivityMain again = Robolectric.buildActivity(ActivityMain.class).setup().get();
        settle(again);
        assertFalse(drawerOpen(again));
        assertNull(AppDriver.tutorial(again));
    }

    @Test
    public void countersAndSettingsItemsSwitchScreens() {
        ActivityMain a = startWithDrawerOpen();
        tap(a, ViewIds.settingsNav);
        assertTrue(a.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer) instanceof SettingsFragment);
        assertTrue(selected(a, ViewIds.settingsNav));
        assertFalse(selected(a, ViewIds.timersNav));
        assertFalse(drawerOpen(a));
        assertEquals(a.getString(StringIds.titleSettings), a.getSupportActionBar().getTitle());
        // Settings paints the toolbar with the fixed style -1 and hides the bottom bar; going back
        // to counters restores page 0's colour and shows the bar again.
        assertEquals(color(a, -1), toolbarColor(a));
        assertEquals(View.GONE, a.findViewById(ViewIds.bottomBar).getVisibility());

        tapMenuButton(a);
        assertTrue(drawerOpen(a));
        tap(a, ViewIds.timersNav);
        assertTrue(a.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer) instanceof CounterPagerFragment);
        assertTrue(selected(a, ViewIds.timersNav));
        assertFalse(selected(a, ViewIds.settingsNav));
        assertFalse(drawerOpen(a));
        assertEquals(a.getString(StringIds.titleCounters), a.getSupportActionBar().getTitle());
        assertEquals(color(a, new PreferenceStore(a).getPageColor(0)), toolbarColor(a));
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.bottomBar).getVisibility());
    }

    @Test
    public void rateShareTutorialAndRemoveAds() {
        ActivityMain a = startWithDrawerOpen();
        tap(a, ViewIds.rateNav);
        // The rate item starts a VIEW intent whose address is built from the package name.
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + a.getPackageName(), rate.getDataString());

        tap(a, ViewIds.shareNav);
        // Sharing goes through a chooser, so the SEND intent is unwrapped from EXTRA_INTENT before
        // its subject and text are checked.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Try Counter Keeper", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Check out Counter Keeper!\n\nGoogle Playstore\nhttps://play.google.com/store/apps/details?id="
                + a.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        tap(a, ViewIds.removeAdsNav);
        // Remove-ads shows a confirmation dialog first; only its positive button starts the VIEW
        // intent, once an idle lets the click's work run.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertEquals(a.getString(StringIds.confirmDialogTitle), shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // The opened address comes from the websiteUrl string resource.
        assertEquals(a.getString(StringIds.websiteUrl), shadowOf(a).getNextStartedActivity().getDataString());

        tap(a, ViewIds.tutorialNav);
        // The tutorial item reopens the tutorial dialog and closes the drawer.
        assertTrue(AppDriver.tutorial(a).getDialog().isShowing());
        assertFalse(drawerOpen(a));
    }

    @Test
    public void backClosesTheDrawerThenLeavesSettingsForTheCounters() {
        ActivityMain a = startWithDrawerOpen();
        tap(a, ViewIds.settingsNav);
        tapMenuButton(a);
        // The first back only closes the open drawer and stays on settings; the second leaves
        // settings for counters, restoring title, selection and page colour instead of finishing
        // the activity.
        back(a);
        assertFalse(drawerOpen(a));
        assertEquals(a.getString(StringIds.titleSettings), a.getSupportActionBar().getTitle());

        back(a);
        assertTrue(a.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer) instanceof CounterPagerFragment);
        assertEquals(a.getString(StringIds.titleCounters), a.getSupportActionBar().getTitle());
        assertTrue(selected(a, ViewIds.timersNav));
        assertEquals(color(a, new PreferenceStore(a).getPageColor(0)), toolbarColor(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void drawerBackStateSurvivesRecreationAndBackOnCountersWithTheDrawerClosedFinishes() {
        ActivityController<ActivityMain> c = AppDriver.startMain();
        settle(c.get());
        // Recreating right after the first run shows the open drawer survives the change; once
        // back has closed it, back on the counters screen finishes the activity.
        ActivityMain a = c.recreate().get();
        settle(a);
        assertTrue(drawerOpen(a));
        back(a);
        assertFalse(drawerOpen(a));
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void drawerHidesTheBannerAndNavigationCountsAdsOnlyForFreeUsers() {
        ActivityMain a = startWithDrawerOpen();
        PreferenceStore prefs = new PreferenceStore(a);
        View ad = a.findViewById(ViewIds.mainAdView);
        // While the drawer is open the main ad view is hidden; navigating to settings closes the
        // drawer, shows the ad again and adds one show event.
        assertEquals(View.GONE, ad.getVisibility());
        int count = prefs.getShowEventCounter();
        tap(a, ViewIds.settingsNav);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(count + 1, prefs.getShowEventCounter());

        // Marks the ad-free product as owned so the next activity built starts as a paid user.
        BillingClient.setOwnedForTest("key1_adfree_unlockall");
        try {
            ActivityMain paid = Robolectric.buildActivity(ActivityMain.class).setup().get();
            settle(paid);
            assertEquals(View.GONE, paid.findViewById(ViewIds.bannerHolder).getVisibility());
            tapMenuButton(paid);
            assertTrue(drawerOpen(paid));
            count = prefs.getShowEventCounter();
            tap(paid, ViewIds.settingsNav);
            assertEquals(paid.getString(StringIds.titleSettings), paid.getSupportActionBar().getTitle());
            // For a paid user the banner holder stays hidden and navigation adds no show event.
            assertEquals(count, prefs.getShowEventCounter());
        } finally {
            BillingClient.setOwnedForTest(null);
        }
    }
}
