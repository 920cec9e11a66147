/*
 * Every helper idles the main looper before or after it acts, so queued fragment transactions and
 * posted callbacks have run before a test looks at the screen. startMain builds on dialog and idle
 * to get past the first-run consent.
 */
package com.norvefen.counterkeeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.counter.ViewIds;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper: drives the app the way a user does. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Runs everything that is due on the main looper, billing and ad answers included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A dialog fragment shown under tag, or null. */
    public static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Without the idle, a dialog shown just before would still sit in a pending transaction
        // and the lookup would miss it.
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The tutorial that the navigation drawer shows, or null. */
    public static DialogFragment tutorial(FragmentActivity activity) {
        idle();
        // The tutorial is a child of the drawer fragment, so only that fragment's child manager
        // finds it by tag; a missing drawer fragment throws NullPointerException here.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.navigationDrawerFragment)
                .getChildFragmentManager().findFragmentByTag("tutorial");
    }

    /** Closes the tutorial with its one button. */
    public static void closeTutorial(FragmentActivity activity) {
        ((AlertDialog) tutorial(activity).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Starts ActivityMain and accepts the consent dialog, as on a first run. */
    public static ActivityController<ActivityMain> startMain() {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        idle();
        DialogFragment consent = dialog(controller.get(), "dialogWelcome");
        // With no dialog under that tag there is nothing to click; the controller is returned
        // either way so callers can drive the lifecycle.
        if (consent != null) {
            consent.getDialog().findViewById(ViewIds.buttonYes).performClick();
            idle();
        }
        return controller;
    }
}
