/*
 * Builds a plain AlertDialog with a title, a message and one button, all taken from StringIds,
 * each time the fragment manager asks the fragment for its dialog.
 */
package core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.counter.StringIds;

/**
 * How-to of the app, shown by the navigation drawer on first run and from its Tutorial row. Its
 * one button dismisses it; it changes no counter and no setting.
 */
public class FragTutorialDialog extends DialogFragment
{
    /*
     * Create dialog design.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // With a null listener the button only triggers AlertDialog's own dismissal; no code of
        // the app runs on the click.
        return new AlertDialog.Builder(getActivity())
                .setTitle(StringIds.tutorialTitle)
                .setMessage(StringIds.tutorialMessage)
                .setPositiveButton(StringIds.tutorialClose, null)
                .create();
    }
}
