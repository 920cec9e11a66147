package app.counter;

import com.norvefen.counterkeeper.R;

/**
 * Each value is used as a string resource id, passed to setText or getString. The values do not
 * rise with the field suffix, so no field can be derived from its neighbour.
 */
public abstract class StringIds {
    /**
     * Fields are static and not final, so reassigning one changes the text every reader shows from
     * then on. Some ids serve more than one purpose: stringId63 is both a hint and the
     * empty-or-zero message in NumberInputDialogFragment, and stringId34 is the out-of-range
     * message in both input dialogs.
     */
    public static int stringId01 = 2131886236;
    public static int stringId02 = 2131886241;
    public static int stringId03 = 2131886244;
    public static int stringId04 = 2131886251;
    public static int stringId05 = 2131886256;
    public static int stringId06 = 2131886258;
    public static int stringId07 = 2131886263;
    public static int stringId08 = 2131886264;
    public static int stringId09 = 2131886265;
    public static int stringId10 = 2131886268;
    public static int stringId11 = 2131886380;
    public static int stringId12 = 2131886381;
    public static int stringId13 = 2131886384;
    public static int stringId14 = 2131886396;
    public static int stringId15 = 2131886404;
    public static int stringId16 = 2131886405;
    public static int stringId17 = 2131886406;
    public static int stringId18 = 2131886408;
    public static int stringId19 = 2131886409;
    public static int stringId20 = 2131886413;
    public static int stringId21 = 2131886414;
    public static int stringId22 = 2131886453;
    public static int stringId23 = 2131886454;
    public static int stringId24 = 2131886455;
    public static int stringId25 = 2131886461;
    public static int stringId26 = 2131886468;
    public static int stringId27 = 2131886110;
    public static int stringId28 = 2131886469;
    public static int stringId29 = 2131886116;
    public static int stringId30 = 2131886471;
    public static int stringId31 = 2131886118;
    public static int stringId32 = 2131886472;
    public static int stringId33 = 2131886120;
    public static int stringId34 = 2131886475;
    public static int stringId35 = 2131886121;
    public static int stringId36 = 2131886477;
    public static int stringId37 = 2131886122;
    public static int stringId38 = 2131886478;
    public static int stringId39 = 2131886129;
    public static int stringId40 = 2131886480;
    public static int stringId41 = 2131886166;
    public static int stringId42 = 2131886481;
    public static int stringId43 = 2131886167;
    public static int stringId44 = 2131886482;
    public static int stringId45 = 2131886171;
    public static int stringId46 = 2131886483;
    public static int stringId47 = 2131886173;
    public static int stringId48 = 2131886485;
    public static int stringId49 = 2131886174;
    public static int stringId50 = 2131886486;
    public static int stringId51 = 2131886179;
    public static int stringId52 = 2131886487;
    public static int stringId53 = 2131886180;
    public static int stringId54 = 2131886489;
    public static int stringId55 = 2131886187;
    public static int stringId56 = 2131886492;
    public static int stringId57 = 2131886192;
    public static int stringId58 = 2131886493;
    public static int stringId59 = 2131886198;
    public static int stringId60 = 2131886496;
    public static int stringId61 = 2131886199;
    public static int stringId62 = 2131886497;
    public static int stringId63 = 2131886201;
    public static int stringId64 = 2131886202;
    public static int stringId65 = 2131886203;
    public static int stringId66 = 2131886204;
    public static int stringId67 = 2131886206;
    public static int stringId68 = 2131886213;
    public static int stringId69 = 2131886215;
    public static int stringId70 = 2131886235;
    public static int adUnitId = R.string.adUnitId;
    public static int adUrlPrefix = R.string.adUrlPrefix;
    public static int appName = R.string.appName;
    public static int cardLinkPrefix = R.string.cardLinkPrefix;
    public static int confirmDialogCancel = R.string.confirmDialogCancel;
    public static int confirmDialogMessage = R.string.confirmDialogMessage;
    public static int confirmDialogTitle = R.string.confirmDialogTitle;
    public static int confirmDialogYes = R.string.confirmDialogYes;
    public static int consentMessageEnd = R.string.consentMessageEnd;
    public static int consentMessageStart = R.string.consentMessageStart;
    public static int consentSubtitleEnd = R.string.consentSubtitleEnd;
    public static int consentTitle = R.string.consentTitle;
    public static int counterRemoved = R.string.counterRemoved;
    public static int counterTitle = R.string.counterTitle;
    public static int defaultDate = R.string.defaultDate;
    public static int defaultTime = R.string.defaultTime;
    public static int deleteLabel = R.string.deleteLabel;
    public static int deleteMessage = R.string.deleteMessage;
    public static int dialogDefaultButton = R.string.dialogDefaultButton;
    public static int drawerClose = R.string.drawerClose;
    public static int drawerOpen = R.string.drawerOpen;
    public static int drawerTitleEnd = R.string.drawerTitleEnd;
    public static int drawerTitleStart = R.string.drawerTitleStart;
    public static int enterName = R.string.enterName;
    public static int fullscreenHint = R.string.fullscreenHint;
    public static int marketUrlPrefix = R.string.marketUrlPrefix;
    public static int maxLabel = R.string.maxLabel;
    public static int minLabel = R.string.minLabel;
    public static int privacyLinkText = R.string.privacyLinkText;
    public static int rateMessageEnd = R.string.rateMessageEnd;
    public static int rateMessageStart = R.string.rateMessageStart;
    public static int rateToastMessage = R.string.rateToastMessage;
    public static int shareChooserTitle = R.string.shareChooserTitle;
    public static int shareMessage = R.string.shareMessage;
    public static int shareSubject = R.string.shareSubject;
    public static int sharedText = R.string.sharedText;
    public static int statusNone = R.string.statusNone;
    public static int statusTypeFirst = R.string.statusTypeFirst;
    public static int statusTypeSecond = R.string.statusTypeSecond;
    public static int storeUrl = R.string.storeUrl;
    public static int styleLocked = R.string.styleLocked;
    public static int testDeviceId = R.string.testDeviceId;
    public static int titleCompactView = R.string.titleCompactView;
    public static int titleCounters = R.string.titleCounters;
    public static int titleExpandedView = R.string.titleExpandedView;
    public static int titleSettings = R.string.titleSettings;
    public static int ttsDeclined = R.string.ttsDeclined;
    public static int ttsInitFailed = R.string.ttsInitFailed;
    public static int ttsInitFailedHint = R.string.ttsInitFailedHint;
    public static int ttsInstallButton = R.string.ttsInstallButton;
    public static int ttsInstallCancelButton = R.string.ttsInstallCancelButton;
    public static int ttsInstalling = R.string.ttsInstalling;
    public static int ttsLanguageEnd = R.string.ttsLanguageEnd;
    public static int ttsLanguageMiddle = R.string.ttsLanguageMiddle;
    public static int ttsLanguageStart = R.string.ttsLanguageStart;
    public static int ttsNoActivity = R.string.ttsNoActivity;
    public static int ttsNoEngine = R.string.ttsNoEngine;
    public static int ttsNoEngineHint = R.string.ttsNoEngineHint;
    public static int ttsSetupButton = R.string.ttsSetupButton;
    public static int ttsSetupCancelButton = R.string.ttsSetupCancelButton;
    public static int undo = R.string.undo;
    public static int vibration_unavailable = R.string.vibration_unavailable;
    public static int websiteUrl = R.string.websiteUrl;
}
