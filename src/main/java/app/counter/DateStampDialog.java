/*
 * Shows one counter item's title, count, note and date/time stamp, all read from PreferenceStore
 * at the position (groupIndex, itemIndex). onCreateDialog creates the store and the theme
 * resolver, inflates the layout, binds the views, then applies colours and loads values. The stamp
 * button saves the current date and time right away. Save writes the note text and then cancels
 * the dialog. Every cancel goes through onCancel, which calls back into ActivityMain. Pausing
 * dismisses the dialog.
 */
package app.counter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norvefen.counterkeeper.ActivityMain;

import java.text.DateFormat;
import java.util.Date;

public class DateStampDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Only the two-argument constructor sets these, and neither is written to a bundle, so an
     * instance built with the no-argument constructor addresses group 0, item 0.
     */
    int groupIndex, itemIndex;

    PreferenceStore dataStore;

    ThemeResolver themeColors;


    TextView headerView,
            nameLabel, countLabel, cancelButton,
            saveButton, dateView, timeView, clearButton;

    LinearLayout contentLayout, stampButton, timeRow;


    EditText noteInput;



    /**
     * This must run before refreshAll, because applyTheme and loadValues use the fields assigned
     * here.
     */
    private void bindViews(View view){
        headerView = view.findViewById(ViewIds.noteHeader);


        contentLayout = view.findViewById(ViewIds.noteContent);

        nameLabel = view.findViewById(ViewIds.noteName);


        countLabel = view.findViewById(ViewIds.noteCount);

        noteInput = view.findViewById(ViewIds.noteInput);


        stampButton = view.findViewById(ViewIds.stampButton);

        dateView = view.findViewById(ViewIds.stampDate);

        timeView = view.findViewById(ViewIds.stampTime);

        timeRow = view.findViewById(ViewIds.stampRow);

        stampButton.setOnClickListener(this);

        cancelButton = view.findViewById(ViewIds.noteCancel);
        saveButton = view.findViewById(ViewIds.noteSave);

        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }


    private void saveNote(){


        writeNote();

    }

    /**
     * The stamp is written to the store before the labels are updated, so it is kept even if the
     * user then cancels instead of pressing save.
     */
    private void stampNow(){
        String date;
        String time;

        // The default-locale date and time formats are used, so the stored values are display text
        // rather than a parseable timestamp.
        date = DateFormat.getDateInstance().format(new Date());
        time = DateFormat.getTimeInstance().format(new Date());


        dataStore.setDate(groupIndex, itemIndex, date);

        dataStore.setTime(groupIndex, itemIndex, time);

        dateView.setText(date);
        timeView.setText(time);
    }

    private void loadValues(){


        nameLabel.setText(dataStore.getTitle(groupIndex, itemIndex));
        countLabel.setText(Integer.toString(
                dataStore.getCounterValue(groupIndex, itemIndex)));
        noteInput.setText(dataStore.getNote(groupIndex, itemIndex));
        // Moves the cursor to the end of the loaded note so typing continues after the existing
        // text.
        noteInput.setSelection(noteInput.length());
        dateView.setText(dataStore.getDate(groupIndex, itemIndex));

        timeView.setText(dataStore.getTime(groupIndex, itemIndex));

    }

    private void writeNote(){
        dataStore.setNote(groupIndex, itemIndex, noteInput.getText().toString());
    }

    private void applyTheme(){
        // The colour is looked up by group index alone, so every item in a group shares the same
        // dialog colours.
        int t = dataStore.getPageColor(groupIndex);
        // Style 1 is shown with the colors of style 2 here
        if(t == 1) t = 2;
        headerView.setBackgroundColor(this.getResources().getColor(themeColors.resolveStrokeRes(t)));

        contentLayout.setBackgroundColor(this.getResources().getColor(themeColors.resolveAnchorRes(t)));

        nameLabel.setTextColor(this.getResources().getColor(themeColors.resolveSelectorRes(t)));
        countLabel.setTextColor(this.getResources().getColor(themeColors.resolveSelectorRes(t)));

        timeRow.setBackgroundColor(this.getResources().getColor(themeColors.resolveStrokeRes(t)));
    }

    private void refreshTheme(){
        applyTheme();
    }

    private void refreshAll(){

        refreshTheme();
        loadValues();
    }

    /**
     * The dialog is dismissed when paused and is not kept across a pause; note text that was typed
     * but not saved is not written.
     */
    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Initialize the data storage model member
        dataStore = new PreferenceStore(this.getActivity());

        // Initialize the theme color manager member
        themeColors = new ThemeResolver();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getActivity());
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        // The root is null because the AlertDialog supplies the parent when setView attaches the
        // view.
        View dialogView = inflater.inflate(LayoutIds.dateStampDialog, null);


        bindViews(dialogView);


        // Called after bindViews because both the theme and the values write into the bound views.
        refreshAll();


        dialogBuilder.setView(dialogView);

        // Create the dialog
        return dialogBuilder.create();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {


        super.onActivityCreated(savedInstanceState);



    }


    /**
     * The host activity must be an ActivityMain or the cast fails. This runs after cancel and
     * after save alike, since both buttons end with getDialog().cancel().
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        ((ActivityMain) this.getActivity()).refreshBannerUi();
        ((ActivityMain) this.getActivity()).showInterstitial(1);
        super.onCancel(dialog);

    }

    public DateStampDialog(){

    }

    /**
     * This is the constructor that gives the dialog its item position; see the field comment for
     * the no-argument case.
     */
    public DateStampDialog(int group, int item){
        super();
        groupIndex = group;
        itemIndex = item;
    }

    @Override
    public void onClick(View v) {

        // Buttons are matched by object identity with the views captured in bindViews.
        if(v == stampButton){
            stampNow();
        }else if(v == cancelButton){
            this.getDialog().cancel();
        }else if(v == saveButton){
            // The note is written before cancel so that onCancel's refresh of the host sees the
            // saved text.
            saveNote();
            this.getDialog().cancel();
        }else if(v == clearButton){
            this.getDialog().cancel();
        }

    }

}
