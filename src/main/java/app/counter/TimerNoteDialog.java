/*
 * Edits the title of the item at (timerId, itemIndex), both read from the fragment arguments. The
 * current title is loaded into an EditText, and the dialog is coloured by timerId's page colour.
 * Save, or the keyboard's Done action, first requires non-empty text. It then passes the text to
 * ActivityFullScreen.setTitle when that is the host, and otherwise to the CounterAdapter given at
 * construction; the dialog does not store the title itself. Both cancel and a successful save end
 * in onCancel, which notifies the host activity according to its type.
 */
package app.counter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.norvefen.counterkeeper.ActivityFullScreen;
import com.norvefen.counterkeeper.ActivityMain;
import com.norvefen.counterkeeper.CounterAdapter;

/**
 * A small dialog to edit the name of a counter.
 */
public class TimerNoteDialog extends DialogFragment implements View.OnClickListener{
    

    TextView titleView, cancelButton, saveButton;

    EditText inputField;

    PreferenceStore dataStore;

    ThemeResolver themeColors;

    /**
     * Set only by the one-argument constructor and used only when the host is not an
     * ActivityFullScreen.
     */
    CounterAdapter noteListener;

    /**
     * Filled from arguments in onCreateDialog. timerId also selects the page colour used for
     * theming.
     */
    int timerId, itemIndex;

    ScrollView scrollView;

    LinearLayout containerLayout;

    private String getInputText(){
        return inputField.getText().toString();
    }

    private void bindViews(View view){
        titleView = view.findViewById(ViewIds.dialogTitle);
        scrollView = view.findViewById(ViewIds.dialogScroll);

        inputField = view.findViewById(ViewIds.nameInput);

        // On Done with valid text this clicks save and returns false. Invalid text returns true,
        // marking the action handled while the toast explains why. Any other action returns false.
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    if(validateInput()){
                        // performClick goes through onClick, which validates the text again before
                        // saving.
                        saveButton.performClick();
                        return false;
                    }else{
                        return true;
                    }

                }
                return false;
            }
        });

        containerLayout = view.findViewById(ViewIds.buttonBar);

        cancelButton = view.findViewById(ViewIds.cancelButton);
        saveButton = view.findViewById(ViewIds.saveButton);

        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    private boolean validateInput(){
        // Only an exactly empty string is rejected; a name made only of spaces passes.
        if (getInputText().equals("")){
            showToast(this.getString(StringIds.enterName), Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    private void applyTheme(){
        int th = dataStore.getPageColor(timerId);
        titleView.setBackgroundColor(this.getResources().getColor(themeColors.resolveBadgeRes(th)));
        titleView.setTextColor(this.getResources().getColor(themeColors.resolveTintRes(th)));
        scrollView.setBackgroundColor(this.getResources().getColor(themeColors.resolveDefaultColorRes(th)));
        inputField.setTextColor(this.getResources().getColor(themeColors.resolveBannerRes(th)));
        inputField.setHintTextColor(this.getResources().getColor(themeColors.resolveBorderRes(th)));
        containerLayout.setBackgroundColor(this.getResources().getColor(themeColors.resolveCornerRes(th)));
        cancelButton.setTextColor(this.getResources().getColor(themeColors.resolveTintRes(th)));
        saveButton.setTextColor(this.getResources().getColor(themeColors.resolveTintRes(th)));

        // resolveBaseRes supplies a drawable resource rather than a colour, so it is loaded with
        // getDrawable.
        cancelButton.setBackgroundDrawable(this.getResources().getDrawable(themeColors.resolveBaseRes(th)));
        saveButton.setBackgroundDrawable(this.getResources().getDrawable(themeColors.resolveBaseRes(th)));

    }

    private void loadText(){
        // If the stored title is empty, the hint is what the user sees.
        inputField.setHint(StringIds.enterName);
        inputField.setText(dataStore.getTitle(timerId, itemIndex));
    }

    private void showToast(String message, int duration){
        Toast t = Toast.makeText(this.requireContext(), message, duration);
        t.setGravity(Gravity.CENTER, 0,0);
        t.show();
    }

    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Retrieve the ID number of the item.
        timerId = getArguments().getInt("timerID");
        itemIndex = getArguments().getInt(com.norvefen.counterkeeper.ResourceMap.listIdKey);
        // Initialize the data storage model member
        dataStore = new PreferenceStore(this.getActivity());

        // Initialize the theme color manager member
        themeColors = new ThemeResolver(this.requireContext());

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getActivity());
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(LayoutIds.timerNoteDialog, null);


        bindViews(dialogView);


        // Apply the theme coloring
        applyTheme();


        // Load the text into the dialog
        loadText();


        dialogBuilder.setView(dialogView);

        // Create the dialog
        return dialogBuilder.create();

    }

    /**
     * Runs for the cancel button, for a successful save and for any other cancel of the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        // The object from getActivity() must be either an ActivityFullScreen or an ActivityMain, since any
        // other type fails the cast in the else branch.
        if(getActivity() instanceof ActivityFullScreen){
            ((ActivityFullScreen)getActivity()).notifyBannerInteraction();
            dataStore.recordInterstitialEvent(true, 1);
        }else{
            ((ActivityMain) this.getActivity()).refreshBannerUi();
            ((ActivityMain) this.getActivity()).showInterstitial(1);
        }
        super.onCancel(dialog);

    }

    public TimerNoteDialog(){

    }

    /**
     * Use this constructor when the host is ActivityMain, because the save path there calls
     * renameCounter on noteListener.
     */
    public TimerNoteDialog(CounterAdapter cla){
        super();

        noteListener = cla;
    }

    @Override
    public void onClick(View v) {
        // The empty cancel branch falls through to the cancel() call below. Views other than the
        // two buttons return without closing the dialog.
        if(v==cancelButton){

        }else if(v==saveButton){

            // Only save if the input has been validated.
            if (!validateInput()){
                // A failed validation returns here, so the dialog stays open with the text the
                // user typed.
                return;
            }

            // Handle the different host activities
            if (getActivity() instanceof ActivityFullScreen) {
                ((ActivityFullScreen)getActivity()).setTitle(getInputText());
            } else {
                noteListener.renameCounter(timerId, itemIndex, getInputText());
            }
        }else{
            return;
        }
        // Cancelling rather than dismissing makes onCancel run, which refreshes the host after a
        // rename.
        this.getDialog().cancel();
    }

}
