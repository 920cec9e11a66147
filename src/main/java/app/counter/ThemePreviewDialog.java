/*
 * Builds a notice dialog from an inflated layout. onCreateDialog creates the preference store and
 * theme resolver, inflates the layout, binds the header, body, title and close button, then colors
 * them before handing the layout to an AlertDialog. The close button is the only view wired to
 * onClick, which dismisses the dialog.
 */
package app.counter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class ThemePreviewDialog extends DialogFragment implements View.OnClickListener
{
    LinearLayout headerLayout;
    LinearLayout bodyLayout;
    TextView titleText;
    TextView closeButton;

    ThemeResolver themeColors;
    PreferenceStore store;

    /*
     * Create dialog design.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // initialize stores and theme colors.
        store = new PreferenceStore(requireContext());
        themeColors = new ThemeResolver(requireContext());

        // build dialog layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // get layout inflater.
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // inflate layout.
        View layout = inflater.inflate(LayoutIds.dialogNotice, null);

        // bind views to view fields.
        bindViews(layout);

        // apply theme colors.
        applyColors();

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
        closeButton = layout.findViewById(ViewIds.buttonCancel);
        // Only the close button gets this fragment as its listener, so onClick needs just one
        // branch.
        closeButton.setOnClickListener(this);
    }

    /*
     * Apply theme colors according to selected theme id.
     */
    private void applyColors()
    {
        // The header and body use theme id 3 whatever the stored preferences hold, while the title
        // and button use id 1.
        int selectedThemeId = 3;

        // The resolver returns a resource id, which getResources then turns into the actual color
        // value.
        headerLayout.setBackgroundColor(getResources().getColor(themeColors.resolveRadiusRes(selectedThemeId)));
        titleText.setTextColor(getResources().getColor(themeColors.resolveTintRes(1)));
        closeButton.setTextColor(getResources().getColor(themeColors.resolveTintRes(1)));
        closeButton.setBackgroundDrawable(getResources().getDrawable(themeColors.resolveBaseRes(1)));
        bodyLayout.setBackgroundColor(getResources().getColor(themeColors.resolveRadiusRes(selectedThemeId)));
    }

    @Override
    public void onClick(View v)
    {
        if (v == closeButton)
        {
            // dismiss dialog and exit.
            getDialog().dismiss();
        }
    }
}
