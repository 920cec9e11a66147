/*
 * Robolectric tests of the counter page's rows and toolbar menu: delete with undo, notes with date
 * and time stamps, dragging, reset, delete all, sorting, auto sort, compact view, the
 * locked-feature dialog and page statistics. Each test writes rows into PreferenceStore as
 * title=value pairs and reloads the page by pausing and resuming, then compares what the store
 * holds (stored) with what the first page shows (shown). Paid behavior is unlocked by marking the
 * ad-free product as owned before start, and clearOwned resets that after each test.
 */
package com.norvefen.counterkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.counter.PreferenceStore;
import app.counter.StringIds;
import app.counter.ViewIds;

import com.android.billingclient.api.BillingClient;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CounterMenuTest {

    private ActivityController<ActivityMain> ctl;
    private ActivityMain a;
    private PreferenceStore store;

    @After
    public void clearOwned() {
        BillingClient.setOwnedForTest(null);
    }

    /** Starts past consent, closes the tutorial and the drawer, then stores rows "title=value" on page 0. */
    private void start(String... rows) {
        ctl = AppDriver.startMain();
        a = ctl.get();
        store = new PreferenceStore(a);
        AppDriver.closeTutorial(a);
        // settle runs after the tutorial closes and again after the back press, so each drawer
        // move has finished before rows are written.
        settle();
        a.getOnBackPressedDispatcher().onBackPressed();
        settle();
        rows(rows);
    }

    /** Lets the drawer slide: draws frames, which drive its animation, as the screen would. */
    private void settle() {
        for (int f = 0; f < 60; f++) {
            // The frames go into a 1×1 bitmap whose pixels are thrown away; only the draw pass
            // matters. Sixty 16 ms steps move the clock 960 ms.
            a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Stores the rows and reloads the page, as on a return to the app. */
    private void rows(String... rows) {
        // The count is stored first, then each row's title and value; no other field is written,
        // so a note set earlier stays attached to its index.
        store.setCounterPanelCount(0, rows.length);
        for (int i = 0; i < rows.length; i++) {
            store.setTitle(0, i, rows[i].split("=")[0]);
            store.setCounterValue(0, i, Integer.parseInt(rows[i].split("=")[1]));
        }
        ctl.pause().resume();
        AppDriver.idle();
    }

    private RecyclerView list() {
        return a.counterPager.firstPage.recyclerView;
    }

    private CounterAdapter.CounterViewHolder row(int i) {
        AppDriver.idle();
        // Returns null for a row that is not laid out, which makes callers throw
        // NullPointerException.
        return (CounterAdapter.CounterViewHolder) list().findViewHolderForAdapterPosition(i);
    }

    private MenuItem item(int id) {
        return ((Toolbar) a.findViewById(ViewIds.toolbar)).getMenu().findItem(id);
    }

    private void menu(int id) {
        a.onOptionsItemSelected(item(id));
        AppDriver.idle();
    }

    private void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        AppDriver.idle();
    }

    /**
     * Both strings use the form "A=1 B=2" with no trailing space, and are empty when there are no
     * rows, so stored and shown results compare directly.
     */
    private String shown() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            b.append(row(i).nameText.getText()).append('=').append(row(i).countText.getText()).append(' ');
        }
        return b.toString().trim();
    }

    private String stored() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < store.getCounterPanelCount(0); i++) {
            b.append(store.getTitle(0, i)).append('=').append(store.getCounterValue(0, i)).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void deleteRemovesTheRowAndUndoRestoresAllSixFields() {
        // Row B gets an increment, note, date and time besides its title and value, so undo has
        // six fields to bring back.
        start("A=1", "B=2", "C=3");
        store.setIncrement(0, 1, 5);
        store.setNote(0, 1, "n");
        store.setDate(0, 1, "d");
        store.setTime(0, 1, "t");
        row(1).removeButton.performClick();
        DialogFragment delete = AppDriver.dialog(a, "DialogRemoveCounter");
        assertTrue(((TextView) delete.getDialog().findViewById(ViewIds.dialogTitle)).getText().toString().endsWith(" B?"));
        click(delete, ViewIds.buttonDelete);

        // After the delete C moves to index 1, and the freed last slot, index 2, holds no note.
        assertEquals("A=1 C=3", stored());
        assertEquals("A=1 C=3", shown());
        assertNull(store.getNote(0, 2));
        // The undo is the action of the Snackbar that the delete shows; afterwards the increment 5
        // appears on row B as +5.
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        AppDriver.idle();

        assertEquals("A=1 B=2 C=3", stored());
        assertEquals("A=1 B=2 C=3", shown());
        assertEquals("5 n d t", store.getIncrement(0, 1) + " " + store.getNote(0, 1) + " "
                + store.getDate(0, 1) + " " + store.getTime(0, 1));
        assertEquals("+5", row(1).stepText.getText().toString());
    }

    @Test
    public void noteDialogSavesTheNoteAndStampsDateAndTime() {
        start("A=4");
        row(0).noteButton.performClick();
        DialogFragment note = AppDriver.dialog(a, "DialogNote");
        assertEquals("A", ((TextView) note.getDialog().findViewById(ViewIds.noteName)).getText().toString());
        ((EditText) note.getDialog().findViewById(ViewIds.noteInput)).setText("milk");
        Date before = new Date();
        // The stamp is checked against times taken just before and after the click, so a change of
        // date or minute during the click still passes.
        click(note, ViewIds.stampButton);
        Date after = new Date();

        assertTrue(Arrays.asList(DateFormat.getDateInstance().format(before), DateFormat.getDateInstance().format(after))
                .contains(store.getDate(0, 0)));
        assertTrue(Arrays.asList(DateFormat.getTimeInstance().format(before), DateFormat.getTimeInstance().format(after))
                .contains(store.getTime(0, 0)));
        // The dialog shows the stamp it stored; saving then stores the note text and closes the
        // dialog.
        assertEquals(store.getDate(0, 0), ((TextView) note.getDialog().findViewById(ViewIds.stampDate)).getText().toString());
        assertEquals(store.getTime(0, 0), ((TextView) note.getDialog().findViewById(ViewIds.stampTime)).getText().toString());
        click(note, ViewIds.noteSave);

        assertEquals("milk", store.getNote(0, 0));
        assertNull(AppDriver.dialog(a, "DialogNote"));
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event is a fresh MotionEvent at x 20 whose down time equals its event time,
        // dispatched to the list directly rather than through the window.
        list().dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, y, 0));
        AppDriver.idle();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void paidDragMovesARowWithItsStoredFields() {
        BillingClient.setOwnedForTest("key1_adfree_unlockall");
        start();
        // The note is set on index 0 before rows() writes titles and values, so it belongs to A,
        // and the drag must carry it to A's new index 2; dragging is switched on before the reload
        // so the page picks it up.
        store.setNote(0, 0, "a");
        store.setDraggable(true);
        rows("A=1", "B=2", "C=3");
        float y = row(0).itemView.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, y);
        // Holding for a second lets a long press start the drag; a small move follows, then a move
        // past the top of row 2 and the release there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_MOVE, y + 5);
        touch(MotionEvent.ACTION_MOVE, y + row(2).itemView.getTop() + 10);
        touch(MotionEvent.ACTION_UP, y + row(2).itemView.getTop() + 10);

        assertEquals("B=2 C=3 A=1", stored());
        assertEquals("B=2 C=3 A=1", shown());
        assertEquals("a", store.getNote(0, 2));
    }

    @Test
    public void menuResetsAllCountsAndDeletesAllCounters() {
        start("A=3", "B=5");
        // Reset zeroes every value and keeps the titles.
        menu(ViewIds.menuReset);
        assertEquals("A=0 B=0", stored());
        assertEquals("A=0 B=0", shown());

        // The menuHelp item opens the dialog tagged tutorial, and its positive button deletes
        // every counter on page 0; slot 0's title then reads counterTitle plus " 1".
        menu(ViewIds.menuHelp);
        click(AppDriver.dialog(a, "tutorial"), ViewIds.positiveButtonId);
        assertEquals(0, store.getCounterPanelCount(0));
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(a.getString(StringIds.counterTitle) + " 1", store.getTitle(0, 0));
    }

    @Test
    public void sortsByNameAndValueMoveAllFields() {
        start("b=3", "C=1", "a=2");
        store.setNote(0, 1, "c");
        // Name sorts ignore case: ascending gives a, b, C and descending C, b, a.
        menu(ViewIds.menuSortAscending);
        assertEquals("a=2 b=3 C=1", stored());
        assertEquals("a=2 b=3 C=1", shown());
        menu(ViewIds.menuSortDescending);
        assertEquals("C=1 b=3 a=2", stored());
        // menuDone orders by value ascending (1, 2, 3) and menuUndo by value descending (3, 2, 1);
        // the note set on C at index 1 moves with C to index 2.
        menu(ViewIds.menuDone);
        assertEquals("C=1 a=2 b=3", stored());
        menu(ViewIds.menuUndo);
        assertEquals("b=3 a=2 C=1", stored());
        assertEquals("b=3 a=2 C=1", shown());
        assertEquals("c", store.getNote(0, 2));
    }

    @Test
    public void paidMenuCyclesAutoSortAndTogglesCompactView() {
        BillingClient.setOwnedForTest("key1_adfree_unlockall");
        start("A=1", "B=3", "C=2");
        // The toggle cycles none, descending, ascending, none: descending by value puts B=3 first,
        // ascending stores A=1 C=2 B=3, and none keeps that order.
        menu(ViewIds.menuStatusToggle);
        assertEquals(ResourceMap.sortDescending, store.getAutoSortStatus(0));
        assertEquals("B=3 C=2 A=1", shown());
        assertEquals(a.getString(StringIds.statusTypeFirst), item(ViewIds.menuStatusToggle).getTitle().toString());
        menu(ViewIds.menuStatusToggle);
        assertEquals(ResourceMap.sortAscending, store.getAutoSortStatus(0));
        assertEquals("A=1 C=2 B=3", stored());
        menu(ViewIds.menuStatusToggle);
        assertEquals(ResourceMap.sortNone, store.getAutoSortStatus(0));
        assertEquals("A=1 C=2 B=3", stored());
        // A fourth toggle turns auto sort on again, and a manual name sort sets it back to none
        // before ordering A, B, C.
        menu(ViewIds.menuStatusToggle);
        menu(ViewIds.menuSortAscending);
        assertEquals(ResourceMap.sortNone, store.getAutoSortStatus(0));
        assertEquals("A=1 B=3 C=2", shown());

        assertTrue(row(0).sumText.isShown());
        // menuPrice switches page 0 to the compact view, which hides the row's sum and retitles
        // the item to the expanded-view title.
        menu(ViewIds.menuPrice);
        assertTrue(store.isCompact(0));
        assertFalse(row(0).sumText.isShown());
        assertEquals(a.getString(StringIds.titleExpandedView), item(ViewIds.menuPrice).getTitle().toString());
        assertNull(AppDriver.dialog(a, "locked_feature"));
    }

    @Test
    public void freeMenuShowsTheLockedFeatureDialog() {
        start("A=1", "B=3");
        // Without the ad-free product both paid items open the locked dialog and change nothing:
        // no auto sort, no compact view, order kept, and menuPrice's title ends in " ($)".
        menu(ViewIds.menuStatusToggle);
        DialogFragment locked = AppDriver.dialog(a, "locked_feature");
        assertEquals(a.getString(StringIds.stringId09),
                ((TextView) locked.getDialog().findViewById(ViewIds.titleId)).getText().toString());
        click(locked, ViewIds.negativeButtonId);
        menu(ViewIds.menuPrice);
        assertTrue(AppDriver.dialog(a, "locked_feature").getDialog().isShowing());
        assertEquals(ResourceMap.sortNone, store.getAutoSortStatus(0));
        assertFalse(store.isCompact(0));
        assertEquals("A=1 B=3", shown());
        assertTrue(item(ViewIds.menuPrice).getTitle().toString().endsWith(" ($)"));
    }

    @Test
    public void pageStatsShowTheFiguresAndToastTheHolders() {
        start();
        menu(ViewIds.menuPageOptions);
        Dialog stats = AppDriver.dialog(a, "DialogPageOptions").getDialog();
        // An empty page shows all five figures as 0.0 and the max holders as "-".
        assertEquals("0.0 0.0 0.0 0.0 0.0", figures(stats));
        stats.findViewById(ViewIds.statsMaxRow).performClick();
        assertEquals(a.getString(StringIds.maxLabel) + ": -", ShadowToast.getTextOfLatestToast());
        stats.cancel();
        AppDriver.idle();

        rows("A=6", "B=2", "C=6");
        menu(ViewIds.menuPageOptions);
        stats = AppDriver.dialog(a, "DialogPageOptions").getDialog();
        // For 6, 2 and 6: three counters, total 14, average 14 / 3 = 4.67 shown as 4.7, max 6 and
        // min 2; the max toast lists both A and C, one per line, and the min toast lists B.
        assertEquals("3.0 14.0 4.7 6.0 2.0", figures(stats));
        stats.findViewById(ViewIds.statsMaxRow).performClick();
        assertEquals(a.getString(StringIds.maxLabel) + ": \nA\nC", ShadowToast.getTextOfLatestToast());
        stats.findViewById(ViewIds.statsMinRow).performClick();
        assertEquals(a.getString(StringIds.minLabel) + ": \nB", ShadowToast.getTextOfLatestToast());
    }

    private String figures(Dialog d) {
        StringBuilder b = new StringBuilder();
        for (int id : new int[] {ViewIds.statsPagesText, ViewIds.statsTotalText, ViewIds.statsAverageText,
                ViewIds.statsMaxText, ViewIds.statsMinText}) {
            b.append(((TextView) d.findViewById(id)).getText()).append(' ');
        }
        return b.toString().trim();
    }
}
