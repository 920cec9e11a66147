package app.counter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvefen.counterkeeper.ActivityMain;
import com.norvefen.counterkeeper.SettingsFragment;

/**
 * One page of theme settings. It previews the stored page color, label color and button style, and
 * opens a chooser dialog for each row.
 */
public class ThemePageFragment extends Fragment implements View.OnClickListener
{
    // pass index for current page.
    int pageIndex = 0;

    LinearLayout pageEditRow;
    LinearLayout buttonEditRow;
    RelativeLayout pageBackground;
    TextView pageLabel;
    RelativeLayout buttonBackground;

    SettingsFragment themeSettings;
    PreferenceStore store;
    ThemeResolver themeColors;

    /*
     * Constructor taking the theme settings and the corresponding page index.
     */
    public ThemePageFragment(SettingsFragment fragment, int pageIndex)
    {
        // themeSettings is passed on to the chooser dialogs. After recreation it is looked up
        // again from saved state under "frag_area_settings".
        this.themeSettings = fragment;
        this.pageIndex = pageIndex;
    }

    /*
     * Default constructor.
     */
    public ThemePageFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // initialize stores and theme colors.
        store = new PreferenceStore(getActivity());
        themeColors = new ThemeResolver();

        // "PAGE" holds the index written in onSaveInstanceState. Without saved state the
        // constructor's index stays.
        if (savedInstanceState != null)
        {
            // get saved theme page id if available.
            pageIndex = savedInstanceState.getInt("PAGE", pageIndex);
        }
    }

    /*
     * Inflate theme page layout and return generated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // inflate and return theme page layout.
        return inflater.inflate(LayoutIds.fragmentThemePage, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null)
        {
            // get current theme settings fragment (if available).
            themeSettings = (SettingsFragment) getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "frag_area_settings");
        }

        // bind view fields to layout views.
        bindViews();

        // refresh views colors according to user selection and user status.
        refreshColors();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // save current page position.
        outState.putInt("PAGE", pageIndex);

        // save theme settings fragment.
        if (themeSettings != null)
        {
            getActivity().getSupportFragmentManager().putFragment(outState, "frag_area_settings", themeSettings);
        }
    }

    /*
     * Bind views to object fields.
     */
    private void bindViews()
    {
        pageEditRow = getView().findViewById(ViewIds.themePageRow);
        pageEditRow.setOnClickListener(this);

        buttonEditRow = getView().findViewById(ViewIds.themeButtonRow);
        buttonEditRow.setOnClickListener(this);

        pageBackground = getView().findViewById(ViewIds.themePageBackground);
        pageLabel = getView().findViewById(ViewIds.themePageLabel);
        buttonBackground = getView().findViewById(ViewIds.themeButtonBackground);
    }

    /*
     * Update page background color.
     */
    public void setPageBackground(int themeId)
    {
        // These setters apply the given id directly, without the ad-free fallback used in
        // refreshColors.
        pageBackground.setBackgroundColor(getResources().getColor(themeColors.resolveOffsetRes(themeId)));
    }

    /*
     * Update page label color.
     */
    public void setPageLabelColor(int themeId)
    {
        pageLabel.setBackgroundColor(getResources().getColor(themeColors.resolveAnchorRes(themeId)));
    }

    /*
     * Update button style image resource.
     */
    public void setButtonBackground(int styleId)
    {
        buttonBackground.setBackgroundResource(themeColors.resolveSizeRes(styleId));
    }

    /*
     * Apply theme colors according to user selection and user status.
     */
    public void refreshColors()
    {
        // The background uses the stored color with no ad-free check. E.g. stored color 8 without
        // ad free: background uses 8, label uses 1.
        pageBackground.setBackgroundColor(getResources().getColor(themeColors.resolveOffsetRes(store.getPageColor(pageIndex))));

        // page colors from 7 up fall back to color 1 unless the user is ad free.
        pageLabel.setBackgroundColor(getResources().getColor((((ActivityMain) getActivity()).isAdFree() || store.getPageColor(pageIndex) < 7) ? themeColors.resolveAnchorRes(store.getPageColor(pageIndex)) : themeColors.resolveAnchorRes(
                        1)));

        buttonBackground.setBackgroundResource(themeColors.resolveSizeRes(store.getButtonStyle(pageIndex)));
    }

    @Override
    public void onClick(View v)
    {
        if (v == pageEditRow)
        {
            // show page color dialog (select a new color).
            new StyleChoiceDialog(themeSettings, pageIndex).show(getFragmentManager(), "DialogEditThemePage");
        }
        else if (v == buttonEditRow)
        {
            // show button style dialog (select a new button style).
            new PageChoiceDialog(themeSettings, pageIndex).show(getFragmentManager(), "DialogEditThemeButton");
        }
        else
        {
            // Clicks on any other view open nothing.
            return;
        }
    }
}
