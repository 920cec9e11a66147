package app.counter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norvefen.counterkeeper.ActivityMain;
import com.norvefen.counterkeeper.CounterAdapter;
import com.norvefen.counterkeeper.ResourceMap;

/**
 * Confirms deleting one entry of a timer. Delete removes the entry through the adapter passed to
 * the constructor.
 */
public class TimerActionDialog extends DialogFragment implements View.OnClickListener
{
    LinearLayout headerLayout;
    LinearLayout bodyLayout;
    TextView titleText;
    TextView messageText;
    TextView deleteButton;
    TextView cancelButton;

    ThemeResolver themeColors;
    PreferenceStore store;

    // timer manager (timer adapter).
    CounterAdapter timerManager;

    /**
     * Both are read in onCreateDialog from the arguments under "timerID" and ResourceMap.listIdKey.
     * They pick the title shown and the entry removed.
     */
    int timerId;
    int entryId;

    /*
     * Constructor taking the timer manager (timer adapter) that contains the function to delete entries.
     */
    public TimerActionDialog(CounterAdapter adapter)
    {
        // The delete branch of onClick needs this constructor. The no-argument one leaves
        // timerManager null.
        this.timerManager = adapter;
    }

    public TimerActionDialog()
    {

    }

    /*
     * Create dialog design.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // get timer id from arguments.
        timerId = getArguments().getInt("timerID");

        // get timer entry id from arguments.
        entryId = getArguments().getInt(ResourceMap.listIdKey);

        // initialize stores and theme colors.
        store = new PreferenceStore(getActivity());
        themeColors = new ThemeResolver(requireContext());

        // build dialog layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // get layout inflater.
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // inflate layout.
        View layout = inflater.inflate(LayoutIds.dialogDeleteEntry, null);

        // bind views to view fields.
        bindViews(layout);

        // apply theme colors.
        applyColors();

        // update texts to representative timer.
        updateTexts();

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
        bodyLayout = layout.findViewById(ViewIds.dialogFooter);
        titleText = layout.findViewById(ViewIds.dialogTitle);
        messageText = layout.findViewById(ViewIds.dialogMessage);
        deleteButton = layout.findViewById(ViewIds.buttonDelete);
        cancelButton = layout.findViewById(ViewIds.buttonCancel);

        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /*
     * Apply theme colors according to saved page color.
     */
    private void applyColors()
    {
        // get theme page index.
        int index = store.getPageColor(timerId);

        // Header and body follow the timer's page color. Title text and buttons always use style
        // 1.
        headerLayout.setBackgroundColor(getResources().getColor(themeColors.resolveRadiusRes(index)));
        titleText.setTextColor(getResources().getColor(themeColors.resolveTintRes(1)));
        deleteButton.setTextColor(getResources().getColor(themeColors.resolveTintRes(1)));
        cancelButton.setTextColor(getResources().getColor(themeColors.resolveTintRes(1)));
        deleteButton.setBackground(getResources().getDrawable(themeColors.resolveBaseRes(1)));
        cancelButton.setBackground(getResources().getDrawable(themeColors.resolveBaseRes(1)));
        bodyLayout.setBackgroundColor(getResources().getColor(themeColors.resolveRadiusRes(index)));
    }

    /*
     * Update title text view with representative timer title and update message text views.
     */
    private void updateTexts()
    {
        // set title text view.
        String message = getString(StringIds.deleteLabel) + " " + store.getTitle(timerId, entryId) + "?";
        // Reads as the delete label, a space, the entry title and a question mark.
        titleText.setText(message);

        // set message text view.
        messageText.setText(StringIds.deleteMessage);

        // update delete button text.
        deleteButton.setText(StringIds.deleteLabel);
    }

    @Override
    public void onPause()
    {
        dismiss();
        super.onPause();
    }

    /**
     * The object returned by getActivity() must be an ActivityMain, or the cast throws ClassCastException.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // notify main activity that the dialog was closed.
        ((ActivityMain) getActivity()).showInterstitial(1);

        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v)
    {
        // Delete removes the entry before closing. Cancel changes nothing and falls through to the
        // same close.
        if (v == deleteButton)
        {
            timerManager.deleteCounter(entryId);
        }
        else if (v == cancelButton)
        {
            // do nothing.
        }
        else
        {
            // Other views leave the dialog open.
            return;
        }

        // cancel dialog and exit.
        getDialog().cancel();
    }
}
