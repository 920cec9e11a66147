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
    public void q0(Bundle savedInstanceState)
    {
        // store is set here and used only by the click handlers.
        super.q0(savedInstanceState);

        // initialize preference store.
        store = new PreferenceStore(k());
    }

    /*
     * Create dialog design.
     */
    @Override
    public Dialog Q1(Bundle savedInstanceState)
    {
        // build dialog layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(k());

        // get layout inflater.
        LayoutInflater inflater = k().getLayoutInflater();

        // inflate layout.
        View layout = inflater.inflate(LayoutIds.dialogConsent, null);

        // bind views to view objects.
        ((TextView) layout.findViewById(ViewIds.consentTitleText)).setText(V(StringIds.consentTitle) + "\n " + V(StringIds.sharedText));
        ((TextView) layout.findViewById(ViewIds.consentSubtitleText)).setText(V(StringIds.sharedText) + " " + V(StringIds.consentSubtitleEnd));
        // LinkMovementMethod makes links in this text respond to taps. Without it they would
        // render but do nothing.
        TextView privacyTextView = ((TextView) layout.findViewById(ViewIds.privacyLink));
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
        messageText = (TextView) layout.findViewById(ViewIds.consentMessage);
        yesButton = (Button) layout.findViewById(ViewIds.buttonYes);
        noButton = (Button) layout.findViewById(ViewIds.buttonNo);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    /*
     * Build the message string from its two parts.
     */
    private void setMessageText(View layout)
    {
        // The two parts are joined by one space.
        String message = V(StringIds.consentMessageStart) + " " + V(StringIds.consentMessageEnd);

        // update message text.
        ((TextView) layout.findViewById(ViewIds.consentMessage)).setText(message);
    }

    @Override
    public void v0()
    {
        super.v0();
    }

    @Override
    public void M1()
    {
        super.M1();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // close activity on close, there's no way to go back.
        k().finish();

        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks on any other view do nothing.
        if (v == yesButton)
        {
            resetApplication();
        }
        else if (v == noButton)
        {
            decline();
        }
    }

    /*
     * Store the accepted consent and let the main activity continue.
     */
    private void resetApplication()
    {
        // user accepted the consent.
        store.setConsent(true);

        // Consent is stored before the ActivityMain calls, which then run in order: setup,
        // refresh, startup content.
        M1();

        ((ActivityMain) k()).setupAfterConsent(null);
        ((ActivityMain) k()).refreshViews();
        ((ActivityMain) k()).showStartupContent();
    }

    /*
     * Handle event when user declines consent.
     */
    private void decline()
    {
        // user declined the consent.
        store.setConsent(false);

        O1().cancel();
    }
}
