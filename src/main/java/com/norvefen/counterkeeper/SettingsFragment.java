/*
 * Runs a settings screen whose rows and checkboxes are looked up in the activity's view hierarchy,
 * and each toggle is written straight to a PreferenceStore. onActivityCreated fixes the order: it
 * binds the views, sets up the ViewPager2 of theme pages, loads stored states, refreshes lock
 * states and adjusts the vibrate row, since loading and refreshing read the pager's current item.
 * A tap on a row is forwarded to its checkbox, whose own click returns to onClick and lands in
 * onOptionClicked. Three options and the third theme page are available only when the host
 * activity reports ad-free. The pager page being viewed can be made the home page, which a set of
 * page icons shows.
 */
package com.norvefen.counterkeeper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.counter.ColorIds;
import app.counter.DrawableIds;
import app.counter.LayoutIds;
import app.counter.NumberInputDialogFragment;
import app.counter.PreferenceStore;
import app.counter.StringIds;
import app.counter.ThemePageFragment;
import app.counter.ThemeResolver;
import app.counter.UpdateListener;
import app.counter.ViewIds;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    public interface BackPressListener {
        void onBackRequested();
    }

    /**
     * Set only when the attached context is an ActivityMain; it is called after row handling so
     * the host can redraw.
     */
    UpdateListener hostCallbacks;
    PreferenceStore settings;
    Vibrator vibrator;
    ThemeResolver colorHelper;

    BackPressListener backListener;

    /**
     * Carried across recreation under "ttsDataChecking" and restored in onCreate.
     */
    boolean ttsChecking = false;
    boolean pendingFlag = false;
    /**
     * Copy of the stored home page index; loadOptions and onOptionClicked update it, and it is
     * saved under "initialHomePageID".
     */
    int homePageId;

    CheckBox option1Box, option4Box, option2Box, option5Box, option6Box, option7Box, option8Box, homePageBox;
    CheckBox vibrateBox;
    LinearLayout option1Row, vibrateRow, option4Row, option2Row, callOutRow;
    LinearLayout option5Row, homePageRow, privacyRow, option6Row, option7Row, option8Row;
    TextView callOutIntervalView;

    private ImageView vibrateIcon;
    private TextView vibrateTitle;
    private TextView vibrateSummary;


    ViewPager2 pager;
    ThemePageFragment firstPageFragment;
    ThemePageFragment secondPageFragment;
    ThemePageFragment thirdPageFragment;
    ImageView pageIcon0, pageIcon1, pageIcon2;
    /**
     * Page counts returned by HomePagerAdapter.getItemCount: three when ad-free, two otherwise.
     */
    final int twoPageCount = 2;
    final int threePageCount = 3;
    /**
     * Cached result of hasVibrator from onActivityCreated; it decides whether the vibrate row can
     * be toggled.
     */
    private boolean vibratorAvailable = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate with this fragment as the lifecycle owner, so the dispatcher
        // drops the callback when the fragment is destroyed.
        registerBackCallback();
        settings = new PreferenceStore(getActivity());
        colorHelper = new ThemeResolver(requireContext());
        if (savedInstanceState != null) {
            // getInt falls back to the field's current value when the key is missing.
            ttsChecking = savedInstanceState.getBoolean("ttsDataChecking");
            homePageId = savedInstanceState.getInt("initialHomePageID", homePageId);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.settings_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Vibrator service lookup; hasVibrator is read once here and reused by onClick and
        // updateVibrateRow.
        vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibratorAvailable = vibrator.hasVibrator();
        // bindViews must come first, since every later call uses the bound views; setupPager must
        // precede loadOptions and refreshOptionStates, which read pager.getCurrentItem().
        bindViews();
        setupPager(savedInstanceState);
        loadOptions();
        refreshOptionStates();
        updateVibrateRow();
        if (savedInstanceState != null) {
            // Keys "a", "b" and "c" match those written in onSaveInstanceState, which writes a key
            // only for a page fragment that exists.
            firstPageFragment = (ThemePageFragment) getChildFragmentManager().getFragment(savedInstanceState, "a");
            secondPageFragment = (ThemePageFragment) getChildFragmentManager().getFragment(savedInstanceState, "b");
            thirdPageFragment = (ThemePageFragment) getChildFragmentManager().getFragment(savedInstanceState, "c");
        }
    }

    private void registerBackCallback() {
        // Enabled from the start, so while this fragment is active every back press goes to
        // backListener instead of the default back handling; onAttach sets backListener only when
        // the activity implements BackPressListener.
        androidx.activity.OnBackPressedCallback callback = new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                backListener.onBackRequested();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onClick(View v) {
        // performClick toggles the checkbox and calls its listener, which is this method again
        // with the checkbox as v. That call goes through the final else branch to onOptionClicked,
        // and control then returns here for the onRefresh at the end.
        if (v == option1Row) {
            option1Box.performClick();
        } else if (v == vibrateRow) {
            // Without a vibrator the row only shows a toast and returns before onRefresh, leaving
            // the checkbox unchanged.
            if (vibratorAvailable) {
                vibrateBox.performClick();
            } else {
                showToast(getString(StringIds.vibration_unavailable), Toast.LENGTH_SHORT);
                return;
            }
        } else if (v == option4Row) {
            option4Box.performClick();
        } else if (v == option8Row) {
            option8Box.performClick();
        } else if (v == option2Row) {
            option2Box.performClick();
        } else if (v == callOutRow) {
            // Opens a number dialog that is handed this fragment; the call-out value is not
            // changed here, and onRefresh is skipped.
            NumberInputDialogFragment numberDialog = new NumberInputDialogFragment(this);
            numberDialog.show(getActivity().getSupportFragmentManager(), "DialogCallOut");
            return;
        } else if (v == option5Row) {
            option5Box.performClick();
        } else if (v == homePageRow) {
            // Locked option: when the activity is not ad-free, the checkbox is left untouched, the
            // locked-feature dialog is shown, and the host is still refreshed.
            if (((ActivityMain) getActivity()).isAdFree()) {
                homePageBox.performClick();
            } else {
                ((ActivityMain) getActivity()).showLockedFeatureDialog();
                hostCallbacks.onRefresh();
                return;
            }
        } else if (v == privacyRow) {
            openPrivacyPolicy();
            return;
        } else if (v == option6Row) {
            if (((ActivityMain) getActivity()).isAdFree()) {
                option6Box.performClick();
            } else {
                ((ActivityMain) getActivity()).showLockedFeatureDialog();
                hostCallbacks.onRefresh();
                return;
            }
        } else if (v == option7Row) {
            if (((ActivityMain) getActivity()).isAdFree()) {
                option7Box.performClick();
            } else {
                ((ActivityMain) getActivity()).showLockedFeatureDialog();
                hostCallbacks.onRefresh();
                return;
            }
        } else {
            // Reached by a direct tap on any checkbox, including the re-entry from a row's
            // performClick; it returns without onRefresh, so a checkbox tapped directly does not
            // trigger the host refresh.
            onOptionClicked(v);
            return;
        }
        // Shared refresh for rows whose checkbox was clicked through performClick.
        hostCallbacks.onRefresh();
    }

    private void openPrivacyPolicy() {
        String url = "http://developer.example/privacy-policy.html";
        // ACTION_VIEW with the page address lets the system choose an app to show it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    private void bindViews() {
        // Most views are found through the activity rather than this fragment's view, so they must
        // already be in the activity's hierarchy. Each row and checkbox gets this fragment as its
        // click listener, which routes every tap to onClick.
        option1Row = getActivity().findViewById(ViewIds.OptionRow1);
        option1Row.setOnClickListener(this);
        option1Box = getActivity().findViewById(ViewIds.OptionBox1);
        option1Box.setOnClickListener(this);

        vibrateRow = getActivity().findViewById(ViewIds.VibrateRow);
        vibrateRow.setOnClickListener(this);
        vibrateBox = getActivity().findViewById(ViewIds.VibrateBox);
        vibrateBox.setOnClickListener(this);

        option4Row = getActivity().findViewById(ViewIds.OptionRow4);
        option4Row.setOnClickListener(this);
        option4Box = getActivity().findViewById(ViewIds.OptionBox4);
        option4Box.setOnClickListener(this);

        option2Row = getActivity().findViewById(ViewIds.OptionRow2);
        option2Row.setOnClickListener(this);
        option2Box = getActivity().findViewById(ViewIds.OptionBox2);
        option2Box.setOnClickListener(this);

        callOutRow = getActivity().findViewById(ViewIds.CallOutRow);
        callOutRow.setOnClickListener(this);
        // The interval label has no listener; only callOutRow reacts to taps.
        callOutIntervalView = getActivity().findViewById(ViewIds.PageCountView);

        option5Row = getActivity().findViewById(ViewIds.OptionRow5);
        option5Row.setOnClickListener(this);
        option5Box = getActivity().findViewById(ViewIds.OptionBox5);
        option5Box.setOnClickListener(this);

        homePageRow = getActivity().findViewById(ViewIds.HomePageRow);
        homePageRow.setOnClickListener(this);
        homePageBox = getActivity().findViewById(ViewIds.HomePageBox);
        homePageBox.setOnClickListener(this);

        pageIcon0 = getActivity().findViewById(ViewIds.PageIcon0);
        pageIcon1 = getActivity().findViewById(ViewIds.PageIcon1);
        pageIcon2 = getActivity().findViewById(ViewIds.PageIcon2);

        privacyRow = getActivity().findViewById(ViewIds.PrivacyRow);
        privacyRow.setOnClickListener(this);

        option6Row = getActivity().findViewById(ViewIds.Option6Row);
        option6Row.setOnClickListener(this);
        option6Box = getActivity().findViewById(ViewIds.option6Indicator);
        option6Box.setOnClickListener(this);

        option7Row = getActivity().findViewById(ViewIds.Option7Row);
        option7Row.setOnClickListener(this);
        option7Box = getActivity().findViewById(ViewIds.option7Indicator);
        option7Box.setOnClickListener(this);

        option8Row = getActivity().findViewById(ViewIds.Option8Row);
        option8Row.setOnClickListener(this);
        option8Box = getActivity().findViewById(ViewIds.option8Indicator);
        option8Box.setOnClickListener(this);

        // These three come from the fragment's own view, and only updateVibrateRow uses them.
        vibrateIcon = getView().findViewById(ViewIds.VibrateIcon);
        vibrateTitle = getView().findViewById(ViewIds.VibrateTitle);
        vibrateSummary = getView().findViewById(ViewIds.VibrateSummary);
    }

    private SettingsFragment asFragment() {
        // Lets HomePagerAdapter pass the outer fragment, since this inside the inner class refers
        // to the adapter.
        return this;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only page fragments already created are written, and onActivityCreated reads them back
        // under the same keys.
        if (firstPageFragment != null) {
            getChildFragmentManager().putFragment(outState, "a", firstPageFragment);
        }
        if (secondPageFragment != null) {
            getChildFragmentManager().putFragment(outState, "b", secondPageFragment);
        }
        if (thirdPageFragment != null) {
            getChildFragmentManager().putFragment(outState, "c", thirdPageFragment);
        }
        outState.putInt("initialHomePageID", homePageId);
        outState.putBoolean("ttsDataChecking", ttsChecking);

    }

    public void setCallOutInterval(String s) {
        // The label text is set before parsing; Integer.parseInt throws NumberFormatException for
        // text that is not an integer.
        callOutIntervalView.setText(s);
        settings.setCallOutInterval(Integer.parseInt(s));
    }

    public void setButtonStyle(int page, int style) {
        // page selects one of the three cached theme pages; for any other value no page changes,
        // but the banner refresh and the interstitial still run.
        if (page == 0) {
            firstPageFragment.setButtonBackground(style);
        } else if (page == 1) {
            secondPageFragment.setButtonBackground(style);
        } else if (page == 2) {
            thirdPageFragment.setButtonBackground(style);
        }
        ((ActivityMain) getActivity()).refreshBannerUi();
        ((ActivityMain) getActivity()).showInterstitial(1);
    }

    /**
     * Same page rules as setButtonStyle, but sets both the page background and the label colour to
     * the same value.
     */
    public void setPageColor(int page, int color) {
        if (page == 0) {
            firstPageFragment.setPageBackground(color);
            firstPageFragment.setPageLabelColor(color);
        } else if (page == 1) {
            secondPageFragment.setPageBackground(color);
            secondPageFragment.setPageLabelColor(color);
        } else if (page == 2) {
            thirdPageFragment.setPageBackground(color);
            thirdPageFragment.setPageLabelColor(color);
        }
        ((ActivityMain) getActivity()).refreshBannerUi();
        ((ActivityMain) getActivity()).showInterstitial(1);
    }

    public void onOptionClicked(View v) {
        // Is the view now checked?
        boolean checked = ((CheckBox) v).isChecked();
        // Check which checkBox was clicked
        if (v.getId() == ViewIds.OptionBox1) {
            // Check-state keys 1 to 4 hold option1, option2, vibrate and option4; the remaining
            // boxes use their own setters.
            settings.setCheckState(1, checked);
        } else if (v.getId() == ViewIds.OptionBox2) {
            settings.setCheckState(2, checked);
            // The call-out row is shown only while option 2 is on.
            callOutRow.setVisibility((checked) ? View.VISIBLE : View.GONE);
        } else if (v.getId() == ViewIds.VibrateBox) {
            settings.setCheckState(3, checked);
        } else if (v.getId() == ViewIds.OptionBox4) {
            settings.setCheckState(4, checked);
        } else if (v.getId() == ViewIds.OptionBox5) {
            settings.setTimeStampOn(checked);
        } else if (v.getId() == ViewIds.option6Indicator) {
            settings.setDraggable(checked);
        } else if (v.getId() == ViewIds.option7Indicator) {
            settings.setAddSub(checked);
        } else if (v.getId() == ViewIds.option8Indicator) {
            settings.setUseSounds(checked);
        } else if (v.getId() == ViewIds.HomePageBox) {
            // The home page cannot be cleared: unchecking while viewing the current home page
            // re-checks the box and stores nothing. Example: with home on page 1 and the pager on
            // page 1, the uncheck is undone; on page 2, any tap makes page 2 the home page and
            // redraws the icons.
            if (!checked) {
                if (homePageId == pager.getCurrentItem()) {
                    homePageBox.setChecked(true);
                    return;
                }
            }
            homePageId = pager.getCurrentItem();
            settings.setHomePageId(homePageId);
            updatePageIcons(homePageId);
        }
    }

    public void loadOptions() {

        option1Box.setChecked(settings.getCheckState(1));
        option2Box.setChecked(settings.getCheckState(2));
        // This only shows the row and never hides it, so when option 2 is off the row keeps the
        // visibility the layout gives it.
        if (option2Box.isChecked()) {
            callOutRow.setVisibility(View.VISIBLE);
        }
        vibrateBox.setChecked(settings.getCheckState(3));
        option4Box.setChecked(settings.getCheckState(4));
        option5Box.setChecked(settings.isTimeStampOn());

        // This runs before the pager's posted setCurrentItem, so the check reflects whichever item
        // the pager shows at this moment; later page changes go through syncHomeCheck.
        homePageId = settings.getHomePageId(0);
        if (homePageId == pager.getCurrentItem()) {
            homePageBox.setChecked(true);
        }
        option6Box.setChecked(settings.isDraggable());
        option7Box.setChecked(settings.isAddSub());
        option8Box.setChecked(settings.isUseSounds());
    }

    public void refreshOptionStates() {
        // The child-index casts assume the row layouts: the home row holds an ImageView then a
        // TextView, and option rows 6 and 7 hold an ImageView then a LinearLayout with two
        // TextViews.
        if (((ActivityMain) getActivity()).isAdFree()) {
            ((ImageView) homePageRow.getChildAt(0)).setEnabled(true);
            ((TextView) homePageRow.getChildAt(1)).setEnabled(true);
            homePageBox.setEnabled(true);
            ((ImageView) option6Row.getChildAt(0)).setEnabled(true);
            ((TextView) ((LinearLayout) option6Row.getChildAt(1)).getChildAt(0)).setEnabled(true);
            ((TextView) ((LinearLayout) option6Row.getChildAt(1)).getChildAt(1)).setEnabled(true);
            option6Box.setEnabled(true);
            ((ImageView) option7Row.getChildAt(0)).setEnabled(true);
            ((TextView) ((LinearLayout) option7Row.getChildAt(1)).getChildAt(0)).setEnabled(true);
            ((TextView) ((LinearLayout) option7Row.getChildAt(1)).getChildAt(1)).setEnabled(true);
            option7Box.setEnabled(true);
        } else {
            ((ImageView) homePageRow.getChildAt(0)).setEnabled(false);
            ((TextView) homePageRow.getChildAt(1)).setEnabled(false);
            homePageBox.setEnabled(false);
            ((ImageView) option6Row.getChildAt(0)).setEnabled(false);
            ((TextView) ((LinearLayout) option6Row.getChildAt(1)).getChildAt(0)).setEnabled(false);
            ((TextView) ((LinearLayout) option6Row.getChildAt(1)).getChildAt(1)).setEnabled(false);
            option6Box.setEnabled(false);
            ((ImageView) option7Row.getChildAt(0)).setEnabled(false);
            ((TextView) ((LinearLayout) option7Row.getChildAt(1)).getChildAt(0)).setEnabled(false);
            ((TextView) ((LinearLayout) option7Row.getChildAt(1)).getChildAt(1)).setEnabled(false);
            option7Box.setEnabled(false);
        }
        // The label shows the stored interval, and then the icons are redrawn for the visible
        // page.
        callOutIntervalView.setText(Integer.toString(settings.getCallOutInterval()));
        updatePageIcons(pager.getCurrentItem());

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // hostCallbacks is cast to UpdateListener whenever the context is an ActivityMain, so that
        // activity must implement it.
        if (context instanceof ActivityMain) {
            hostCallbacks = (UpdateListener) context;
        }
        if (context instanceof BackPressListener) {
            backListener = (BackPressListener) context;
        }
    }

    private void setupPager(@Nullable Bundle savedInstanceState) {
        pager = (ViewPager2) getView().findViewById(ViewIds.HomePager);
        pager.setAdapter(new HomePagerAdapter(this));
        // With at most three pages, a limit of 2 keeps every page within reach of the current one,
        // so all created page fragments stay alive.
        pager.setOffscreenPageLimit(2);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Each page change redraws the icons and sets the home checkbox to match the
                // stored home page.
                updatePageIcons(position);
                syncHomeCheck(position);
            }
        };
        pager.registerOnPageChangeCallback(pageChangeCallback);
        // On a fresh start the pager opens on the activity's current page; the call is posted so
        // it runs after the current setup finishes. On restore no jump is posted.
        if (savedInstanceState == null) {
            pager.post(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(((ActivityMain) getActivity()).getCurrentPageId());
                }
            });
        }
    }

    private void syncHomeCheck(int position) {
        // Compares the position with the stored home page, not with the homePageId field.
        if (position == settings.getHomePageId(0)) {
            homePageBox.setChecked(true);
        } else {
            homePageBox.setChecked(false);
        }
    }

    ViewPager2.OnPageChangeCallback pageChangeCallback;

    /**
     * The visible page gets a radio icon and the other pages a remote icon; the on state means
     * that page is the stored home page. Page 2 shows the locked icon when the activity is not
     * ad-free, whatever the home page is. Example: position 1 with home 0 gives icon0 remote on,
     * icon1 radio off, and icon2 remote off or locked. Positions outside 0 to 2 change no icon.
     */
    private void updatePageIcons(int position) {
        if (position == 0) {
            if (position == settings.getHomePageId(0)) {
                pageIcon0.setImageResource(DrawableIds.radio_button_on_light);
            } else {
                pageIcon0.setImageResource(DrawableIds.radio_button_off_light);
            }
            if (settings.getHomePageId(0) == 1) {
                pageIcon1.setImageResource(DrawableIds.remote_button_on_light);
            } else {
                pageIcon1.setImageResource(DrawableIds.remote_button_off_light);
            }
            if (!((ActivityMain) getActivity()).isAdFree()) {
                pageIcon2.setImageResource(DrawableIds.remote_locked);
            } else if (settings.getHomePageId(0) == 2) {
                pageIcon2.setImageResource(DrawableIds.remote_button_on_light);
            } else {
                pageIcon2.setImageResource(DrawableIds.remote_button_off_light);
            }
        } else if (position == 1) {
            if (settings.getHomePageId(0) == 0) {
                pageIcon0.setImageResource(DrawableIds.remote_button_on_light);
            } else {
                pageIcon0.setImageResource(DrawableIds.remote_button_off_light);
            }
            if (position == settings.getHomePageId(0)) {
                pageIcon1.setImageResource(DrawableIds.radio_button_on_light);
            } else {
                pageIcon1.setImageResource(DrawableIds.radio_button_off_light);
            }
            if (!((ActivityMain) getActivity()).isAdFree()) {
                pageIcon2.setImageResource(DrawableIds.remote_locked);
            } else if (settings.getHomePageId(0) == 2) {
                pageIcon2.setImageResource(DrawableIds.remote_button_on_light);
            } else {
                pageIcon2.setImageResource(DrawableIds.remote_button_off_light);
            }
        } else if (position == 2) {
            if (settings.getHomePageId(0) == 0) {
                pageIcon0.setImageResource(DrawableIds.remote_button_on_light);
            } else {
                pageIcon0.setImageResource(DrawableIds.remote_button_off_light);
            }
            if (settings.getHomePageId(0) == 1) {
                pageIcon1.setImageResource(DrawableIds.remote_button_on_light);
            } else {
                pageIcon1.setImageResource(DrawableIds.remote_button_off_light);
            }
            if (!((ActivityMain) getActivity()).isAdFree()) {
                pageIcon2.setImageResource(DrawableIds.remote_locked);
            } else if (position == settings.getHomePageId(0)) {
                pageIcon2.setImageResource(DrawableIds.radio_button_on_light);
            } else {
                pageIcon2.setImageResource(DrawableIds.radio_button_off_light);
            }
        }
    }

    /**
     * Shows three pages when ad-free, otherwise two. Page fragments are cached in the outer fields
     * so setButtonStyle and onSaveInstanceState can reach them; positions above 2 yield null.
     */
    class HomePagerAdapter extends FragmentStateAdapter {

        public HomePagerAdapter(Fragment f) {
            super(f);
        }

        @Override
        public int getItemCount() {
            // The count is read from the activity on each call, so there are three pages only
            // while the activity is ad-free.
            if (((ActivityMain) getActivity()).isAdFree()) {
                return threePageCount;
            } else {
                return twoPageCount;
            }
        }

        @Override
        public Fragment createFragment(int position) {
            // Each position reuses its cached fragment if one exists, so the outer field and the
            // page shown are the same object; positions other than 0 to 2 return null.
            if (position == 0) {
                if (firstPageFragment == null) {
                    firstPageFragment = new ThemePageFragment(asFragment(),0);
                }
                return firstPageFragment;
            } else if (position == 1) {
                if (secondPageFragment == null) {
                    secondPageFragment = new ThemePageFragment(asFragment(),1);
                }
                return secondPageFragment;
            } else if (position == 2) {
                if (thirdPageFragment == null) {
                    thirdPageFragment = new ThemePageFragment(asFragment(),2);
                }
                return thirdPageFragment;
            }
            return null;
        }
    }

    private void updateVibrateRow() {
        // Without a vibrator the row is greyed out and the stored vibrate state is forced off;
        // this runs after loadOptions, so it overrides the loaded check.
        if (vibratorAvailable) {
            vibrateIcon.setImageResource(DrawableIds.ic_vibrate_colored);
            vibrateTitle.setTextColor(getResources().getColor(ColorIds.title_text_enabled));
            vibrateSummary.setTextColor(getResources().getColor(ColorIds.summary_text_enabled));
            vibrateBox.setEnabled(true);
        } else {
            vibrateIcon.setImageResource(DrawableIds.ic_disabled);
            vibrateTitle.setTextColor(getResources().getColor(ColorIds.title_text_disabled));
            vibrateSummary.setTextColor(getResources().getColor(ColorIds.summary_text_disabled));
            vibrateBox.setEnabled(false);
            settings.setCheckState(3, false);
            vibrateBox.setChecked(false);
        }
    }

    private void showToast(String text, int duration) {
        Toast toast = Toast.makeText(requireContext(), text, duration);
        // Centred on screen instead of shown at the default toast position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
