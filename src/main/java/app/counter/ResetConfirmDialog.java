package app.counter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norvefen.counterkeeper.ActivityMain;

/**
 * Consent prompt. Yes stores consent and hands control back to the main activity, no stores
 * refusal, and any cancel finishes the activity.
 */
public class ResetConfirmDialog extends DialogFragment implements View.OnClickListener
{
    private TextView messageText;
    Button yesButton;
    Button noButton;

    PreferenceStore store;

    public ResetConfirmDialog()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // store is set here and used only by the click handlers.
        super.onCreate(savedInstanceState);

        // initialize preference store.
        store = new PreferenceStore(getActivity());
    }

    /*
     * Create dialog design.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // build dialog layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // get layout inflater.
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // inflate layout.
        View layout = inflater.inflate(LayoutIds.dialogConsent, null);

        // bind views to view objects.
        ((TextView) layout.findViewById(ViewIds.consentTitleText)).setText(getString(StringIds.consentTitle) + "\n " + getString(StringIds.sharedText));
        ((TextView) layout.findViewById(ViewIds.consentSubtitleText)).setText(getString(StringIds.sharedText) + " " + getString(StringIds.consentSubtitleEnd));
        // LinkMovementMethod makes links in this text respond to taps. Without it they would
        // render but do nothing.
        TextView privacyTextView = layout.findViewById(ViewIds.privacyLink);
        privacyTextView.setText(StringIds.privacyLinkText);
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // bind views from layout to view fields.
        bindViews(layout);

        // set text views content.
        setMessageText(layout);

        // apply inflated layout to window.
        builder.setView(layout);

        return builder.create();
    }

    /*
     * Bind views to object fields.
     */
    private void bindViews(View layout)
    {
        // Bound here, though setMessageText looks the same view up again by id.
        messageText = layout.findViewById(ViewIds.consentMessage);
        yesButton = layout.findViewById(ViewIds.buttonYes);
        noButton = layout.findViewById(ViewIds.buttonNo);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    /*
     * Build the message string from its two parts.
     */
    private void setMessageText(View layout)
    {
        // The two parts are joined by one space.
        String message = getString(StringIds.consentMessageStart) + " " + getString(StringIds.consentMessageEnd);

        // update message text.
        ((TextView) layout.findViewById(ViewIds.consentMessage)).setText(message);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // close activity on close, there's no way to go back.
        getActivity().finish();

        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks on any other view do nothing.
        if (v == yesButton)
        {
            acceptConsent();
        }
        else if (v == noButton)
        {
            decline();
        }
    }

    /*
     * Store the accepted consent and let the main activity continue.
     */
    private void acceptConsent()
    {
        // user accepted the consent.
        store.setConsent(true);

        // Consent is stored before the ActivityMain calls, which then run in order: setup,
        // refresh, startup content.
        dismiss();

        ((ActivityMain) getActivity()).initFromBundle(null);
        ((ActivityMain) getActivity()).refreshBannerUi();
        ((ActivityMain) getActivity()).onBannerReady();
    }

    /*
     * Handle event when user declines consent.
     */
    private void decline()
    {
        // user declined the consent.
        store.setConsent(false);

        getDialog().cancel();
    }
}
