/*
 * Drives ActivityMain's counter pages through its real views and checks each result twice: in
 * PreferenceStore and in the bound row views. Each test first seeds the shared `store`, then
 * launches with start() or startPaid(), because the app reads these values when it launches and
 * the store writes to the same preferences the app uses. The helpers tap a row's views, fill the
 * dialogs they open by fragment tag, and compare every row with assertRows. The @After hook clears
 * the owned product, so the ad-free state from startPaid() never carries into the next test.
 */
package com.norvefen.counterkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.BillingClient;

import java.text.DateFormat;
import java.util.Date;

import app.counter.ColorIds;
import app.counter.DrawableIds;
import app.counter.PreferenceStore;
import app.counter.StringIds;
import app.counter.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen qualifier gives each page's RecyclerView room to bind all seeded rows; row()
 * depends on that, because findViewHolderForAdapterPosition returns null for a position that is
 * not laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CountersScreenTest {

    /**
     * This Activity is built but never created; it serves only as a Context for the store and for
     * reading string resources.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).get();
    private final PreferenceStore store = new PreferenceStore(host);

    /**
     * Runs after every test, passing or failing, so a product owned in one test cannot make the
     * next one ad-free.
     */
    @After
    public void unpaid() {
        BillingClient.setOwnedForTest(null);
    }

    /** Past consent, then closes the first-run tutorial and the drawer as a user would. */
    private ActivityMain start() {
        ActivityMain a = AppDriver.startMain().get();
        AppDriver.closeTutorial(a);
        ((DrawerLayout) a.findViewById(ViewIds.drawerLayout)).closeDrawers();
        // Lets the drawer close and queued work finish, so that later lookups and taps reach the
        // counter list.
        AppDriver.idle();
        return a;
    }

    private ActivityMain startPaid() {
        // Marks the product as owned before launch, because the app decides ad-free mode at start;
        // the assertion fails fast if that did not happen. Only paid runs show a third page, and
        // the home-page, auto-sort and add/subtract settings take effect only there.
        BillingClient.setOwnedForTest("key1_adfree_unlockall");
        ActivityMain a = start();
        assertTrue(a.isAdFree());
        return a;
    }

    private void page(int page, String... titles) {
        // The panel count decides how many rows the page shows; titles are then stored by page and
        // row index, in order.
        store.setCounterPanelCount(page, titles.length);
        for (int i = 0; i < titles.length; i++) {
            store.setTitle(page, i, titles[i]);
        }
    }

    private static RecyclerView list(ActivityMain a, int page) {
        CounterPagerFragment p = a.counterPager;
        // Any page number other than 0 or 1 selects thirdPage.
        return (page == 0 ? p.firstPage : page == 1 ? p.secondPage : p.thirdPage).recyclerView;
    }

    private static View row(ActivityMain a, int page, int i) {
        // Gives a NullPointerException if the position has no bound view holder, which fails the
        // test at that point.
        return list(a, page).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(ActivityMain a, int page, int i, int id) {
        row(a, page, i).findViewById(id).performClick();
        // Idling after the click lets dialogs open and adapter changes settle before the caller
        // makes its assertions.
        AppDriver.idle();
    }

    /** Types into the open dialog's field and presses its button. */
    private static DialogFragment enter(ActivityMain a, String tag, int field, String value, int button) {
        // The dialog is looked up by fragment tag. Callers keep the returned fragment to check
        // later whether it closed (isAdded false) or stayed open.
        DialogFragment d = AppDriver.dialog(a, tag);
        ((EditText) d.getDialog().findViewById(field)).setText(value);
        d.getDialog().findViewById(button).performClick();
        AppDriver.idle();
        return d;
    }

    /**
     * Arguments alternate title and count; for example ("Laps", "3", "B", "0") means two rows. The
     * row count is checked first, and each row is then compared in both the store and the views,
     * so persisted and displayed order must agree.
     */
    private void assertRows(ActivityMain a, int page, String... titleAndCount) {
        assertEquals(titleAndCount.length / 2, store.getCounterPanelCount(page));
        for (int i = 0; i < titleAndCount.length / 2; i++) {
            assertEquals(titleAndCount[2 * i], store.getTitle(page, i));
            assertEquals(titleAndCount[2 * i + 1], Integer.toString(store.getCounterValue(page, i)));
            assertEquals(titleAndCount[2 * i], text(row(a, page, i), ViewIds.counterName));
            assertEquals(titleAndCount[2 * i + 1], text(row(a, page, i), ViewIds.counterCount));
        }
    }

    private static int icon(ActivityMain a, int id) {
        // Gives the resource id the drawable was inflated from, so it can be compared with
        // DrawableIds constants.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void assertRefused(DialogFragment d, String message) {
        // The latest toast stays the latest until a new one appears or ShadowToast is reset, so
        // repeated refusals with the same message don't prove that a new toast was shown.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertTrue(d.getDialog().isShowing());
    }

    @Test
    public void swipeSelectsThePageWithItsIconsAndColours() {
        // Page 1 gets colour 3; once the pager shows page 1, the status bar must use
        // colorThirdAlt.
        store.setPageColor(1, 3);
        ActivityMain a = start();
        ViewPager2 pager = a.findViewById(ViewIds.pager);
        // Without the purchase only two pages are offered, and the right-hand icon shows the
        // locked page.
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(DrawableIds.pageCurrentHome, icon(a, ViewIds.pageIconLeft));

        pager.setCurrentItem(1);
        AppDriver.idle();

        assertEquals(1, a.getCurrentPageId());
        assertEquals(DrawableIds.pageHome, icon(a, ViewIds.pageIconLeft));
        assertEquals(DrawableIds.pageCurrent, icon(a, ViewIds.pageIconMiddle));
        assertEquals(DrawableIds.pageLocked, icon(a, ViewIds.pageIconRight));
        assertEquals(a.getColor(ColorIds.colorThirdAlt), a.getWindow().getStatusBarColor());
    }

    @Test
    public void addAppendsADefaultRowOnTheCurrentPage() {
        page(1, "Laps");
        ActivityMain a = start();
        ((ViewPager2) a.findViewById(ViewIds.pager)).setCurrentItem(1);
        AppDriver.idle();

        // The menuSelectAll item opens the dialog tagged "tutorial"; its title, subtitle and
        // button texts are joined with "|" and compared as one string.
        a.onOptionsItemSelected(a.optionsMenu.findItem(ViewIds.menuSelectAll));
        View add = AppDriver.dialog(a, "tutorial").getDialog().getWindow().getDecorView();
        assertEquals("Add counter|Add a new counter to this page?|Add", text(add, ViewIds.titleId)
                + "|" + text(add, ViewIds.subtitleId) + "|" + text(add, ViewIds.positiveButtonId));
        add.findViewById(ViewIds.positiveButtonId).performClick();
        AppDriver.idle();

        // The new row goes after the existing one with default title "Counter 2" (row index 1 plus
        // one); page 0 stays empty.
        assertRows(a, 1, "Laps", "0", "Counter 2", "0");
        assertEquals(0, store.getCounterPanelCount(0));
    }

    @Test
    public void tapsCountByTheIncrementAndStampWhenStampsAreOn() {
        page(0, "Laps");
        // With a step of 3 and time stamps off, one tap makes the count 3 and leaves the default
        // date in place.
        store.setIncrement(0, 0, 3);
        store.setTimeStampOn(false);
        ActivityMain a = start();

        tap(a, 0, 0, ViewIds.incrementLayout);
        assertRows(a, 0, "Laps", "3");
        assertEquals(host.getString(StringIds.defaultDate), store.getDate(0, 0));

        // Stamps are turned on after launch and still take effect, so the setting is read on each
        // tap. Adding 3 and taking 3 away returns to 3, but both taps stamp the date and time.
        store.setTimeStampOn(true);
        tap(a, 0, 0, ViewIds.incrementLayout);
        tap(a, 0, 0, ViewIds.decrementLayout);
        assertRows(a, 0, "Laps", "3");
        assertEquals(DateFormat.getDateInstance().format(new Date()), store.getDate(0, 0));
        assertEquals(DateFormat.getTimeInstance().format(new Date()), store.getTime(0, 0));
    }

    @Test
    public void numberDialogSetsTheCountAndTheStep() {
        page(0, "Laps");
        ActivityMain a = start();

        tap(a, 0, 0, ViewIds.counterCount);
        // Tapping the count opens the DialogEditCountIncrement dialog; confirming 42 sets the
        // count and closes the dialog.
        DialogFragment d = enter(a, "DialogEditCountIncrement", ViewIds.inputFieldId, "42", ViewIds.confirmButtonId);
        assertFalse(d.isAdded());
        assertRows(a, 0, "Laps", "42");

        // The step is edited through the same dialog tag; its field starts at the current step
        // with an explicit sign ("+1" for the default of 1).
        tap(a, 0, 0, ViewIds.incrementText);
        EditText step = AppDriver.dialog(a, "DialogEditCountIncrement").getDialog().findViewById(ViewIds.inputFieldId);
        assertEquals("+1", step.getText().toString());
        enter(a, "DialogEditCountIncrement", ViewIds.inputFieldId, "-5", ViewIds.confirmButtonId);
        assertEquals(-5, store.getIncrement(0, 0));
        assertEquals("-5", text(row(a, 0, 0), ViewIds.incrementText));
    }

    @Test
    public void renameStoresTheNameAndRefusesAnEmptyOne() {
        page(0, "Laps");
        ActivityMain a = start();
        tap(a, 0, 0, ViewIds.counterName);

        // An empty name gives the enterName toast, keeps the dialog open and leaves the stored
        // title alone. The same fragment then accepts "Sets" and closes.
        DialogFragment d = enter(a, "DialogEditCounterName", ViewIds.nameInput, "", ViewIds.saveButton);
        assertRefused(d, host.getString(StringIds.enterName));
        assertEquals("Laps", store.getTitle(0, 0));

        enter(a, "DialogEditCounterName", ViewIds.nameInput, "Sets", ViewIds.saveButton);
        assertFalse(d.isAdded());
        assertRows(a, 0, "Sets", "0");
    }

    @Test
    public void toggleShowsZeroAndASecondPressBringsTheCountBack() {
        page(0, "Laps");
        store.setCounterValue(0, 0, 7);
        ActivityMain a = start();

        // The first press shows 0 and stores 0. The second press brings back 7, so the earlier
        // value must be kept somewhere other than the counter value.
        tap(a, 0, 0, ViewIds.toggleButton);
        assertRows(a, 0, "Laps", "0");
        tap(a, 0, 0, ViewIds.toggleButton);
        assertRows(a, 0, "Laps", "7");
    }

    @Test
    public void toggledRowKeepsItsCountThroughAnAutoSort() {
        page(0, "A", "B");
        store.setCounterValue(0, 0, 7);
        store.setCounterValue(0, 1, 3);
        // With descending auto-sort, toggling A (7) to 0 moves it below B (3). The second toggle
        // therefore targets position 1, where A now sits, and A sorts back to the top at 7.
        store.setAutoSortStatus(0, ResourceMap.sortDescending);
        ActivityMain a = startPaid();

        tap(a, 0, 0, ViewIds.toggleButton);
        assertRows(a, 0, "B", "3", "A", "0");
        tap(a, 0, 1, ViewIds.toggleButton);
        assertRows(a, 0, "A", "7", "B", "3");
    }

    /** Ad-free options: the stored home page opens first, auto-sort follows each count, long presses add and subtract. */
    @Test
    public void adFreeHomePageAutoSortAndAddSubtract() {
        // Values are A 5, B 7 and C 1, and C steps by 5; descending order shows B, A, C.
        page(2, "A", "B", "C");
        store.setCounterValue(2, 0, 5);
        store.setCounterValue(2, 1, 7);
        store.setCounterValue(2, 2, 1);
        store.setIncrement(2, 2, 5);
        store.setHomePageId(2);
        store.setAddSub(true);
        store.setAutoSortStatus(2, ResourceMap.sortDescending);
        ActivityMain a = startPaid();

        // Paid mode offers three pages, opens on the stored home page 2 and marks it on the
        // right-hand icon.
        assertEquals(3, ((ViewPager2) a.findViewById(ViewIds.pager)).getAdapter().getItemCount());
        assertEquals(2, a.getCurrentPageId());
        assertEquals(DrawableIds.pageCurrentHome, icon(a, ViewIds.pageIconRight));
        assertRows(a, 2, "B", "7", "A", "5", "C", "1");

        // Position 2 holds C: 1 + 5 = 6, so C moves above A (5).
        tap(a, 2, 2, ViewIds.incrementLayout);
        assertRows(a, 2, "B", "7", "C", "6", "A", "5");

        // The long press on position 2, which now holds A (5), opens the add dialog; 5 + 10 = 15
        // sends A to the top.
        assertTrue(row(a, 2, 2).findViewById(ViewIds.incrementLayout).performLongClick());
        enter(a, "DialogEditCountAdd", ViewIds.inputFieldId, "10", ViewIds.confirmButtonId);
        assertRows(a, 2, "A", "15", "B", "7", "C", "6");

        // Position 0 is now A; 15 - 20 = -5 sends it to the bottom.
        assertTrue(row(a, 2, 0).findViewById(ViewIds.decrementLayout).performLongClick());
        enter(a, "DialogEditCountSub", ViewIds.inputFieldId, "20", ViewIds.confirmButtonId);
        assertRows(a, 2, "B", "7", "C", "6", "A", "-5");
    }

    @Test
    public void numberDialogRefusesEmptyAndOutOfRangeInputAndStaysOpen() {
        page(0, "High", "Low");
        // Both counts sit near the int limits, so adding 1000 to 2147483000, or taking 1000 from
        // -2147483000, would pass 2147483647 or -2147483648 and must be refused.
        store.setCounterValue(0, 0, 2147483000);
        store.setCounterValue(0, 1, -2147483000);
        store.setAddSub(true);
        ActivityMain a = startPaid();
        String empty = host.getString(StringIds.stringId64);
        // stringId64 is the toast for empty input and stringId34 the toast for input out of range;
        // a sign on its own counts as empty.
        String range = host.getString(StringIds.stringId34);
        String tag = "DialogEditCountIncrement";

        tap(a, 0, 0, ViewIds.counterCount);
        DialogFragment d = enter(a, tag, ViewIds.inputFieldId, "", ViewIds.confirmButtonId);
        assertRefused(d, empty);
        assertRefused(enter(a, tag, ViewIds.inputFieldId, "-", ViewIds.confirmButtonId), empty);
        // 3000000000 is above Integer.MAX_VALUE, and the 20-digit value is also beyond the long
        // range; both give the out-of-range toast.
        assertRefused(enter(a, tag, ViewIds.inputFieldId, "3000000000", ViewIds.confirmButtonId), range);
        assertRefused(enter(a, tag, ViewIds.inputFieldId, "99999999999999999999", ViewIds.confirmButtonId), range);
        // Clears the earlier toast, so the next check proves that the IME Done action itself
        // raised a new refusal.
        ShadowToast.reset();
        EditText field = d.getDialog().findViewById(ViewIds.inputFieldId);
        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertRefused(d, empty);
        // Cancel closes the dialog without saving anything.
        d.getDialog().findViewById(ViewIds.cancelButtonId).performClick();
        AppDriver.idle();

        tap(a, 0, 0, ViewIds.incrementText);
        assertRefused(enter(a, tag, ViewIds.inputFieldId, "+", ViewIds.confirmButtonId), empty);
        // -2147483649 is one below Integer.MIN_VALUE, so it is refused as a step.
        assertRefused(enter(a, tag, ViewIds.inputFieldId, "-2147483649", ViewIds.confirmButtonId), range);
        assertRefused(enter(a, tag, ViewIds.inputFieldId, "+99999999999999999999", ViewIds.confirmButtonId), range);

        // Add and subtract are refused when the result would overflow; the final checks confirm
        // that neither count nor the step changed.
        row(a, 0, 0).findViewById(ViewIds.incrementLayout).performLongClick();
        assertRefused(enter(a, "DialogEditCountAdd", ViewIds.inputFieldId, "1000", ViewIds.confirmButtonId), range);
        row(a, 0, 1).findViewById(ViewIds.decrementLayout).performLongClick();
        assertRefused(enter(a, "DialogEditCountSub", ViewIds.inputFieldId, "1000", ViewIds.confirmButtonId), range);
        assertRefused(enter(a, "DialogEditCountSub", ViewIds.inputFieldId, "", ViewIds.confirmButtonId), empty);

        assertRows(a, 0, "High", "2147483000", "Low", "-2147483000");
        assertEquals(1, store.getIncrement(0, 0));
    }

    @Test
    public void storeKeysAndDefaults() {
        // A slot never written returns defaults: title "Counter " plus index + 1, value 0, step 1,
        // null note, and the default date and time strings.
        assertEquals("Counter 3", store.getTitle(1, 2));
        assertEquals(0, store.getCounterValue(1, 2));
        assertEquals(1, store.getIncrement(1, 2));
        assertNull(store.getNote(1, 2));
        assertEquals(host.getString(StringIds.defaultDate), store.getDate(1, 2));
        assertEquals(host.getString(StringIds.defaultTime), store.getTime(1, 2));
        assertEquals(0, store.getCounterPanelCount(1));
        assertEquals(1, store.getPageColor(1));
        assertEquals(ResourceMap.sortNone, store.getAutoSortStatus(1));
        assertTrue(store.isTimeStampOn());
        assertFalse(store.isAddSub());
        // With no home page stored, this call returns 2.
        assertEquals(2, store.getHomePageId(2));
        // Built from the Application context. getPageColorWithDefault gives page 1 colour 3 and
        // page 2 colour 1, where getPageColor gave page 1 colour 1.
        PreferenceStore byContext = new PreferenceStore((Context) host.getApplication());
        assertEquals(3, byContext.getPageColorWithDefault(1));
        assertEquals(1, byContext.getPageColorWithDefault(2));

        // "page_index" keys keep page 1 index 12 apart from page 11 index 2.
        store.setTitle(1, 12, "T");
        store.setCounterValue(1, 12, 4);
        store.setIncrement(1, 12, 2);
        store.setNote(1, 12, "N");
        store.setDate(1, 12, "D");
        store.setTime(1, 12, "H");
        // Shows the raw key: the count for page 1, row 12 is stored under "1_12" in the
        // counterText file.
        assertEquals(4, host.getSharedPreferences("counterText", 0).getInt("1_12", 0));
        assertEquals(0, store.getCounterValue(11, 2));
        assertEquals("Counter 3", store.getTitle(11, 2));

        // clearCounter removes the slot's key from all six field files, not only the count.
        byContext.clearCounter(1, 12);
        for (String file : new String[] {"Titles", "counterText", "Increments", "Notes", "Dates", "Times"}) {
            assertFalse(file, host.getSharedPreferences(file, 0).contains("1_12"));
        }
    }

    /**
     * Checks all six stored fields of one page-0 slot directly in the store, without going through
     * the views.
     */
    private void assertSlot(int i, String title, int value, int inc, String note, String date, String time) {
        assertEquals(title, store.getTitle(0, i));
        assertEquals(value, store.getCounterValue(0, i));
        assertEquals(inc, store.getIncrement(0, i));
        assertEquals(note, store.getNote(0, i));
        assertEquals(date, store.getDate(0, i));
        assertEquals(time, store.getTime(0, i));
    }

    private void assertSlot(int i, int n) {
        // Expected contents of seeded slot n; for n = 2 that is "T2", 20, 3, "N2", "D2", "H2".
        assertSlot(i, "T" + n, 10 * n, n + 1, "N" + n, "D" + n, "H" + n);
    }

    /** removeCounter shifts later slots down and clears the last; insertCounter (undo) shifts them back up. */
    @Test
    public void removeAndInsertShiftAllSixStoredFields() {
        page(0, "T0", "T1", "T2", "T3");
        for (int i = 0; i < 4; i++) {
            store.setCounterValue(0, i, 10 * i);
            store.setIncrement(0, i, i + 1);
            store.setNote(0, i, "N" + i);
            store.setDate(0, i, "D" + i);
            store.setTime(0, i, "H" + i);
        }
        ActivityMain a = start();
        CounterAdapter adapter = (CounterAdapter) list(a, 0).getAdapter();

        // Deleting row 1 moves slots 2 and 3 down to 1 and 2; slot 3 goes back to defaults, with
        // title "Counter 4".
        adapter.deleteCounter(1);
        AppDriver.idle();
        assertRows(a, 0, "T0", "0", "T2", "20", "T3", "30");
        assertSlot(1, 2);
        assertSlot(2, 3);
        assertSlot(3, "Counter 4", 0, 1, null, host.getString(StringIds.defaultDate), host.getString(StringIds.defaultTime));

        // The snackbar's undo action puts the removed row back at index 1 and moves the later
        // slots up again with all six fields.
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        AppDriver.idle();
        assertRows(a, 0, "T0", "0", "T1", "10", "T2", "20", "T3", "30");
        for (int i = 0; i < 4; i++) {
            assertSlot(i, i);
        }

        // Deleting the last row shifts nothing, and its keys are removed; the missing Notes key
        // "0_3" shows this.
        adapter.deleteCounter(3);
        AppDriver.idle();
        assertRows(a, 0, "T0", "0", "T1", "10", "T2", "20");
        assertSlot(2, 2);
        assertFalse(host.getSharedPreferences("Notes", 0).contains("0_3"));
    }
}
