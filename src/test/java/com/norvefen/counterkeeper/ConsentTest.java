/*
 * Robolectric tests of the first-start consent dialog tagged dialogWelcome: yes stores consent and
 * leaves the counter list showing under the counters title, while no leaves consent unset and
 * finishes ActivityMain.
 */
package com.norvefen.counterkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.counter.PreferenceStore;
import app.counter.ResetConfirmDialog;
import app.counter.StringIds;
import app.counter.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    private ActivityMain start() {
        // Builds ActivityMain directly rather than through AppDriver.startMain, which would answer
        // the consent dialog itself.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        AppDriver.idle();
        return activity;
    }

    private DialogFragment consentDialog(ActivityMain activity) {
        DialogFragment dialog = AppDriver.dialog(activity, "dialogWelcome");
        // Fails if the tag holds anything other than a ResetConfirmDialog, or nothing at all.
        assertTrue(dialog instanceof ResetConfirmDialog);
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    @Test
    public void yesStoresConsentAndShowsTheCounters() {
        ActivityMain activity = start();
        // The stored consent flag is read back below through a new PreferenceStore on the same
        // activity.
        consentDialog(activity).getDialog().findViewById(ViewIds.buttonYes).performClick();
        AppDriver.idle();

        assertTrue(new PreferenceStore(activity).isConsent());
        assertEquals(activity.getString(StringIds.titleCounters), activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(ViewIds.ScoreView);
        assertNotNull(list);
        assertTrue(list.isShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noClosesTheActivity() {
        ActivityMain activity = start();
        consentDialog(activity).getDialog().findViewById(ViewIds.buttonNo).performClick();
        AppDriver.idle();

        assertFalse(new PreferenceStore(activity).isConsent());
        assertTrue(activity.isFinishing());
    }
}
