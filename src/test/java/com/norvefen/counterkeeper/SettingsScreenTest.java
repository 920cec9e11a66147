/*
 * Exercises SettingsFragment inside ActivityMain: option rows that flip check boxes and write to
 * PreferenceStore, options restored from stored preferences, the call-out interval dialog and its
 * validation, and the theme pages with their style dialogs. openSettings must run first in every
 * test; it sets ad-free ownership if asked, starts the activity, taps the drawer's settings item
 * and keeps the activity, fragment and store in fields the helpers read. Dialogs are found by
 * fragment tag after an idle, and clearOwned resets ownership after each test so a paid run cannot
 * carry into the next.
 */
package com.norvefen.counterkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import app.counter.DrawableIds;
import app.counter.PreferenceStore;
import app.counter.StringIds;
import app.counter.ThemeResolver;
import app.counter.ViewIds;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private ActivityMain a;
    private SettingsFragment f;
    private PreferenceStore store;

    @After
    public void clearOwned() {
        // Runs after every test, including failed ones, so later tests start as free users.
        BillingClient.setOwnedForTest(null);
    }

    /** Starts the app (ad-free through the billing stand-in only) and taps the drawer's settings item. */
    private void openSettings(boolean adFree) {
        // Ownership is set before startMain so the activity starts already ad-free.
        if (adFree) BillingClient.setOwnedForTest("key1_adfree_unlockall");
        a = AppDriver.startMain().get();
        store = new PreferenceStore(a);
        tap(a.findViewById(ViewIds.settingsNav));
        // tap has already idled, so the settings transaction has committed and the fragment can be
        // found by its tag.
        f = (SettingsFragment) a.getSupportFragmentManager().findFragmentByTag("FragSettings");
    }

    private static void tap(View v) {
        v.performClick();
        // Idling after each click lets posted work, fragment transactions and dialog shows finish
        // before any assertion.
        AppDriver.idle();
    }

    private void tap(int id) {
        tap(a.findViewById(id));
    }

    private boolean checked(int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    private DialogFragment childDialog(String tag) {
        // Dialog fragments are added by a transaction that commits later, so they can only be
        // found by tag after this idle.
        AppDriver.idle();
        return (DialogFragment) f.getChildFragmentManager().findFragmentByTag(tag);
    }

    private View themePage(int page) {
        // FragmentStateAdapter tags each page fragment "f" plus its item id; with ids equal to
        // positions, page n is "f" + n.
        return f.getChildFragmentManager().findFragmentByTag("f" + page).getView();
    }

    private int icon(int id) {
        // Returns the resource id the drawable was created from, so icons are compared by resource
        // rather than by pixels.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private DialogFragment callOutDialog(String text) {
        // Opens the call-out dialog, enters the text and presses confirm; the dialog is returned
        // so callers can check whether validation kept it open.
        tap(ViewIds.CallOutRow);
        DialogFragment d = AppDriver.dialog(a, "DialogCallOut");
        ((EditText) d.getDialog().findViewById(ViewIds.inputFieldId)).setText(text);
        tap(d.getDialog().findViewById(ViewIds.confirmButtonId));
        return d;
    }

    @Test
    public void optionRowsToggleTheirBoxesAndStoreThem() {
        openSettings(false);
        // The call-out row stays hidden until option 2 is on.
        assertFalse(a.findViewById(ViewIds.CallOutRow).isShown());
        int[] rows = {ViewIds.OptionRow1, ViewIds.OptionRow2, ViewIds.VibrateRow, ViewIds.OptionRow4,
                ViewIds.OptionRow5, ViewIds.Option8Row};
        int[] boxes = {ViewIds.OptionBox1, ViewIds.OptionBox2, ViewIds.VibrateBox, ViewIds.OptionBox4,
                ViewIds.OptionBox5, ViewIds.option8Indicator};
        for (int i = 0; i < rows.length; i++) {
            boolean before = checked(boxes[i]);
            tap(rows[i]);
            assertEquals(!before, checked(boxes[i]));
        }
        // One tap each leaves check states 1 to 4 stored on and the time-stamp and sounds flags
        // off, and turning option 2 on has shown the call-out row.
        assertTrue(store.getCheckState(1));
        assertTrue(store.getCheckState(2));
        assertTrue(a.findViewById(ViewIds.CallOutRow).isShown());
        assertTrue(store.getCheckState(3));
        assertTrue(store.getCheckState(4));
        assertFalse(store.isTimeStampOn());
        assertFalse(store.isUseSounds());

        // Turning option 2 off again stores false and hides the call-out row.
        tap(ViewIds.OptionRow2);
        assertFalse(store.getCheckState(2));
        assertFalse(a.findViewById(ViewIds.CallOutRow).isShown());
    }

    @Test
    public void storedOptionsShowWhenSettingsOpens() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Seeds the files the store reads before the activity starts: check states 1, 2 and 4 on,
        // time stamps off and a call-out interval of 7.
        ctx.getSharedPreferences("settingsChecks", 0).edit().putBoolean("1", true).putBoolean("2", true)
                .putBoolean("4", true).commit();
        ctx.getSharedPreferences("ActivitySettings", 0).edit().putBoolean("isTimeStampOn", false).commit();
        ctx.getSharedPreferences("settingsData", 0).edit().putInt("callOutInterval", 7).commit();
        openSettings(false);
        assertTrue(checked(ViewIds.OptionBox1));
        assertTrue(checked(ViewIds.OptionBox2));
        assertFalse(checked(ViewIds.VibrateBox));
        assertTrue(checked(ViewIds.OptionBox4));
        assertFalse(checked(ViewIds.OptionBox5));
        // Nothing was stored for the eighth option, yet its indicator is checked, so that option
        // defaults to on.
        assertTrue(checked(ViewIds.option8Indicator));
        assertTrue(a.findViewById(ViewIds.CallOutRow).isShown());
        // PageCountView shows the stored call-out interval as text.
        assertEquals("7", ((TextView) a.findViewById(ViewIds.PageCountView)).getText().toString());
    }

    @Test
    public void withoutVibratorTheVibrateRowToastsAndStaysOff() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Removes the vibrator before launch while check state 3 is stored on, to see how the
        // screen treats a vibrate setting the device cannot honour.
        shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(false);
        ctx.getSharedPreferences("settingsChecks", 0).edit().putBoolean("3", true).commit();
        openSettings(false);
        // The stored state is already false right after opening, so loading clears it, not only a
        // tap.
        assertFalse(store.getCheckState(3));
        assertFalse(a.findViewById(ViewIds.VibrateBox).isEnabled());
        boolean shown = checked(ViewIds.VibrateBox);
        tap(ViewIds.VibrateRow);
        assertEquals(a.getString(StringIds.vibration_unavailable), ShadowToast.getTextOfLatestToast());
        // The box is disabled, so the tap only toasts and neither the box nor the stored state
        // changes.
        assertEquals(shown, checked(ViewIds.VibrateBox));
        assertFalse(store.getCheckState(3));
    }

    @Test
    public void callOutIntervalIsStoredAndShown() {
        openSettings(false);
        // Option 2 must be on first, since the call-out row is hidden otherwise.
        tap(ViewIds.OptionRow2);
        DialogFragment d = callOutDialog("25");
        assertEquals(25, store.getCallOutInterval());
        assertEquals("25", ((TextView) a.findViewById(ViewIds.PageCountView)).getText().toString());
        // A valid value dismisses the dialog, so getDialog returns null afterwards.
        assertNull(d.getDialog());
    }

    @Test
    public void callOutIntervalRefusesEmptyZeroAndOutOfRange() {
        openSettings(false);
        tap(ViewIds.OptionRow2);
        String[] inputs = {"", "0", "3000000000", "-"};
        // Empty and zero are refused with stringId63, a value too large for an int and a lone
        // minus sign with stringId34; each time the dialog stays open and is dismissed by hand
        // before the next input.
        int[] messages = {StringIds.stringId63, StringIds.stringId63, StringIds.stringId34, StringIds.stringId34};
        for (int i = 0; i < inputs.length; i++) {
            DialogFragment d = callOutDialog(inputs[i]);
            assertEquals(a.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            assertTrue(d.getDialog().isShowing());
            d.dismiss();
        }
        // None of the refused inputs was stored, so the interval keeps its default of 10.
        assertEquals(10, store.getCallOutInterval());
        assertEquals("10", ((TextView) a.findViewById(ViewIds.PageCountView)).getText().toString());
    }

    @Test
    public void adFreeHomePageBoxMakesTheShownPageHome() {
        openSettings(true);
        ViewPager2 pager = a.findViewById(ViewIds.HomePager);
        // Ad-free users get three home pages instead of two.
        assertEquals(3, pager.getAdapter().getItemCount());
        pager.setCurrentItem(2);
        AppDriver.idle();
        // Page 2 is shown but not yet home, so its box starts unchecked.
        assertFalse(checked(ViewIds.HomePageBox));
        tap(ViewIds.HomePageRow);
        assertTrue(checked(ViewIds.HomePageBox));
        assertEquals(2, store.getHomePageId(0));
        // Page 0 loses its home icon when page 2 gains one, so one page at a time is marked home.
        assertEquals(DrawableIds.remote_button_off_light, icon(ViewIds.PageIcon0));
        assertEquals(DrawableIds.radio_button_on_light, icon(ViewIds.PageIcon2));
        // The home page's box cannot be cleared: some page is always home.
        tap(ViewIds.HomePageRow);
        assertTrue(checked(ViewIds.HomePageBox));
        assertEquals(2, store.getHomePageId(0));

        // Options 6 and 7 are open to paid users and store their flags directly.
        tap(ViewIds.Option6Row);
        tap(ViewIds.Option7Row);
        assertTrue(checked(ViewIds.option6Indicator) && store.isDraggable());
        assertTrue(checked(ViewIds.option7Indicator) && store.isAddSub());

        // The seventh style row stores colour 7 for page 2; free users are refused this style.
        tap(themePage(2).findViewById(ViewIds.themePageRow));
        tap(childDialog("DialogEditThemePage").getDialog().findViewById(ViewIds.seventhOptionRow));
        assertEquals(7, store.getPageColor(2));
    }

    @Test
    public void freeUsersGetLockedDialogsAndLockedColours() {
        openSettings(false);
        assertEquals(2, ((ViewPager2) a.findViewById(ViewIds.HomePager)).getAdapter().getItemCount());
        // Free users see two pages, and the third page's icon is the locked drawable.
        assertEquals(DrawableIds.remote_locked, icon(ViewIds.PageIcon2));
        for (int row : new int[] {ViewIds.HomePageRow, ViewIds.Option6Row, ViewIds.Option7Row}) {
            // Each paid-only row opens the locked_feature dialog and changes nothing; it is
            // dismissed so the next tap finds a fresh one.
            tap(row);
            DialogFragment locked = AppDriver.dialog(a, "locked_feature");
            assertTrue(locked.getDialog().isShowing());
            locked.dismiss();
        }
        assertFalse(checked(ViewIds.option6Indicator) || store.isDraggable());
        assertFalse(checked(ViewIds.option7Indicator) || store.isAddSub());
        // Home stays on page 0 and both flags stay off.
        assertEquals(0, store.getHomePageId(0));

        tap(themePage(0).findViewById(ViewIds.themePageRow));
        DialogFragment styles = childDialog("DialogEditThemePage");
        tap(styles.getDialog().findViewById(ViewIds.seventhOptionRow));
        // A locked style is refused with a toast; page 0 keeps colour 1 and the style dialog stays
        // open for another choice.
        assertEquals(a.getString(StringIds.styleLocked), ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.getPageColor(0));
        assertTrue(styles.getDialog().isShowing());
    }

    @Test
    public void themePagesStorePreviewAndApplyTheChoices() {
        openSettings(false);
        ThemeResolver r = new ThemeResolver();
        View page = themePage(1);
        tap(page.findViewById(ViewIds.themePageRow));
        tap(childDialog("DialogEditThemePage").getDialog().findViewById(ViewIds.secondOptionRow));
        assertEquals(2, store.getPageColor(1));
        // The preview uses what ThemeResolver maps style 2 to: the offset resource for the page
        // background and the anchor resource for its label.
        assertEquals(a.getColor(r.resolveOffsetRes(2)), color(page.findViewById(ViewIds.themePageBackground)));
        assertEquals(a.getColor(r.resolveAnchorRes(2)), color(page.findViewById(ViewIds.themePageLabel)));

        tap(page.findViewById(ViewIds.themeButtonRow));
        tap(childDialog("DialogEditThemeButton").getDialog().findViewById(ViewIds.thirdOptionRow));
        assertEquals(3, store.getButtonStyle(1));
        // The button style is checked by the resource its background drawable was created from.
        assertEquals(r.resolveSizeRes(3),
                shadowOf(page.findViewById(ViewIds.themeButtonBackground).getBackground()).getCreatedFromResId());

        // Switching to counters and showing page 1 checks the stored colour reaches the real page,
        // not only the settings preview.
        tap(ViewIds.timersNav);
        ((ViewPager2) a.findViewById(ViewIds.pager)).setCurrentItem(1);
        AppDriver.idle();
        // Page 1's fragment is found by its "f1" tag in the child manager of the fragment holding
        // the pager.
        View list = a.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer)
                .getChildFragmentManager().findFragmentByTag("f1").getView();
        assertEquals(a.getColor(r.resolveOffsetRes(2)), color(list));
    }

    @Test
    public void privacyRowOpensItsUrl() {
        openSettings(false);
        tap(ViewIds.PrivacyRow);
        // The privacy row starts a VIEW intent for a fixed page.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://developer.example/privacy-policy.html", i.getDataString());
    }
}
