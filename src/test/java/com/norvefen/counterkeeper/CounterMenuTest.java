package com.norvefen.counterkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.counter.PreferenceStore;
import app.counter.ViewIds;

import com.android.billingclient.api.BillingClient;

import java.time.Duration;
import java.text.DateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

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
        DialogFragment tutorial = (DialogFragment) a.getSupportFragmentManager()
                .findFragmentById(ViewIds.navigationDrawerFragment).getChildFragmentManager().findFragmentByTag("tutorial");
        click(tutorial, ViewIds.negativeButtonId);
        a.getOnBackPressedDispatcher().onBackPressed();
        AppDriver.idle();
        store.setCounterPanelCount(0, rows.length);
        for (int i = 0; i < rows.length; i++) {
            store.setTitle(0, i, rows[i].split("=")[0]);
            store.setCounterValue(0, i, Integer.parseInt(rows[i].split("=")[1]));
        }
        ctl.pause().resume();
        AppDriver.idle();
    }

    private RecyclerView list() {
        return a.intervalList.firstPage.recyclerView;
    }

    private CounterAdapter.CounterViewHolder row(int i) {
        AppDriver.idle();
        return (CounterAdapter.CounterViewHolder) list().findViewHolderForAdapterPosition(i);
    }

    private void menu(int id) {
        a.onOptionsItemSelected(((Toolbar) a.findViewById(ViewIds.toolbar)).getMenu().findItem(id));
        AppDriver.idle();
    }

    private void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        AppDriver.idle();
    }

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
        start("A=1", "B=2", "C=3");
        store.setIncrement(0, 1, 5);
        store.setNote(0, 1, "n");
        store.setDate(0, 1, "d");
        store.setTime(0, 1, "t");
        row(1).removeButton.performClick();
        click(AppDriver.dialog(a, "DialogRemoveCounter"), ViewIds.buttonDelete);

        assertEquals("A=1 C=3", stored());
        assertEquals("A=1 C=3", shown());
        assertNull(store.getNote(0, 2));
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
        click(note, ViewIds.stampButton);

        Date now = new Date();
        assertEquals(DateFormat.getDateInstance().format(now), store.getDate(0, 0));
        assertEquals(DateFormat.getTimeInstance().format(now), store.getTime(0, 0));
        assertEquals(store.getDate(0, 0), ((TextView) note.getDialog().findViewById(ViewIds.stampDate)).getText().toString());
        assertEquals(store.getTime(0, 0), ((TextView) note.getDialog().findViewById(ViewIds.stampTime)).getText().toString());
        click(note, ViewIds.noteSave);

        assertEquals("milk", store.getNote(0, 0));
        assertNull(AppDriver.dialog(a, "DialogNote"));
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, y, 0));
        AppDriver.idle();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void paidDragMovesARowWithItsStoredFields() {
        BillingClient.setOwnedForTest("key1_adfree_unlockall");
        start("A=1", "B=2", "C=3");
        store.setNote(0, 0, "a");
        store.setDraggable(true);
        ctl.pause().resume();
        float y = row(0).itemView.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_MOVE, y + 5);
        touch(MotionEvent.ACTION_MOVE, y + row(2).itemView.getTop() + 10);
        touch(MotionEvent.ACTION_UP, y + row(2).itemView.getTop() + 10);

        assertEquals("B=2 C=3 A=1", stored());
        assertEquals("B=2 C=3 A=1", shown());
        assertEquals("a", store.getNote(0, 2));
    }
}
