/*
 * Holds the generated layout resource ids as static int fields inside app.counter, so code in that
 * package can reach a layout through LayoutIds without importing the R class of another package.
 * The class is abstract and has only static members, so it serves as a holder and cannot itself be
 * instantiated.
 */
package app.counter;

import com.norvefen.counterkeeper.R;

// Layout ids; each field maps to the layout file named in snake case.
public abstract class LayoutIds {
    /**
     * The fields are not final, so they are not compile-time constants: each takes its value from
     * R when LayoutIds is initialized, and none of them can serve as a switch case label.
     */
    public static int activityFullScreen = R.layout.activity_full_screen;
    public static int activityMain = R.layout.activity_main;
    public static int activityMyInterstitial = R.layout.activity_my_interstitial;
    public static int counterEditLayoutId = R.layout.counter_edit_layout_id;
    public static int counterItem = R.layout.counter_item;
    public static int counterItemCompact = R.layout.counter_item_compact;
    public static int dateStampDialog = R.layout.date_stamp_dialog;
    public static int dialogConsent = R.layout.dialog_consent;
    public static int dialogDeleteEntry = R.layout.dialog_delete_entry;
    public static int dialogNotice = R.layout.dialog_notice;
    public static int dialogPageStats = R.layout.dialog_page_stats;
    public static int dialogRate = R.layout.dialog_rate;
    public static int fragNavigationDrawer = R.layout.frag_navigation_drawer;
    public static int fragSmartBanner = R.layout.frag_smart_banner;
    public static int fragmentThemePage = R.layout.fragment_theme_page;
    public static int fragment_pager = R.layout.fragment_pager;
    public static int modeDialogLayoutId = R.layout.mode_dialog_layout_id;
    public static int numberInputLayoutId = R.layout.number_input_layout_id;
    public static int pageChoiceDialog = R.layout.page_choice_dialog;
    public static int score_fragment = R.layout.score_fragment;
    public static int settings_fragment = R.layout.settings_fragment;
    public static int styleChoiceDialog = R.layout.style_choice_dialog;
    public static int timerNoteDialog = R.layout.timer_note_dialog;
}
