package app.counter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

/**
 * Prompt asking the user to rate the app. Closing it without a button defers the next prompt by
 * bonusAmount more startups.
 */
public class RateDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * Startups added to the needed count each time the prompt is deferred, e.g. 10 needed becomes
     * 15.
     */
    final int bonusAmount = 5;
    LinearLayout headerLayout;
    TextView titleText;
    ScrollView scrollView;
    TextView messageText;
    LinearLayout checkRow;
    TextView subtitleText;
    CheckBox dontShowCheckBox;
    LinearLayout bodyLayout;
    TextView laterButton;
    TextView rateButton;
    ThemeResolver themeColors;
    PreferenceStore store;

    // initialize to indicate that the reward has not been claimed yet.
    private boolean rewardClaimed = false;

    /**
     * Fragments are recreated through a public no-argument constructor, so this one must stay.
     */
    public RateDialog()
    {

    }

    /*
     * Create dialog design.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // initialize stores and theme colors.
        store = new PreferenceStore(getActivity());
        themeColors = new ThemeResolver(requireContext());

        // build dialog layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // get layout inflater.
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // inflate layout.
        View layout = inflater.inflate(LayoutIds.dialogRate, null);

        // bind views to view fields.
        bindViews(layout);

        // apply theme colors.
        applyTheme();

        // generate and append appropriate message string.
        setMessageText();

        // apply inflated layout to window.
        builder.setView(layout);

        return builder.create();
    }

    /*
     * Bind views to object fields.
     */
    private void bindViews(View layout)
    {
        headerLayout = layout.findViewById(ViewIds.dialogHeader);
        titleText = layout.findViewById(ViewIds.dialogTitle);
        scrollView = layout.findViewById(ViewIds.rateScroll);
        messageText = layout.findViewById(ViewIds.rateMessage);
        checkRow = layout.findViewById(ViewIds.rateCheckRow);
        subtitleText = layout.findViewById(ViewIds.rateSubtitle);
        dontShowCheckBox = layout.findViewById(ViewIds.rateCheckBox);
        bodyLayout = layout.findViewById(ViewIds.dialogFooter);
        laterButton = layout.findViewById(ViewIds.buttonCancel);
        rateButton = layout.findViewById(ViewIds.buttonOpenMarket);

        // Only these three views reach onClick. Clicks on any other view return without closing.
        checkRow.setOnClickListener(this);
        laterButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
    }

    /*
     * Apply theme colors according to stored page index.
     */
    private void applyTheme()
    {
        // get page index.
        int index = store.getPageColorWithDefault(0);

        // Every color uses the single index from getPageColorWithDefault(0). Header and body share
        // the corner resource, and both buttons share tint and base.
        headerLayout.setBackgroundColor(getResources().getColor(themeColors.resolveCornerRes(index)));
        titleText.setTextColor(getResources().getColor(themeColors.resolveTintRes(index)));
        scrollView.setBackgroundColor(getResources().getColor(themeColors.resolveDefaultColorRes(index)));
        messageText.setTextColor(getResources().getColor(themeColors.resolveBannerRes(index)));
        checkRow.setBackgroundDrawable(getResources().getDrawable(themeColors.resolveFallbackRes(index)));
        subtitleText.setTextColor(getResources().getColor(themeColors.resolveOverlayRes(index)));
        bodyLayout.setBackgroundColor(getResources().getColor(themeColors.resolveCornerRes(index)));
        laterButton.setTextColor(getResources().getColor(themeColors.resolveTintRes(index)));
        rateButton.setTextColor(getResources().getColor(themeColors.resolveTintRes(index)));
        laterButton.setBackgroundDrawable(getResources().getDrawable(themeColors.resolveBaseRes(index)));
        rateButton.setBackgroundDrawable(getResources().getDrawable(themeColors.resolveBaseRes(index)));
    }

    /*
     * Build the message string from its three parts.
     */
    private void setMessageText()
    {
        // The three parts are joined by single spaces.
        messageText.setText(getString(StringIds.rateMessageStart) + " " + getString(StringIds.sharedText) + " " + getString(StringIds.rateMessageEnd));
    }

    /*
     * Open application page in market.
     */
    public void openMarketPage()
    {
        // open market app.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);

        // pass market address to intent.
        browserIntent.setData(Uri.parse(getString(StringIds.marketUrlPrefix) + getActivity().getPackageName()));

        // navigate to market page.
        startActivity(browserIntent);
    }

    /*
     * Toast the message passed.
     */
    public void showToast(String message)
    {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);

        // increment needed launches by the bonus amount if no button was clicked.
        if (!rewardClaimed)
        {
            // Runs only when no button set rewardClaimed first, so a close after a button adds
            // nothing here.
            store.setNoOfStartupsNeeded(store.getNoOfStartupsNeeded() + bonusAmount);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == checkRow)
        {
            // Forwards the row tap to the check box, so tapping the label toggles it too.
            dontShowCheckBox.performClick();
            return;
        }
        else if (v == laterButton)
        {
            // mark reward as claimed, so that no extra counts are added on cancel.
            rewardClaimed = true;

            // A checked box ends prompting for good. An unchecked box defers it by bonusAmount
            // startups, just like a plain close.
            if (dontShowCheckBox.isChecked())
            {
                // do not prompt for a review again.
                store.setOkToPromptForReview(false);
            }
            else
            {
                // increment needed launches by the bonus amount.
                store.setNoOfStartupsNeeded(store.getNoOfStartupsNeeded() + bonusAmount);
            }
        }
        else if (v == rateButton)
        {
            // mark reward as claimed, so that no extra counts are added on cancel.
            rewardClaimed = true;

            // store not to ask again.
            store.setOkToPromptForReview(false);

            try
            {
                // open market app.
                openMarketPage();

                // show confirmation message.
                showToast(getString(StringIds.rateToastMessage));
            }
            catch (ActivityNotFoundException e)
            {
                // No app can open the market address, so the dialog closes without the thanks.
            }
        }
        else
        {
            return;
        }

        // cancel dialog and exit.
        getDialog().cancel();
    }
}
