/*
 * Lets the user pick one of three button styles, numbered 1 to 3, for the page pageId. The current
 * style is read from PreferenceStore to pre-check the matching radio. A click on a radio or on its
 * row records the choice in the store, passes it to the host SettingsFragment and cancels the
 * dialog. Each handler clears the other radios itself, so the single-choice behaviour does not
 * depend on the layout. pageId is kept across recreation through the instance bundle, but host is
 * not.
 */
package app.counter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norvefen.counterkeeper.SettingsFragment;

/**
 * A small dialog to choose one of three page options.
 */
public class PageChoiceDialog extends DialogFragment {

    TextView titleView;

    ScrollView scrollView;

    PreferenceStore dataStore;

    ThemeResolver themeColors;

    /**
     * Only the two-argument constructor sets this, and selectButtonStyle dereferences it on every
     * choice.
     */
    SettingsFragment host;

    /**
     * Defaults to 0 and is restored in onCreate from the "PAGE_ID" entry when a saved bundle
     * exists.
     */
    private int pageId = 0;

    private void bindViews(View view){
        titleView = view.findViewById(ViewIds.dialogTitle);
        scrollView = view.findViewById(ViewIds.dialogScroll);

        final RadioButton white = view.findViewById(ViewIds.firstOptionRadio);
        final RadioButton gray = view.findViewById(ViewIds.secondOptionRadio);
        final RadioButton  dark = view.findViewById(ViewIds.thirdOptionRadio);


        // Set up the radio buttons
        switch (dataStore.getButtonStyle(pageId)){
            case 1:
                white.setChecked(true);
                break;
            case 2:
                gray.setChecked(true);
                break;
            case 3:
                dark.setChecked(true);
                break;
        }

        // The tapped radio has already been checked by the framework, so this handler only clears
        // the other two. For example, tapping gray after white leaves only gray checked and stores
        // 2.
        white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gray.setChecked(false);
                dark.setChecked(false);
                selectButtonStyle(1);

            }
        });

        gray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                white.setChecked(false);
                dark.setChecked(false);
                selectButtonStyle(2);
            }
        });

        dark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                white.setChecked(false);
                gray.setChecked(false);
                selectButtonStyle(3);
            }
        });

        // The rows map by position to styles 1, 2 and 3, the same as the radios.
        LinearLayout whiteColor = view.findViewById(ViewIds.firstOptionRow);
        LinearLayout grayColor = view.findViewById(ViewIds.secondOptionRow);
        LinearLayout darkColor = view.findViewById(ViewIds.thirdOptionRow);

        // Tapping a row does not toggle its radio, so row handlers set all three states explicitly
        // before selecting.
        whiteColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                white.setChecked(true);
                gray.setChecked(false);
                dark.setChecked(false);
                selectButtonStyle(1);

            }
        });

        grayColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                white.setChecked(false);
                gray.setChecked(true);
                dark.setChecked(false);
                selectButtonStyle(2);

            }
        });

        darkColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                white.setChecked(false);
                gray.setChecked(false);
                dark.setChecked(true);
                selectButtonStyle(3);

            }
        });
    }


    /**
     * The order is store, then host, then cancel, so the saved value and the host's view agree
     * before the dialog closes. Closing immediately means only one choice is made per opening.
     */
    private void selectButtonStyle(int style){
        // Set the value that was selected
        dataStore.setButtonStyle(pageId, style);

        // Pass the selected value back to be applied
        host.setButtonStyle(pageId, style);

        this.getDialog().cancel();
    }

    private void applyTheme(){
        // Fixed arguments are passed here rather than the page's stored colour, so this dialog
        // looks the same for every page.
        titleView.setBackgroundColor(this.getResources().getColor(themeColors.resolveTrackRes(-1)));
        titleView.setTextColor(this.getResources().getColor(themeColors.resolveTintRes(1)));
        scrollView.setBackgroundColor(this.getResources().getColor(themeColors.resolveDefaultColorRes(1)));
    }

    private void afterSetup(){

    }

    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only pageId is saved, under "PAGE_ID", and onCreate reads it back when its bundle is non-null.
        outState.putInt("PAGE_ID", pageId);


    }

    /**
     * dataStore must be created before bindViews, because bindViews reads the current style to
     * pre-check a radio.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Initialize the data storage model member
        dataStore = new PreferenceStore(this.getActivity());

        // Initialize the theme color manager member
        themeColors = new ThemeResolver(this.requireContext());

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getActivity());
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(LayoutIds.pageChoiceDialog, null);


        bindViews(dialogView);


        // Apply the theme coloring
        applyTheme();

        afterSetup();


        dialogBuilder.setView(dialogView);

        // Create the dialog
        return dialogBuilder.create();

    }

    @Override
    public void onCancel(DialogInterface dialog) {



        super.onCancel(dialog);

    }

    /**
     * onCreate runs before onCreateDialog, so a restored pageId is already in place when bindViews
     * reads the store.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null){
            pageId = savedInstanceState.getInt("PAGE_ID", pageId);
        }
    }

    public PageChoiceDialog(){

    }

    /**
     * This is the constructor that provides host and pageId; the no-argument one leaves host null
     * and pageId 0.
     */
    public PageChoiceDialog(SettingsFragment host, int pageId){
        super();
        this.host = host;
        this.pageId = pageId;
    }
}
