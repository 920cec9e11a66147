/*
 * Exercises ActivityFullScreen, which shows one counter row chosen by the PAGE_ID and SAVE_ID
 * intent extras. Before each test, raw preference files are seeded so that page 0 has two rows,
 * with row 1 at 7 and a step of 3. The screen is opened either through controller() or from a long
 * press in ActivityMain. Every check reads back both the view and a new PreferenceStore.
 * Text-to-speech runs in order: the call-out button starts a data check for a result, that result
 * leads to engine creation, and the engine's init status decides between enabling call-out and
 * showing an error dialog.
 */
package com.norvefen.counterkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.counter.ColorIds;
import app.counter.DrawableIds;
import app.counter.PreferenceStore;
import app.counter.StringIds;
import app.counter.ViewIds;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class FullScreenTest {

    /**
     * The same application context is used for seeding and for the direct preference checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Page 0 (colour 5, button style 3) holds two rows; row 1 counts 7 in steps of 3. */
    @Before
    public void seedPage() {
        // Keys are the page index, or "page_row" for row fields, so "0_1" means page 0, row 1,
        // matching PreferenceStore's key scheme.
        app.getSharedPreferences("existingNoOfCounterPanels", 0).edit().putInt("0", 2).commit();
        app.getSharedPreferences("pageColors", 0).edit().putInt("0", 5).commit();
        app.getSharedPreferences("newCounterButtons", 0).edit().putInt("0", 3).commit();
        app.getSharedPreferences("counterText", 0).edit().putInt("0_1", 7).commit();
        app.getSharedPreferences("Increments", 0).edit().putInt("0_1", 3).commit();
    }

    /**
     * Clears any product owned during a test, such as the one set in the banner test.
     */
    @After
    public void clearOwned() {
        BillingClient.setOwnedForTest(null);
    }

    /** Long-presses row 1's full-screen button in ActivityMain and returns the intent it starts. */
    private Intent longPressRow() {
        ActivityMain main = AppDriver.startMain().get();
        RecyclerView list = main.findViewById(ViewIds.ScoreView);
        // Child 1 of the list is row 1. The long press returns true when it is handled, and the
        // screen it starts is recorded as an intent, not launched.
        assertTrue(list.getChildAt(1).findViewById(ViewIds.fullscreenButton).performLongClick());
        return shadowOf(main).getNextStartedActivity();
    }

    private ActivityController<ActivityFullScreen> controller() {
        // Opens row 1 of page 0 without the purchase; setup() runs the activity through create,
        // start and resume.
        Intent intent = new Intent(app, ActivityFullScreen.class).putExtra("isKey1_Purchased", false)
                .putExtra("PAGE_ID", 0).putExtra("SAVE_ID", 1);
        ActivityController<ActivityFullScreen> c = Robolectric.buildActivity(ActivityFullScreen.class, intent).setup();
        AppDriver.idle();
        return c;
    }

    private ActivityFullScreen start() {
        return controller().get();
    }

    private void tap(ActivityFullScreen a, int id) {
        a.findViewById(id).performClick();
        AppDriver.idle();
    }

    private String text(ActivityFullScreen a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int icon(ActivityFullScreen a, int id) {
        return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private PreferenceStore store(ActivityFullScreen a) {
        // A new store on each call reads straight from preferences, so the checks see what the
        // activity wrote.
        return new PreferenceStore(a);
    }

    private AlertDialog latestDialog() {
        // Idles first so that a dialog posted by the last action is showing before the latest one
        // is fetched.
        AppDriver.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the call-out button and answers the TTS data check with resultCode. */
    private void callOutWithDataCheck(ActivityFullScreen a, int resultCode) {
        tap(a, ViewIds.callOutButton);
        // The call-out tap starts ACTION_CHECK_TTS_DATA for a result; receiveResult returns
        // resultCode as if the engine had answered.
        Intent check = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(a).receiveResult(check, resultCode, null);
        AppDriver.idle();
    }

    private void engineInit(int status) {
        // Calls the last engine's init listener directly, giving the engine start the chosen
        // status.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(status);
        AppDriver.idle();
    }

    @Test
    public void longPressShowsTheRowInPageColoursWithBannerOrNone() {
        Intent intent = longPressRow();
        // The long press passes the row index as SAVE_ID.
        assertEquals(1, intent.getIntExtra("SAVE_ID", -1));
        ActivityFullScreen a = Robolectric.buildActivity(ActivityFullScreen.class, intent).setup().get();
        AppDriver.idle();

        assertEquals(store(a).getTitle(0, 1), text(a, ViewIds.titleText));
        assertEquals("7", text(a, ViewIds.counterText));
        assertEquals("+3", text(a, ViewIds.incrementText));
        // Seeded colour 5 maps to colorFifth and button style 3 to drawableHeightThree; the
        // call-out icon starts in its off state, drawableShadowMany.
        assertEquals(a.getResources().getColor(ColorIds.colorFifth),
                ((ColorDrawable) a.findViewById(ViewIds.rootLayout).getBackground()).getColor());
        assertEquals(DrawableIds.drawableShadowMany, icon(a, ViewIds.callOutButton));
        assertEquals(DrawableIds.drawableHeightThree,
                shadowOf(a.findViewById(ViewIds.decrementArea).getBackground()).getCreatedFromResId());
        // The banner shows without the purchase and is gone once the product is owned.
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.bannerHolder).getVisibility());

        BillingClient.setOwnedForTest("key1_adfree_unlockall");
        ActivityFullScreen adFree = Robolectric.buildActivity(ActivityFullScreen.class, longPressRow()).setup().get();
        AppDriver.idle();
        assertEquals(View.GONE, adFree.findViewById(ViewIds.bannerHolder).getVisibility());
    }

    @Test
    public void tapsAndVolumeKeysCountAndStoreAtOnce() {
        // The seeded setting turns on volume-key counting. Expected trace: 7 + 3 = 10, then two
        // decrements give 4. A key-down is consumed but does not count; each key-up counts: up
        // gives 7, down gives 4, and up gives 7 again.
        app.getSharedPreferences("settingsChecks", 0).edit().putBoolean("4", true).commit();
        ActivityFullScreen a = start();
        tap(a, ViewIds.counterText);
        assertEquals("10", text(a, ViewIds.counterText));
        assertEquals(10, store(a).getCounterValue(0, 1));
        // Time stamps default to on, so the tap replaced the default date.
        assertNotEquals(a.getString(StringIds.defaultDate), store(a).getDate(0, 1));

        tap(a, ViewIds.decrementArea);
        tap(a, ViewIds.decrementArea);
        assertEquals(4, store(a).getCounterValue(0, 1));

        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(4, store(a).getCounterValue(0, 1));
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals("7", text(a, ViewIds.counterText));
        assertEquals(7, store(a).getCounterValue(0, 1));
    }

    @Test
    public void volumeKeysAndTimeStampsOffLeaveTheCountAndDateAlone() {
        ActivityFullScreen a = start();
        // Turned off after launch, yet it still applies to the next tap. Volume counting was never
        // enabled here, so key-up leaves the count at 10.
        store(a).setTimeStampOn(false);
        tap(a, ViewIds.counterText);
        assertEquals(10, store(a).getCounterValue(0, 1));
        assertEquals(a.getString(StringIds.defaultDate), store(a).getDate(0, 1));

        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(10, store(a).getCounterValue(0, 1));
    }

    @Test
    public void resetZeroesAndUndoRestoresUntilTheCountChanges() {
        ActivityFullScreen a = start();
        // The first press resets and stores 0, and the icon changes to drawableStateMany; the
        // second press brings back 7.
        tap(a, ViewIds.undoButton);
        assertEquals("0", text(a, ViewIds.counterText));
        assertEquals(0, store(a).getCounterValue(0, 1));
        assertEquals(DrawableIds.drawableStateMany, icon(a, ViewIds.undoButton));

        tap(a, ViewIds.undoButton);
        assertEquals("7", text(a, ViewIds.counterText));
        assertEquals(7, store(a).getCounterValue(0, 1));
        assertEquals(DrawableIds.drawableFillMany, icon(a, ViewIds.undoButton));

        // A reset followed by a count change (0 + 3 = 3) returns the button to reset mode, so the
        // next press resets to 0 again instead of bringing 7 back.
        tap(a, ViewIds.undoButton);
        tap(a, ViewIds.counterText);
        assertEquals(DrawableIds.drawableFillMany, icon(a, ViewIds.undoButton));
        tap(a, ViewIds.undoButton);
        assertEquals(0, store(a).getCounterValue(0, 1));
    }

    @Test
    public void vibrateButtonTogglesStoresAndBuzzesOrIsHiddenWithoutVibrator() {
        ActivityFullScreen a = start();
        // The vibrate toggle stores setting 3. A count tap then buzzes for 100 ms, and a decrement
        // tap for 200 ms.
        tap(a, ViewIds.vibrateButton);
        assertTrue(a.isSettingEnabled(3));
        assertEquals(DrawableIds.drawableRippleMany, icon(a, ViewIds.vibrateButton));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        tap(a, ViewIds.counterText);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        tap(a, ViewIds.decrementArea);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());

        tap(a, ViewIds.vibrateButton);
        assertFalse(a.isSettingEnabled(3));
        // A new launch on a device without a vibrator hides the button.
        shadowOf(vibrator).setHasVibrator(false);
        assertEquals(View.GONE, start().findViewById(ViewIds.vibrateButton).getVisibility());
    }

    @Test
    public void incrementAndNameDialogsStoreAndShowTheNewValues() {
        ActivityFullScreen a = start();
        tap(a, ViewIds.incrementText);
        DialogFragment edit = AppDriver.dialog(a, "DialogEditCountIncrement");
        EditText input = edit.getDialog().findViewById(ViewIds.inputFieldId);
        // The field starts at the step with its sign. After -2 is saved, a tap takes 7 to 5.
        assertEquals("+3", input.getText().toString());
        input.setText("-2");
        edit.getDialog().findViewById(ViewIds.confirmButtonId).performClick();
        AppDriver.idle();
        assertEquals("-2", text(a, ViewIds.incrementText));
        assertEquals(-2, store(a).getIncrement(0, 1));
        tap(a, ViewIds.counterText);
        assertEquals(5, store(a).getCounterValue(0, 1));

        tap(a, ViewIds.titleText);
        DialogFragment name = AppDriver.dialog(a, "DialogEditCounterName");
        ((EditText) name.getDialog().findViewById(ViewIds.nameInput)).setText("Laps");
        name.getDialog().findViewById(ViewIds.saveButton).performClick();
        AppDriver.idle();
        assertEquals("Laps", text(a, ViewIds.titleText));
        assertEquals("Laps", store(a).getTitle(0, 1));
    }

    @Test
    public void acceptedDataCheckStartsTheEngineAndSpeaksEachMultiple() {
        // The default locale is made available so the language check passes. With interval 5, the
        // taps take 7 to 10 (spoken) and to 13 (not spoken).
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        app.getSharedPreferences("settingsData", 0).edit().putInt("callOutInterval", 5).commit();
        ActivityFullScreen a = start();
        callOutWithDataCheck(a, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        engineInit(TextToSpeech.SUCCESS);
        assertTrue(store(a).isTtsReady());
        assertTrue(store(a).getCheckState(ResourceMap.callOutOption));
        assertEquals(DrawableIds.drawableAlphaMany, icon(a, ViewIds.callOutButton));

        tap(a, ViewIds.counterText);
        tap(a, ViewIds.counterText);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(Arrays.asList("10"), shadowOf(tts).getSpokenTextList());
        assertEquals(Locale.getDefault(), shadowOf(tts).getCurrentLanguage());

        // Call-out is turned off, so the decrement back to 10 is not spoken and the list stays at
        // one entry.
        tap(a, ViewIds.callOutButton);
        tap(a, ViewIds.decrementArea);
        assertEquals(1, shadowOf(tts).getSpokenTextList().size());
    }

    @Test
    public void declinedDataCheckOffersInstallAndReportsNotReady() {
        ActivityFullScreen a = start();
        // A failed data check shows the ttsDeclined prompt; its negative button leaves call-out
        // off.
        callOutWithDataCheck(a, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        AlertDialog prompt = latestDialog();
        assertEquals(a.getString(StringIds.ttsDeclined), message(prompt));
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertFalse(store(a).getCheckState(ResourceMap.callOutOption));
        assertEquals(DrawableIds.drawableShadowMany, icon(a, ViewIds.callOutButton));

        callOutWithDataCheck(a, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        // The positive button shows the ttsInstalling message and starts ACTION_INSTALL_TTS_DATA,
        // while the ready flag stays false.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(a.getString(StringIds.ttsInstalling), message(latestDialog()));
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(store(a).isTtsReady());
    }

    @Test
    public void initFailureAndMissingLanguageShowTheirDialogsAndReportNotReady() {
        ActivityFullScreen a = start();
        callOutWithDataCheck(a, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        // An ERROR init shows a dialog containing "ERR: -1" (TextToSpeech.ERROR is -1), leaves
        // call-out off and shuts the engine down.
        engineInit(TextToSpeech.ERROR);
        assertTrue(message(latestDialog()).contains("ERR: -1"));
        assertFalse(store(a).getCheckState(ResourceMap.callOutOption));
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());

        // The stored ready flag skips the data check: the engine starts at once.
        tap(a, ViewIds.callOutButton);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        engineInit(TextToSpeech.SUCCESS);
        // The engine starts, but the default locale was never made available, so the language
        // dialog appears and call-out stays off.
        assertTrue(message(latestDialog()).startsWith(a.getString(StringIds.ttsLanguageStart)));
        assertFalse(store(a).getCheckState(ResourceMap.callOutOption));
        assertEquals(DrawableIds.drawableShadowMany, icon(a, ViewIds.callOutButton));
    }

    @Test
    public void resetAndCallOutSurviveRecreation() {
        // Resets the count and presses call-out, then recreates the activity. Afterwards the
        // screen still shows 0, the reset icon and the call-out icon drawableAlphaMany.
        ActivityController<ActivityFullScreen> c = controller();
        tap(c.get(), ViewIds.undoButton);
        tap(c.get(), ViewIds.callOutButton);
        c.recreate();
        AppDriver.idle();
        ActivityFullScreen a = c.get();
        assertEquals("0", text(a, ViewIds.counterText));
        assertEquals(DrawableIds.drawableStateMany, icon(a, ViewIds.undoButton));
        assertEquals(DrawableIds.drawableAlphaMany, icon(a, ViewIds.callOutButton));
        // Undo still brings back 7 after recreation, so the value from before the reset survives
        // it.
        tap(a, ViewIds.undoButton);
        assertEquals("7", text(a, ViewIds.counterText));
        assertEquals(7, store(a).getCounterValue(0, 1));
    }
}
