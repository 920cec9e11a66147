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

    CounterAdapter noteListener;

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

        // Done on the keyboard takes the same path as the Save button, but only once the name has
        // passed validation.
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    if(validateInput()){
                        saveButton.performClick();
                        // Returning false lets the default Done handling run after the save, while
                        // returning true below consumes the action when the name is empty.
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
        // Only an exact empty string is rejected, so a name made only of spaces passes.
        if (getInputText().equals("")){
            showToast(this.V(StringIds.enterName), Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    private void applyTheme(){
        // Colors follow the style stored for this timer, so the dialog matches the look of the
        // counter being renamed.
        int th = dataStore.getStyle(timerId);
        titleView.setBackgroundColor(this.P().getColor(themeColors.getTitleColor(th)));
        titleView.setTextColor(this.P().getColor(themeColors.getTitleTextColor(th)));
        scrollView.setBackgroundColor(this.P().getColor(themeColors.getBackgroundColor(th)));
        inputField.setTextColor(this.P().getColor(themeColors.getInputTextColor(th)));
        inputField.setHintTextColor(this.P().getColor(themeColors.getHintColor(th)));
        containerLayout.setBackgroundColor(this.P().getColor(themeColors.getButtonBarColor(th)));
        cancelButton.setTextColor(this.P().getColor(themeColors.getTitleTextColor(th)));
        saveButton.setTextColor(this.P().getColor(themeColors.getTitleTextColor(th)));

        cancelButton.setBackgroundDrawable(this.P().getDrawable(themeColors.getButtonDrawable(th)));
        saveButton.setBackgroundDrawable(this.P().getDrawable(themeColors.getButtonDrawable(th)));

    }

    private void loadText(){
        inputField.setHint(StringIds.enterName);
        inputField.setText(dataStore.getName(timerId, itemIndex));
    }

    private void showToast(String message, int duration){
        Toast t = Toast.makeText(this.r(), message, duration);
        t.setGravity(Gravity.CENTER, 0,0);
        t.show();
    }

    @Override
    public void G0() {
        M1();
        super.G0();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Retrieve the ID number of the item.
        timerId = p().getInt("timerID");
        itemIndex = p().getInt(com.norvefen.counterkeeper.ResourceMap.listIdKey);
        // Initialize the data storage model member
        dataStore = new PreferenceStore(this.k());

        // Initialize the theme color manager member
        themeColors = new ThemeResolver(this.r());

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.k());
        LayoutInflater inflater = this.k().getLayoutInflater();
        View dialogView = inflater.inflate(LayoutIds.timerNoteDialog, null);


        // The views must be bound before applyTheme and loadText run, because both use these
        // fields.
        bindViews(dialogView);


        // Apply the theme coloring
        applyTheme();


        // Load the text into the dialog
        loadText();


        dialogBuilder.setView(dialogView);

        // Create the dialog
        return dialogBuilder.create();

    }

    @Override
    public void onCancel(DialogInterface dialog) {

        // The object from k() must be either an ActivityFullScreen or an ActivityMain, since any
        // other type fails the cast in the else branch.
        if(k() instanceof ActivityFullScreen){
            ((ActivityFullScreen)k()).notifyBannerInteraction();
            dataStore.recordInterstitialEvent(true, 1);
        }else{
            ((ActivityMain) this.k()).refreshBannerUi();
            ((ActivityMain) this.k()).showAdIfAllowed(1);
        }
        super.onCancel(dialog);

    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, and
     * noteListener is not set by this one.
     */
    public TimerNoteDialog(){

    }

    public TimerNoteDialog(CounterAdapter cla){
        super();

        noteListener = cla;
    }

    @Override
    public void onClick(View v) {
        // Cancel has no work of its own and falls through to close the dialog, while any other
        // view returns without closing.
        if(v==cancelButton){

        }else if(v==saveButton){

            // Only save if the input has been validated.
            if (!validateInput()){
                // An empty name leaves the dialog open so the user can correct it.
                return;
            }

            // Handle the different host activities
            if (k() instanceof ActivityFullScreen) {
                ((ActivityFullScreen)k()).setTitle(getInputText());
            } else {
                // In this host the adapter renames the stored counter by timer and item index.
                noteListener.renameCounter(timerId, itemIndex, getInputText());
            }
        }else{
            return;
        }
        this.O1().cancel();
    }

}
