/*
 * Lets the user pick one of eight page colour styles, numbered 1 to 8, for the page pageId. The
 * current value from PreferenceStore pre-checks the matching radio. Tapping a radio or its row
 * clears the other seven radios, stores the style, passes it to the host SettingsFragment and
 * cancels the dialog. Styles 7 and 8 are gated by isUnlocked(), which is checked again on each
 * click. When they are locked, a click shows a toast and changes nothing, and the two radios and
 * one text child of each of their rows are disabled when the dialog is built. Only pageId survives
 * recreation, through the "PAGE_ID" bundle entry.
 */
package app.counter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.norvefen.counterkeeper.ActivityMain;
import com.norvefen.counterkeeper.SettingsFragment;

/**
 * A small dialog to choose a counter style; the last two styles are only
 * available when isUnlocked() is true.
 */
public class StyleChoiceDialog extends DialogFragment {

    TextView titleView;

    ScrollView scrollView;

    PreferenceStore dataStore;

    ThemeResolver themeColors;

    /**
     * This is set only by the two-argument constructor and is not saved, yet selectStyle calls
     * into it on every accepted choice.
     */
    SettingsFragment host;

    private int pageId = 0;

    private boolean unlocked = false;

    /**
     * This is read on every call rather than cached, so a change made while the dialog is open
     * still reaches the click handlers. The object from getActivity() must be an ActivityMain.
     */
    private boolean isUnlocked() {
        return ((ActivityMain) getActivity()).isAdFree();
    }

    private void bindViews(View view){
        titleView = view.findViewById(ViewIds.dialogTitle);
        scrollView = view.findViewById(ViewIds.dialogScroll);

        // The eight radios map by position to styles 1 to 8; the first option is style 1 and the
        // eighth is style 8.
        final RadioButton basic = view.findViewById(ViewIds.firstOptionRadio);
        final RadioButton orange = view.findViewById(ViewIds.secondOptionRadio);
        final RadioButton blue= view.findViewById(ViewIds.thirdOptionRadio);
        final RadioButton green= view.findViewById(ViewIds.fourthOptionRadio);
        final RadioButton pink= view.findViewById(ViewIds.fifthOptionRadio);
        final RadioButton yellow= view.findViewById(ViewIds.sixthOptionRadio);
        final RadioButton neonPink= view.findViewById(ViewIds.seventhOptionRadio);
        final RadioButton neonGreen= view.findViewById(ViewIds.eighthOptionRadio);


        // Set up the radio buttons
        switch (dataStore.getPageColor(pageId)){
            case 1:
                basic.setChecked(true);
                break;
            case 2:
                orange.setChecked(true);
                break;
            case 3:
                blue.setChecked(true);
                break;
            case 4:
                green.setChecked(true);
                break;
            case 5:
                pink.setChecked(true);
                break;
            case 6:
                yellow.setChecked(true);
                break;
            case 7:
                neonPink.setChecked(true);
                break;
            case 8:
                neonGreen.setChecked(true);
                break;
        }

        // The framework has already checked the tapped radio, so each radio handler only clears
        // the other seven before selecting. For example, tapping blue stores 3.
        basic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orange.setChecked(false);
                blue.setChecked(false);
                green.setChecked(false);
                pink.setChecked(false);
                yellow.setChecked(false);
                neonPink.setChecked(false);
                neonGreen.setChecked(false);
                selectStyle(1);

            }
        });

        orange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basic.setChecked(false);
                blue.setChecked(false);
                green.setChecked(false);
                pink.setChecked(false);
                yellow.setChecked(false);
                neonPink.setChecked(false);
                neonGreen.setChecked(false);
                selectStyle(2);

            }
        });

        blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basic.setChecked(false);
                orange.setChecked(false);
                green.setChecked(false);
                pink.setChecked(false);
                yellow.setChecked(false);
                neonPink.setChecked(false);
                neonGreen.setChecked(false);
                selectStyle(3);

            }
        });

        // Like the others, this handler clears every radio except the one tapped, here green, and
        // stores 4.
        green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basic.setChecked(false);
                orange.setChecked(false);
                blue.setChecked(false);
                pink.setChecked(false);
                yellow.setChecked(false);
                neonPink.setChecked(false);
                neonGreen.setChecked(false);
                selectStyle(4);

            }
        });

        pink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basic.setChecked(false);
                orange.setChecked(false);
                blue.setChecked(false);
                green.setChecked(false);
                yellow.setChecked(false);
                neonPink.setChecked(false);
                neonGreen.setChecked(false);
                selectStyle(5);

            }
        });

        yellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basic.setChecked(false);
                orange.setChecked(false);
                blue.setChecked(false);
                green.setChecked(false);
                pink.setChecked(false);
                neonPink.setChecked(false);
                neonGreen.setChecked(false);
                selectStyle(6);

            }
        });

        // When the dialog is built while locked, this radio is disabled and does not receive
        // clicks. So the locked branch here is reached only if isUnlocked() turns false after
        // bindViews has run.
        neonPink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isUnlocked())
                {
                    basic.setChecked(false);
                    orange.setChecked(false);
                    blue.setChecked(false);
                    green.setChecked(false);
                    pink.setChecked(false);
                    yellow.setChecked(false);
                    neonGreen.setChecked(false);
                    selectStyle(7);
                }
                else{
                    // This toast uses the default position, while the row handlers below show the
                    // same message centered through showToast.
                    Toast.makeText(requireContext(), StringIds.styleLocked, Toast.LENGTH_SHORT).show();
                }

            }
        });

        neonGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isUnlocked())
                {
                    basic.setChecked(false);
                    orange.setChecked(false);
                    blue.setChecked(false);
                    green.setChecked(false);
                    pink.setChecked(false);
                    yellow.setChecked(false);
                    neonPink.setChecked(false);
                    selectStyle(8);
                }
                else{
                    Toast.makeText(requireContext(), StringIds.styleLocked, Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The rows map by position to styles 1 to 8, the same order as the radios above.
        LinearLayout basicColor = view.findViewById(ViewIds.firstOptionRow);
        LinearLayout orangeColor = view.findViewById(ViewIds.secondOptionRow);
        LinearLayout blueColor = view.findViewById(ViewIds.thirdOptionRow);
        LinearLayout greenColor = view.findViewById(ViewIds.fourthOptionRow);
        LinearLayout pinkColor = view.findViewById(ViewIds.fifthOptionRow);
        LinearLayout yellowColor = view.findViewById(ViewIds.sixthOptionRow);
        LinearLayout neonPinkColor = view.findViewById(ViewIds.seventhOptionRow);
        LinearLayout neonGreenColor = view.findViewById(ViewIds.eighthOptionRow);

        // Tapping a row does not toggle its radio, so each row handler sets all eight radio states
        // explicitly, checking only its own.
        basicColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basic.setChecked(true);
                orange.setChecked(false);
                blue.setChecked(false);
                green.setChecked(false);
                pink.setChecked(false);
                yellow.setChecked(false);
                neonPink.setChecked(false);
                neonGreen.setChecked(false);
                selectStyle(1);

            }
        });

        orangeColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basic.setChecked(false);
                orange.setChecked(true);
                blue.setChecked(false);
                green.setChecked(false);
                pink.setChecked(false);
                yellow.setChecked(false);
                neonPink.setChecked(false);
                neonGreen.setChecked(false);
                selectStyle(2);

            }
        });

        blueColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basic.setChecked(false);
                orange.setChecked(false);
                blue.setChecked(true);
                green.setChecked(false);
                pink.setChecked(false);
                yellow.setChecked(false);
                neonPink.setChecked(false);
                neonGreen.setChecked(false);
                selectStyle(3);

            }
        });

        greenColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basic.setChecked(false);
                orange.setChecked(false);
                blue.setChecked(false);
                green.setChecked(true);
                pink.setChecked(false);
                yellow.setChecked(false);
                neonPink.setChecked(false);
                neonGreen.setChecked(false);
                selectStyle(4);

            }
        });

        pinkColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basic.setChecked(false);
                orange.setChecked(false);
                blue.setChecked(false);
                green.setChecked(false);
                pink.setChecked(true);
                yellow.setChecked(false);
                neonPink.setChecked(false);
                neonGreen.setChecked(false);
                selectStyle(5);

            }
        });

        yellowColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basic.setChecked(false);
                orange.setChecked(false);
                blue.setChecked(false);
                green.setChecked(false);
                pink.setChecked(false);
                yellow.setChecked(true);
                neonPink.setChecked(false);
                neonGreen.setChecked(false);
                selectStyle(6);

            }
        });

        // Rows are never disabled; only the radio and the row's third child are. So a locked
        // user's tap on the row normally lands here, and this check shows the centered toast
        // instead of selecting style 7.
        neonPinkColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isUnlocked())
                {
                    basic.setChecked(false);
                    orange.setChecked(false);
                    blue.setChecked(false);
                    green.setChecked(false);
                    pink.setChecked(false);
                    yellow.setChecked(false);
                    neonPink.setChecked(true);
                    neonGreen.setChecked(false);
                    selectStyle(7);
                }
                else{
                    showToast(getString(StringIds.styleLocked), Toast.LENGTH_SHORT);
                }


            }
        });

        // This mirrors the neon pink row for style 8, with the same unlock check and centered
        // toast.
        neonGreenColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(isUnlocked())
                {
                    basic.setChecked(false);
                    orange.setChecked(false);
                    blue.setChecked(false);
                    green.setChecked(false);
                    pink.setChecked(false);
                    yellow.setChecked(false);
                    neonPink.setChecked(false);
                    neonGreen.setChecked(true);
                    selectStyle(8);
                }
                else{
                    showToast(getString(StringIds.styleLocked), Toast.LENGTH_SHORT);
                }


            }
        });

        // The last two styles are only selectable when unlocked
        boolean enabled;
        // This is evaluated once, at bind time, so the enabled state stays fixed for the life of
        // the dialog. The click handlers still call isUnlocked() again on every tap.
        if(isUnlocked())
        {
            enabled = true;
            neonPink.setEnabled(true);
        }
       else
        {
            enabled = false;
            neonPink.setEnabled(false);
        }

        neonGreen.setEnabled(enabled);

        ((TextView)neonPinkColor.getChildAt(2)).setEnabled(enabled);
        ((TextView)neonGreenColor.getChildAt(2)).setEnabled(enabled);

    }


    /**
     * The order is the same as in the three-option dialog: store first, then the host, then
     * cancel. So the dialog closes after exactly one accepted choice.
     */
    private void selectStyle(int style){
        // Set the value that was selected
        dataStore.setPageColor(pageId, style);

        // Pass the selected value back to be applied
        host.setPageColor(pageId, style);

        this.getDialog().cancel();
    }

    private void applyTheme(){
        // Constant arguments are used, so the title and background colours do not follow the
        // page's own style.
        titleView.setBackgroundColor(this.getResources().getColor(themeColors.resolveTrackRes(-1)));
        titleView.setTextColor(this.getResources().getColor(themeColors.resolveTintRes(1)));
        scrollView.setBackgroundColor(this.getResources().getColor(themeColors.resolveDefaultColorRes(1)));
    }

    /**
     * The toast is centered on screen with zero offsets. The radio handlers call Toast directly
     * and do not get this positioning.
     */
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only pageId is saved, under "PAGE_ID", and onCreate reads it back when its bundle is non-null.
        outState.putInt("PAGE_ID", pageId);


    }

    /**
     * The host activity must be an ActivityMain, both here and in isUnlocked(), or the cast fails.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        unlocked = ((ActivityMain) getActivity()).isAdFree();


        // Initialize the data storage model member
        dataStore = new PreferenceStore(this.getActivity());

        // Initialize the theme color manager member
        themeColors = new ThemeResolver(this.requireContext());

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getActivity());
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(LayoutIds.styleChoiceDialog, null);


        // dataStore has to exist before this call, because bindViews reads the current page
        // colour.
        bindViews(dialogView);


        // Apply the theme coloring
        applyTheme();


        dialogBuilder.setView(dialogView);

        // Create the dialog
        return dialogBuilder.create();

    }

    @Override
    public void onCancel(DialogInterface dialog) {



        super.onCancel(dialog);

    }

    /**
     * Runs before onCreateDialog, so bindViews sees the restored pageId rather than the default 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null){
            pageId = savedInstanceState.getInt("PAGE_ID", pageId);
        }
    }

    public StyleChoiceDialog(){

    }

    /**
     * Only this constructor supplies host; the no-argument form leaves it null and pageId at 0.
     */
    public StyleChoiceDialog(SettingsFragment host, int pageId){
        super();
        this.host = host;
        this.pageId = pageId;
    }
}
