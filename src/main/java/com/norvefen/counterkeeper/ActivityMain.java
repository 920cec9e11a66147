/*
 * Hosts the counter app's main screen: one container shows either a pager of counter pages or a
 * settings screen, and the toolbar, status bar, navigation bar and layouts are tinted from the
 * selected page's stored color. Toolbar menu actions are sent to the pager fragment, and sorting
 * and reset state is written to the preference store per page. When onBannerReady fires with
 * consent given, it connects to Play Billing, queries the one-time ad-free product and the owned
 * purchases, and switches between ad-free and free modes. The mode decides the banner,
 * interstitials and which features and pages are locked. Fields shared across callbacks
 * (currentFrag, previousFrag, currentPageId, isAdFree, shouldGoHome, isFirstSetup) are saved to
 * the instance-state bundle and read back in initFromBundle.
 */
package com.norvefen.counterkeeper;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import app.counter.DrawableIds;
import app.counter.InterstitialManager;
import app.counter.LayoutIds;
import app.counter.MenuIds;
import app.counter.ModeDialogFragment;
import app.counter.PreferenceStore;
import app.counter.RateDialog;
import app.counter.ResetConfirmDialog;
import app.counter.StringIds;
import app.counter.ThemeResolver;
import app.counter.UpdateListener;
import app.counter.ViewIds;

/**
 * Implements the host and listener interfaces of the drawer, banner, pager, page list and settings
 * fragments, so each of them can call back into this activity.
 */
public class ActivityMain extends AppCompatActivity implements 
        FragNavigationDrawer.NavigationListener, 
        FragSmartBanner.BannerHost, 
        CounterPagerFragment.PagerHost, 
        PageListFragment.PageListHost,
        UpdateListener, 
        SettingsFragment.BackPressListener,
        FragNavigationDrawer.BackPressListener {

    /**
     * The drawer reference comes from the layout in setupNavDrawer. counterPager is set by
     * showCounterPager, onPagerAttached or a restore. settingsFragment is set by showSettings and
     * is set back to null whenever settings is left.
     */
    FragNavigationDrawer navDrawer;
    CounterPagerFragment counterPager;
    SettingsFragment settingsFragment;
    FragSmartBanner bannerFragment;

    /**
     * Created in onCreate before super.onCreate, so it already exists when that call restores any
     * fragments. It holds per-page values (home page, color, compact, auto sort status) plus
     * consent and startup counters.
     */
    PreferenceStore progressStore;
    /**
     * Maps a stored page color value to color resources. The value -1 is passed while settings is
     * shown.
     */
    ThemeResolver themeColors;

    Toolbar toolbar;

    LinearLayout bottomBar;
    LinearLayout contentLayout;
    RelativeLayout headerLayout;

    ImageView pageIconLeft;
    ImageView pageIconMiddle;
    ImageView pageIconRight;

    // Menu items
    Menu optionsMenu;
    /**
     * These stay null until onCreateOptionsMenu runs, which is why updateKeyIcon and
     * updatePriceMenuTitle check for null before touching them.
     */
    private MenuItem menuReset;
    private MenuItem menuStatusToggle;
    private MenuItem menuPageOptions;
    private MenuItem menuPrice;
    private MenuItem menuSortAscending;
    private MenuItem menuSortDescending;
    private MenuItem menuDone;
    private MenuItem menuUndo;
    private MenuItem menuSelectAll;
    private MenuItem menuHelp;

    /**
     * Stays null until a free mode is applied. showInterstitial, onStop and onResume skip it while
     * it is null, so no interstitial counting happens before that.
     */
    InterstitialManager adManager;

    /**
     * Built in initBillingClient but not connected there; the connection is opened in
     * refreshPurchaseState. It stays null if initFromBundle never ran, as on the no-consent path
     * of onCreate.
     */
    BillingClient billingClient;

    /**
     * productDetailsList holds the last non-null list from a successful details query.
     * adFreeProduct is its entry with the ad-free id, and launchPurchaseFlow uses it.
     * adFreePurchase is the last purchase seen carrying that id.
     */
    private List<ProductDetails> productDetailsList;
    private ProductDetails adFreeProduct;
    private Purchase adFreePurchase;

    /**
     * The drawer area last selected. returnToCounterPagerIfHome only acts while this equals the
     * counters id.
     */
    String currentAreaId = FragNavigationDrawer.navIdCounters;
    /**
     * Index of the page the pager shows. updatePageIcons handles the values 0, 1 and 2.
     */
    int currentPageId = 0;

    /**
     * While true, the next onPagesReady moves the pager to the stored home page and then clears
     * this flag. It is set again whenever the counters area is re-entered or the pager is rebuilt.
     */
    boolean shouldGoHome = true;
    /**
     * Consumed by the first switchToFreeMode call. It is kept in the saved bundle, so a rotation
     * does not trigger that first-setup interstitial a second time.
     */
    boolean isFirstSetup = true;

    private boolean restarted = false;
    private boolean started = false;

    private int pendingFragment = -1;

    /**
     * Codes for what the container shows. currentFrag starts at -1 (nothing shown yet).
     * previousFrag starts at FRAG_HOME, so backing out of settings returns to the counters.
     */
    private final int FRAG_HOME = 0;
    private final int FRAG_NAV = 1;
    private final int FRAG_SETTINGS = 2;

    private int currentFrag = -1;
    private int previousFrag = FRAG_HOME;

    /**
     * Set only by applyAdFreeMode and switchToFreeMode, and saved in the bundle. It gates the sort
     * toggle, the compact view, page 2 in the indicator and every interstitial.
     */
    private boolean isAdFree = false;
    private boolean unusedFlag = false;
    private boolean billingReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The store and the resolver are built before super.onCreate runs its fragment restore.
        progressStore = new PreferenceStore(this);
        themeColors = new ThemeResolver();
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityMain);

        // Without recorded consent, only the welcome dialog is shown, and initFromBundle is not
        // called on this path. The dialog is shown only when there is no saved state, because a
        // dialog fragment shown earlier is restored by the fragment manager on its own.
        if (!progressStore.isConsent()) {
            if (savedInstanceState == null) showWelcomeDialog();
        } else {
            initFromBundle(savedInstanceState);
        }
    }

    public void initFromBundle(Bundle savedInstanceState) {
        // The banner is found by its id in the inflated layout rather than created here.
        bannerFragment = (FragSmartBanner)getSupportFragmentManager().findFragmentById(ViewIds.bannerFragment);

        // Order matters here. setupNavDrawer passes the toolbar that setupToolbar assigns, and
        // bindViews must run before the theme code at the end, which uses contentLayout and
        // bottomBar.
        initBillingClient();
        setupToolbar();
        setupNavDrawer();
        bindViews();

        // A fresh start counts a launch and may prompt for a rating. A restore reads back the keys
        // that onSaveInstanceState wrote, so the key strings in both places must stay identical.
        if (savedInstanceState == null) {

            clearPendingFlag();
            countAppLaunch();

        } else {

            currentFrag = savedInstanceState.getInt("currentFrag");
            previousFrag = savedInstanceState.getInt("previousFrag");
            isAdFree = savedInstanceState.getBoolean("isKey1_Purchased");
            currentAreaId = savedInstanceState.getString("currentAreaId");
            currentPageId = savedInstanceState.getInt("currentPageID");
            shouldGoHome = savedInstanceState.getBoolean("isSetToHome");
            isFirstSetup = savedInstanceState.getBoolean("isThis1stSetup");

            // Fragment references come back from the keys putFragment stored them under. A key
            // that was skipped because its field was null reads back as null, which is what
            // settingsFragment gets when settings was not open.
            navDrawer = (FragNavigationDrawer) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "frag_nav_drawer");
            counterPager = (CounterPagerFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "frag_interval_list");
            settingsFragment = (SettingsFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "frag_area_settings");

            // The title is restored only for home and settings; a saved -1 keeps the default
            // title.
            if (currentFrag == FRAG_HOME) {
                getSupportActionBar().setTitle(getString(StringIds.titleCounters));
            } else if (currentFrag == FRAG_SETTINGS){
                getSupportActionBar().setTitle(getString(StringIds.titleSettings));
            }
        }

        // Settings uses the neutral theme (-1) and hides the bottom bar. In every other state the
        // chrome follows the current page's color; on a fresh start that is getPageColor(0), since
        // currentPageId starts at 0.
        if (currentFrag != FRAG_SETTINGS) {
            applyPageTheme(progressStore.getPageColor(currentPageId));
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            applyPageTheme(-1);
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the first-boot flag once, so any later launch reads false.
     */
    private void clearPendingFlag() {
        if (progressStore.isFirstBootUp()) {
            progressStore.setFirstBootUp(false);
        }
    }

    /**
     * Only while review prompts are allowed, the stored startup count is incremented and then read
     * back. The rate dialog then shows once the count reaches the required number, and again on
     * every later launch while prompts stay allowed. Example: with 5 needed, launches 1 to 4 show
     * nothing and launch 5 shows the dialog.
     */
    private void countAppLaunch() {
        if (progressStore.isOkToPromptForReview()) {
            progressStore.setTotalStartups(progressStore.getStartupCount() + 1);
            if (progressStore.getStartupCount() >= progressStore.getNoOfStartupsNeeded()) {
                new RateDialog().show(
                        getSupportFragmentManager(),
                        "DialogRatePrompt");
            }
        }
    }

    /**
     * Uses the toolbar assigned by setupToolbar, so that method has to run first.
     */
    private void setupNavDrawer() {
        navDrawer = (FragNavigationDrawer)getSupportFragmentManager()
                .findFragmentById(ViewIds.navigationDrawerFragment);
        navDrawer.setupDrawer(
                ViewIds.navigationDrawerFragment,
                findViewById(ViewIds.drawerLayout),
                toolbar);
    }

    private void setupToolbar() {
        toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void bindViews() {
        headerLayout = findViewById(ViewIds.headerLayout);
        contentLayout = findViewById(ViewIds.contentLayout);
        bottomBar = findViewById(ViewIds.bottomBar);

        pageIconLeft = findViewById(ViewIds.pageIconLeft);
        pageIconMiddle = findViewById(ViewIds.pageIconMiddle);
        pageIconRight = findViewById(ViewIds.pageIconRight);
    }

    /**
     * Spreads one page color value over the whole chrome. The status bar uses resolveTrackRes. The
     * action bar and contentLayout use resolveRadiusRes. The navigation bar uses
     * resolvePaddingRes, and the main layout background uses resolveDefaultColorRes.
     */
    public void applyPageTheme(int pageId) {
        setStatusBarColor(pageId);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(
                        getResources().getColor(
                                themeColors.resolveRadiusRes(pageId))));
        setBottomBarColor(pageId);
        setNavBarColor(pageId);

        RelativeLayout mainLayout = findViewById(
                ViewIds.mainLayout);
        mainLayout.setBackgroundColor(
                getResources().getColor(
                        themeColors.resolveDefaultColorRes(pageId)));
    }

    /**
     * Tints contentLayout (not bottomBar) with the same resource the action bar uses.
     */
    private void setBottomBarColor(int pageId) {
        contentLayout.setBackgroundColor(
                getResources().getColor(
                        themeColors.resolveRadiusRes(pageId)));
    }

    public void setStatusBarColor(int pageId) {
        Window window = getWindow();
        // The window must draw system bar backgrounds and must not have a translucent status bar,
        // or setStatusBarColor has no visible effect.
        window.addFlags(
                WindowManager.LayoutParams
                        .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(
                getResources().getColor(
                        themeColors.resolveTrackRes(pageId)));
    }

    public void setNavBarColor(int pageId) {
        getWindow().setNavigationBarColor(
                getResources().getColor(
                        themeColors.resolvePaddingRes(pageId)));
    }

    public String getCurrentAreaId() {
        return currentAreaId;
    }

    public int getCurrentPageId() {
        return currentPageId;
    }

    private void initBillingClient() {
        // Receives the results of launchBillingFlow. They are moved to the UI thread, handled, and
        // then the activity restarts if the result left it ad-free. runOnUiThread runs inline when
        // already on the UI thread, so the mode change inside handlePurchases has already set
        // isAdFree when restartIfAdFree reads it.
        PurchasesUpdatedListener purchaseListener =
                new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult,
                                     List<Purchase> purchases) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlePurchases(billingResult, purchases);
                        restartIfAdFree(isAdFree);
                    }
                });
            }
        };

        // Pending one-time purchases are enabled. A purchase in a state other than PURCHASED takes
        // the free-mode branch in handlePurchases.
        billingClient = BillingClient
                .newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases(PendingPurchasesParams
                        .newBuilder()
                        .enableOneTimeProducts()
                        .build())
                .build();
    }

    /**
     * Both query methods return without doing anything unless the client exists and is connected;
     * refreshPurchaseState calls them only after the connection reports OK.
     */
    private void queryAdFreeDetails() {
        if (billingClient == null) return;
        if (!billingClient.isReady()) return;

        QueryProductDetailsParams queryParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(ImmutableList.of(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId("key1_adfree_unlockall")
                                        .setProductType("inapp")
                                        .build()
                        )).build();
        // The callback posts to the UI thread, so the cached product fields are written only
        // there.
        billingClient.queryProductDetailsAsync(
                queryParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                         QueryProductDetailsResult productDetailsResult) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onAdFreeQueryResult(
                                        billingResult,
                                        productDetailsResult.getProductDetailsList());
                            }
                        });
                    }
                });
    }

    /**
     * Owned in-app purchases go through the same handlePurchases path as new ones, so every
     * billing connection re-derives the mode. Unlike the purchase listener, this path does not
     * restart the activity.
     */
    private void queryOwnedPurchases() {
        if (billingClient == null) return;
        if (!billingClient.isReady()) return;

        QueryPurchasesParams params =
                QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build();
        billingClient.queryPurchasesAsync(
                params,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                       List<Purchase> purchases) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handlePurchases(
                                        billingResult,
                                        purchases);
                            }
                        });
                    }
                });
    }

    /**
     * A result that is not OK leaves any previously cached product untouched.
     */
    private void onAdFreeQueryResult(BillingResult billingResult,
                                     List<ProductDetails> productDetails) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            cacheAdFreeProduct(productDetails);
        }
    }

    /**
     * A null list is ignored. Otherwise the cached list is replaced and scanned to its end,
     * keeping the last entry whose id matches. Example: a list holding [other, ad-free] sets
     * adFreeProduct to the second entry, and a list with no match keeps the old value.
     */
    private void cacheAdFreeProduct(
            List<ProductDetails> productDetails) {
        if (productDetails == null) return;

        productDetailsList = productDetails;

        if (productDetailsList.size() < 1) return;

        int i = 0;
        while (i <= productDetailsList.size() - 1) {
            if (productDetailsList.get(i).getProductId()
                    .equals("key1_adfree_unlockall")) {
                adFreeProduct = productDetailsList.get(i);
            }
            i++;
        }
    }

    private void handlePurchases(BillingResult billingResult,
                                 List<Purchase> purchases) {
        // An OK result with purchases walks every purchase and every product id on it. Purchases
        // carrying ids other than the ad-free one leave the mode alone. An OK result with a null
        // or empty list falls to the last else and applies free mode; this is how a user with no
        // purchases gets free mode after queryOwnedPurchases.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                purchases != null && !purchases.isEmpty()) {

            int i = 0;
            while (i <= purchases.size() - 1) {
                Purchase purchase = purchases.get(i);

                List<String> skus = purchase.getProducts();
                // A purchase with no product ids applies free mode.
                if (skus.isEmpty()) {
                    applyFreeModeOnUi();
                } else {
                    int j = 0;
                    while (j <= skus.size() - 1) {
                        if (skus.get(j)
                                .equals("key1_adfree_unlockall")) {
                            adFreePurchase = purchase;
                            // PURCHASED applies ad-free mode. Any other state, such as pending,
                            // applies free mode. With several matching purchases, the last one
                            // handled decides the mode.
                            if (adFreePurchase.getPurchaseState() ==
                                    Purchase.PurchaseState.PURCHASED) {
                                // Acknowledgement is sent only for unacknowledged purchases, since
                                // Play Billing refunds one-time purchases that are never
                                // acknowledged.
                                boolean ackState = adFreePurchase.isAcknowledged();
                                applyAdFreeModeOnUi();
                                if (!ackState) {
                                    acknowledgePurchase(adFreePurchase);
                                }
                            } else {
                                applyFreeModeOnUi();
                            }
                        }
                        j++;
                    }
                }
                i++;
            }
        } else if (billingResult.getResponseCode() ==
                BillingClient.BillingResponseCode.USER_CANCELED) {
            // keep the current mode
        } else if (billingResult.getResponseCode() ==
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // keep the current mode
        } else {
            applyFreeModeOnUi();
        }
    }

    /**
     * Starts the billing flow for the cached adFreeProduct. The outcome arrives in the purchase
     * listener built in initBillingClient.
     */
    public void showPurchaseDialog() {
        launchPurchaseFlow(null);
    }

    private void launchPurchaseFlow(String productId) {
        // Depends on adFreeProduct having been cached by an earlier successful details query.
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParams = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(adFreeProduct)
                        .build());
        BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParams)
                        .build();
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * Relaunches with the same intent. The new instance gets no saved bundle, so it runs the
     * fresh-start branch again, including countAppLaunch. isAdFree starts false there until
     * queryOwnedPurchases confirms the purchase again.
     */
    public void restartIfAdFree(boolean isAdFree) {
        if (isAdFree) {
            finish();
            startActivity(getIntent());
        }
    }

    /**
     * Registers the device id from the string resource as a test device, then initializes Mobile
     * Ads with an empty completion callback. It runs on every recreateAdManager call.
     */
    private void initAds() {
        List testDeviceIds = Arrays.asList(
                getString(StringIds.testDeviceId));
        RequestConfiguration configuration =
                MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setTestDeviceIds(testDeviceIds)
                        .build();
        MobileAds.setRequestConfiguration(configuration);

        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(
                            InitializationStatus initStatus) {
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        flushProgressOnStart();
    }

    @Override
    protected void onStop() {
        // Cancels the interstitial manager's retry while stopped, but only if it reports active;
        // onResume starts it again under the same condition.
        super.onStop();
        if (adManager != null) {
            if (adManager.isActive())
                adManager.cancelRetry();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        progressStore.isConsent();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
        flushProgressOnResume();
    }

    public void flushProgress() {
        flushProgressOnStart();
        flushProgressOnResume();
    }

    private void flushProgressOnStart() {
        progressStore.isConsent();
    }

    private void flushProgressOnResume() {
        progressStore.isConsent();
    }

    @Override
    protected void onResume() {
        flushProgressOnResume();
        if (adManager != null) {
            if (adManager.isActive()) {
                adManager.start();
            }
        }
        super.onResume();
    }

    private void showWelcomeDialog() {
        // Shown in place of the normal setup while consent is not recorded.
        new ResetConfirmDialog().show(
                getSupportFragmentManager(),
                "dialogWelcome");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs on the first menu build and again after every invalidateOptionsMenu call. Each run
        // re-fetches the items and refreshes the sort icon and the compact title from the current
        // mode and page.
        getMenuInflater().inflate(MenuIds.mainMenu, menu);
        optionsMenu = menu;

        menuReset = optionsMenu.findItem(ViewIds.menuReset);
        menuStatusToggle = optionsMenu.findItem(ViewIds.menuStatusToggle);
        menuPageOptions = optionsMenu.findItem(ViewIds.menuPageOptions);
        menuPrice = optionsMenu.findItem(ViewIds.menuPrice);
        menuSortAscending = optionsMenu.findItem(ViewIds.menuSortAscending);
        menuSortDescending = optionsMenu.findItem(ViewIds.menuSortDescending);
        menuDone = optionsMenu.findItem(ViewIds.menuDone);
        menuUndo = optionsMenu.findItem(ViewIds.menuUndo);
        menuSelectAll = optionsMenu.findItem(ViewIds.menuSelectAll);
        menuHelp = optionsMenu.findItem(ViewIds.menuHelp);

        updateKeyIcon();
        updatePriceMenuTitle();

        // Any other currentFrag, including -1 before a fragment is shown, keeps the items' inflated
        // visibility.
        switch (currentFrag) {
            // Home shows all ten items and settings hides all ten, matching showCounterPager and
            // showSettings.
            case FRAG_HOME:
                setMenuItemsVisible(
                        true,
                        true,
                        true,
                        true,
                        true,
                        true,
                        true,
                        true,
                        true,
                        true);
                break;

            case FRAG_SETTINGS:
                setMenuItemsVisible(
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false);
                break;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Clearing the menu makes setMenuItemsVisible do nothing if it is called after
        // destruction.
        optionsMenu = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Resetting, sorting by name, and the done and undo items all turn auto sort off for the
        // current page if it was on, then refresh the sort icon and count one action toward
        // interstitials. The banner is refreshed even when there is no pager.
        if (id == ViewIds.menuReset) {
            if (counterPager != null) {
                counterPager.resetCurrentPage();
                if (progressStore.getAutoSortStatus(currentPageId) !=
                        ResourceMap.sortNone) {
                    progressStore.setAutoSortStatus(
                            currentPageId,
                            ResourceMap.sortNone);
                    updateKeyIcon();
                }
                showInterstitial(1);
            }
            refreshBannerUi();
            return true;

        } else if (id == ViewIds.menuStatusToggle) {
            // Locked in free mode. The else branch catches any status other than none or
            // descending, and it sets none without re-sorting, so the current order stays.
            // Example: none sets descending and sorts by value with false, and one more tap sets
            // ascending and sorts with true.
            if (isAdFree) {
                if (counterPager != null) {
                    // cycles none -> descending -> ascending -> none
                    if (progressStore.getAutoSortStatus(currentPageId) ==
                            ResourceMap.sortNone) {
                        progressStore.setAutoSortStatus(
                                currentPageId,
                                ResourceMap.sortDescending);
                        counterPager.sortCurrentPageByValue(false);
                    } else if (progressStore.getAutoSortStatus(currentPageId) ==
                            ResourceMap.sortDescending) {
                        progressStore.setAutoSortStatus(
                                currentPageId,
                                ResourceMap.sortAscending);
                        counterPager.sortCurrentPageByValue(true);
                    } else {
                        progressStore.setAutoSortStatus(
                                currentPageId,
                                ResourceMap.sortNone);
                    }
                    updateKeyIcon();
                }
            } else {
                showLockedFeatureDialog();
            }
            return true;

        } else if (id == ViewIds.menuPageOptions) {
            if (counterPager != null) {
                counterPager.showPageOptions();
            }
            return true;

        } else if (id == ViewIds.menuPrice) {
            // Locked in free mode. After the toggle, the title is rebuilt from the compact flag
            // the pager stored for this page.
            if (isAdFree) {
                if (counterPager != null) {
                    counterPager.toggleCurrentPageCompact();
                    updatePriceMenuTitle();
                }
            } else {
                showLockedFeatureDialog();
            }
            return true;

        } else if (id == ViewIds.menuSortAscending) {
            if (counterPager != null) {
                counterPager.sortCurrentPageByName(true);
                if (progressStore.getAutoSortStatus(currentPageId) !=
                        ResourceMap.sortNone) {
                    progressStore.setAutoSortStatus(
                            currentPageId,
                            ResourceMap.sortNone);
                    updateKeyIcon();
                }
                showInterstitial(1);
            }
            refreshBannerUi();
            return true;

        } else if (id == ViewIds.menuSortDescending) {
            if (counterPager != null) {
                counterPager.sortCurrentPageByName(false);
                if (progressStore.getAutoSortStatus(currentPageId) !=
                        ResourceMap.sortNone) {
                    progressStore.setAutoSortStatus(
                            currentPageId,
                            ResourceMap.sortNone);
                    updateKeyIcon();
                }
                showInterstitial(1);
            }
            refreshBannerUi();
            return true;

        } else if (id == ViewIds.menuDone) {
            // This item sorts the page by value with true, and the undo item below sorts by value
            // with false.
            if (counterPager != null) {
                counterPager.sortCurrentPageByValue(true);
                if (progressStore.getAutoSortStatus(currentPageId) !=
                        ResourceMap.sortNone) {
                    progressStore.setAutoSortStatus(
                            currentPageId,
                            ResourceMap.sortNone);
                    updateKeyIcon();
                }
                showInterstitial(1);
            }
            refreshBannerUi();
            return true;

        } else if (id == ViewIds.menuUndo) {
            if (counterPager != null) {
                counterPager.sortCurrentPageByValue(false);
                if (progressStore.getAutoSortStatus(currentPageId) !=
                        ResourceMap.sortNone) {
                    progressStore.setAutoSortStatus(
                            currentPageId,
                            ResourceMap.sortNone);
                    updateKeyIcon();
                }
                showInterstitial(1);
            }
            refreshBannerUi();
            return true;

        } else if (id == ViewIds.menuSelectAll) {
            // The two dialog items open ModeDialogFragment in add-counter and clear-page modes
            // under the shared tag "tutorial".
            DialogFragment dialog =
                    new ModeDialogFragment(
                            currentPageId,
                            ResourceMap.addCounterMode);
            dialog.show(
                    getSupportFragmentManager(),
                    "tutorial");
            return true;

        } else if (id == ViewIds.menuHelp) {
            DialogFragment dialog =
                    new ModeDialogFragment(
                            currentPageId,
                            ResourceMap.clearPageMode);
            dialog.show(
                    getSupportFragmentManager(),
                    "tutorial");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * In free mode the locked icon is shown whatever the stored status. In ad-free mode the icon
     * and title follow the page's auto sort status, and any value other than descending or
     * ascending shows none.
     */
    private void updateKeyIcon() {
        if (menuStatusToggle != null) {

            if (isAdFree) {
                if (progressStore.getAutoSortStatus(currentPageId) ==
                        ResourceMap.sortDescending) {
                    menuStatusToggle.setIcon(DrawableIds.statusTypeFirst);
                    menuStatusToggle.setTitle(StringIds.statusTypeFirst);

                } else if (progressStore.getAutoSortStatus(currentPageId) ==
                        ResourceMap.sortAscending) {
                    menuStatusToggle.setIcon(DrawableIds.statusTypeSecond);
                    menuStatusToggle.setTitle(StringIds.statusTypeSecond);

                } else {
                    menuStatusToggle.setIcon(DrawableIds.statusNone);
                    menuStatusToggle.setTitle(StringIds.statusNone);
                }
            } else {
                menuStatusToggle.setIcon(DrawableIds.statusLocked);
                menuStatusToggle.setTitle(StringIds.statusNone);
            }
        }
    }

    /**
     * Ad-free mode shows the view that a tap would switch to: a compact page shows the
     * expanded-view title, otherwise the compact-view title. Free mode shows the compact-view
     * label with " ($)" appended.
     */
    private void updatePriceMenuTitle() {
        if (menuPrice != null) {
            if (isAdFree) {
                if (progressStore.isCompact(currentPageId)) {
                    menuPrice.setTitle(StringIds.titleExpandedView);
                } else {
                    menuPrice.setTitle(StringIds.titleCompactView);
                }
            } else {
                menuPrice.setTitle(
                        getString(StringIds.titleCompactView) + " ($)");
            }
        }
    }

    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        // The response is ignored. If the acknowledgement fails, the purchase still reads as
        // unacknowledged on the next queryOwnedPurchases, which sends it again.
        billingClient.acknowledgePurchase(
                acknowledgePurchaseParams,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    }
                });
    }

    private void setMenuItemsVisible(
            boolean isResetVisible,
            boolean isShowStatusVisible,
            boolean isPageOptionsVisible,
            boolean isPriceVisible,
            boolean isSortAscendingVisible,
            boolean isSortDescendingVisible,
            boolean isDoneVisible,
            boolean isUndoVisible,
            boolean isSelectAllVisible,
            boolean isHelpVisible) {

        // Only the menu is checked for null; the ten item fields are looked up in the same
        // onCreateOptionsMenu pass that sets it.
        if (optionsMenu != null) {
            menuReset.setVisible(isResetVisible);
            menuStatusToggle.setVisible(isShowStatusVisible);
            menuPageOptions.setVisible(isPageOptionsVisible);
            menuPrice.setVisible(isPriceVisible);
            menuSortAscending.setVisible(isSortAscendingVisible);
            menuSortDescending.setVisible(isSortDescendingVisible);
            menuDone.setVisible(isDoneVisible);
            menuUndo.setVisible(isUndoVisible);
            menuSelectAll.setVisible(isSelectAllVisible);
            menuHelp.setVisible(isHelpVisible);
        }
    }

    /**
     * Replaces the container without a back-stack entry, so back never returns past the counters.
     * The pager reference is set before the commit, and the theme is left unchanged here.
     */
    private void showCounterPager() {
        counterPager = new CounterPagerFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(
                        ViewIds.fragmentContainer,
                        counterPager,
                        "FragIntervalList")
                .commit();

        previousFrag = currentFrag;
        currentFrag = FRAG_HOME;

        getSupportActionBar().setTitle(
                getString(StringIds.titleCounters));
        setMenuItemsVisible(
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true);

        bottomBar.setVisibility(View.VISIBLE);
    }

    private void showSettings() {
        settingsFragment = new SettingsFragment();

        // Added to the back stack, so onBackRequested and onNavigationSelected can pop it to
        // return to the counters.
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(
                        ViewIds.fragmentContainer,
                        settingsFragment,
                        "FragSettings")
                .addToBackStack(null)
                .commit();

        previousFrag = currentFrag;
        currentFrag = FRAG_SETTINGS;

        getSupportActionBar().setTitle(
                getString(StringIds.titleSettings));
        setMenuItemsVisible(
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false);

        applyPageTheme(-1);
        bottomBar.setVisibility(View.GONE);
    }

    // Marks the selected page, the home page and the locked page in the page indicator
    private void updatePageIcons(int pageId) {
        // pageId picks which slot is current. The other slots show the home marker when
        // getHomePageId(0) equals their index. The right slot shows the locked icon whenever not
        // ad-free, even when page 2 is current. Example: pageId 1, home 0, free mode gives left
        // home, middle current and right locked.
        switch (pageId) {

            case 0:
                if (currentPageId ==
                        progressStore.getHomePageId(0)) {
                    pageIconLeft.setImageResource(
                            DrawableIds.pageCurrentHome);
                } else {
                    pageIconLeft.setImageResource(
                            DrawableIds.pageCurrent);
                }
                if (progressStore.getHomePageId(0) == 1) {
                    pageIconMiddle.setImageResource(
                            DrawableIds.pageHome);
                } else {
                    pageIconMiddle.setImageResource(
                            DrawableIds.pageNormal);
                }
                if (!isAdFree) {
                    pageIconRight.setImageResource(
                            DrawableIds.pageLocked);
                } else {
                    if (progressStore.getHomePageId(0) == 2) {
                        pageIconRight.setImageResource(
                                DrawableIds.pageHome);
                    } else {
                        pageIconRight.setImageResource(
                                DrawableIds.pageNormal);
                    }
                }
                break;

            case 1:
                if (progressStore.getHomePageId(0) == 0) {
                    pageIconLeft.setImageResource(
                            DrawableIds.pageHome);
                } else {
                    pageIconLeft.setImageResource(
                            DrawableIds.pageNormal);
                }
                if (currentPageId ==
                        progressStore.getHomePageId(0)) {
                    pageIconMiddle.setImageResource(
                            DrawableIds.pageCurrentHome);
                } else {
                    pageIconMiddle.setImageResource(
                            DrawableIds.pageCurrent);
                }
                if (!isAdFree) {
                    pageIconRight.setImageResource(
                            DrawableIds.pageLocked);
                } else {
                    if (progressStore.getHomePageId(0) == 2) {
                        pageIconRight.setImageResource(
                                DrawableIds.pageHome);
                    } else {
                        pageIconRight.setImageResource(
                                DrawableIds.pageNormal);
                    }
                }
                break;

            case 2:
                if (progressStore.getHomePageId(0) == 0) {
                    pageIconLeft.setImageResource(
                            DrawableIds.pageHome);
                } else {
                    pageIconLeft.setImageResource(
                            DrawableIds.pageNormal);
                }
                if (progressStore.getHomePageId(0) == 1) {
                    pageIconMiddle.setImageResource(
                            DrawableIds.pageHome);
                } else {
                    pageIconMiddle.setImageResource(
                            DrawableIds.pageNormal);
                }
                if (isAdFree) {
                    if (currentPageId ==
                            progressStore.getHomePageId(0)) {
                        pageIconRight.setImageResource(
                                DrawableIds.pageCurrentHome);
                    } else {
                        pageIconRight.setImageResource(
                                DrawableIds.pageCurrent);
                    }
                } else {
                    pageIconRight.setImageResource(
                            DrawableIds.pageLocked);
                }
                break;

            default: break;
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outstate) {
        // Keys must match the ones initFromBundle reads. putFragment takes only fragments still
        // held by the manager, which is why settingsFragment is set to null whenever settings is
        // left.
        super.onSaveInstanceState(outstate);
        outstate.putInt("currentFrag", currentFrag);
        outstate.putInt("previousFrag", previousFrag);
        outstate.putBoolean("isKey1_Purchased", this.isAdFree);
        outstate.putString("currentAreaId", currentAreaId);
        outstate.putInt("currentPageID", currentPageId);
        outstate.putBoolean("isSetToHome", shouldGoHome);
        outstate.putBoolean("isThis1stSetup", isFirstSetup);

        if (navDrawer != null) {
            getSupportFragmentManager().putFragment(
                    outstate, "frag_nav_drawer", navDrawer);
        }
        if (counterPager != null) {
            getSupportFragmentManager().putFragment(
                    outstate, "frag_interval_list", counterPager);
        }
        if (settingsFragment != null) {
            getSupportFragmentManager().putFragment(
                    outstate, "frag_area_settings", settingsFragment);
        }
    }

    public void showLockedFeatureDialog() {
        DialogFragment dialog =
                new ModeDialogFragment(
                        currentPageId,
                        ResourceMap.lockedFeatureMode);
        dialog.show(
                getSupportFragmentManager(),
                "locked_feature");
    }

    @Override
    public void onBackRequested() {
        // An open drawer is closed first and nothing else happens. With the drawer closed and
        // settings not shown, this method does nothing.
        if (navDrawer.isDrawerOpen()) {
            navDrawer.closeDrawer();
            return;
        }

        if (currentFrag == FRAG_SETTINGS) {
            settingsFragment = null;

            // Counters state and page colors are restored only when settings was opened from home.
            // The bottom bar, menu, banner, interstitial count and back-stack pop happen in every
            // case.
            if (previousFrag == FRAG_HOME) {
                navDrawer.selectNavItem(FragNavigationDrawer.navIdCounters);
                currentAreaId = FragNavigationDrawer.navIdCounters;
                currentFrag = FRAG_HOME;

                getSupportActionBar().setTitle(
                        getString(StringIds.titleCounters));
                applyPageTheme(
                        progressStore.getPageColor(currentPageId));
            }

            bottomBar.setVisibility(View.VISIBLE);

            if (currentPageId == 0) {
                updatePageIcons(0);
            }

            invalidateOptionsMenu();
            refreshBannerUi();
            showInterstitial(1);

            // The pop runs immediately, so the settings fragment is removed before this method
            // returns.
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    public boolean isAdFree() {
        return isAdFree;
    }

    @Override
    public void onNavigationSelected(String areaId) {

        // The count is read once before any pop, because popBackStack is asynchronous and the
        // later checks need the value from before the changes.
        int previousCount =
                getSupportFragmentManager().getBackStackEntryCount();

        if (areaId.equals(
                FragNavigationDrawer.navIdCounters)) {

            if (currentFrag != FRAG_HOME) {

                if (currentFrag == FRAG_SETTINGS) {
                    settingsFragment = null;
                }

                // Entering the counters from another screen pops one or two entries to empty the
                // stack. It sets shouldGoHome so the next onPagesReady jumps to the home page, and
                // themes from page 0's color.
                if (previousCount == 1) {
                    getSupportFragmentManager().popBackStack();
                } else if (previousCount == 2) {
                    getSupportFragmentManager().popBackStack();
                    getSupportFragmentManager().popBackStack();
                }

                shouldGoHome = true;

                currentFrag = FRAG_HOME;

                getSupportActionBar().setTitle(
                        getString(StringIds.titleCounters));
                applyPageTheme(
                        progressStore.getPageColor(0));

                bottomBar.setVisibility(View.VISIBLE);

                invalidateOptionsMenu();

            } else {
                // Re-selecting the counters while already home jumps the pager to the stored home
                // page.
                counterPager.setCurrentPage(
                        progressStore.getHomePageId(0));
            }
            refreshBannerUi();

        } else if (areaId.equals(
                FragNavigationDrawer.navIdSettings)) {

            if (currentFrag != FRAG_SETTINGS) {
                // Settings opens directly with zero or one back-stack entry. With two or more, it
                // opens only after two pops when previousFrag was settings; otherwise nothing
                // opens.
                if (previousCount == 0 || previousCount == 1) {
                    showSettings();
                } else if (previousFrag == FRAG_SETTINGS) {
                    getSupportFragmentManager().popBackStack();
                    getSupportFragmentManager().popBackStack();
                    showSettings();
                }
            }
            refreshBannerUi();
        }

        // The area is recorded, and one interstitial action is counted, on every selection,
        // including re-selecting the current area.
        currentAreaId = areaId;
        showInterstitial(1);
    }

    @Override
    public void onDrawerOpened() {
        // The banner is paused while the drawer covers the screen and resumed when it closes.
        if (bannerFragment != null) {
            bannerFragment.pauseBanner();
        }
    }

    @Override
    public void onDrawerClosed() {
        if (bannerFragment != null) {
            bannerFragment.resumeBanner();
        }
    }

    public void showInterstitial(int adType) {
        // Nothing is counted in ad-free mode or before free mode has created the manager. Callers
        // pass 1 for ordinary actions; switchToFreeMode passes a value from 11 to 14.
        if (!isAdFree) {
            if (adManager != null) {
                adManager.onCountChanged(adType);
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshBannerUi();
    }

    public void playCueNormal() {
        if (counterPager != null) {
            counterPager.playCueNormal();
        }
    }

    public void playCueFast() {
        if (counterPager != null) {
            counterPager.playCueFast();
        }
    }

    public void setPageStatusNone() {
        // The same auto-sort reset the menu handlers do inline, exposed for other callers.
        if (progressStore.getAutoSortStatus(currentPageId) !=
                ResourceMap.sortNone) {
            progressStore.setAutoSortStatus(
                    currentPageId,
                    ResourceMap.sortNone);
            updateKeyIcon();
        }
    }

    public void clearCurrentPage() {
        if (counterPager != null) {
            counterPager.clearCurrentPage();
        }
        refreshBannerUi();
    }

    public void addCounterAndRefreshBanner() {
        if (counterPager != null) {
            counterPager.addCounterToCurrentPage();
        }
        refreshBannerUi();
    }

    public void refreshBannerUi() {
        if (bannerFragment != null) {
            bannerFragment.refreshBanner();
        }
    }

    @Override
    public void onPagesReady() {
        // shouldGoHome is consumed once. On a fresh start, the first time the pages are ready the
        // pager jumps to the home page, and later calls leave the user's page alone.
        if (shouldGoHome) {
            counterPager.setCurrentPage(
                    progressStore.getHomePageId(0));
            shouldGoHome = false;
        }
    }

    @Override
    public void onPageSelected(int pageId) {
        // Every page change stores the index, re-themes, redraws the indicator and menu labels,
        // moves the banner to that page, and counts one interstitial action.
        currentPageId = pageId;
        applyPageTheme(progressStore.getPageColor(currentPageId));
        updatePageIcons(currentPageId);
        updateKeyIcon();
        updatePriceMenuTitle();
        bannerFragment.setPageId(pageId);
        refreshBannerUi();
        showInterstitial(1);
    }

    @Override
    public void onPagerAttached(CounterPagerFragment pagerFragment) {
        counterPager = pagerFragment;
    }

    @Override
    public void onBannerReady() {
        // The only entry into billing in this class. Each call opens a new connection attempt and
        // re-reads the purchase state, but only with consent recorded.
        if (progressStore.isConsent()) {
            refreshPurchaseState();
        }
    }

    private void applyFreeModeOnUi() {
        // The ad manager is rebuilt and ads initialized before the mode switch. Then the pager is
        // shown if needed and the menu rebuilt, so the lock icons and titles match the new mode.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recreateAdManager();
                switchToFreeMode();
                returnToCounterPagerIfHome();
                invalidateOptionsMenu();
            }
        });
    }

    private void applyAdFreeModeOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyAdFreeMode();
                returnToCounterPagerIfHome();
                invalidateOptionsMenu();
            }
        });
    }

    private void refreshPurchaseState() {
        if (billingClient != null) {
            // On OK, the details and owned-purchase queries are posted together. Both are
            // asynchronous, so their results can arrive in either order. A disconnect does
            // nothing, and reconnection happens only on the next onBannerReady.
            billingClient.startConnection(
                    new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode() ==
                                    BillingClient.BillingResponseCode.OK) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        queryAdFreeDetails();
                                        queryOwnedPurchases();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {

                        }
                    }
            );
        }
    }

    private void returnToCounterPagerIfHome() {
        // showCounterPager is called only from here in this class. On a fresh start, currentFrag
        // is -1, so the pager is created when billing first applies a mode while the counters area
        // is selected.
        if (currentAreaId.equals(
                FragNavigationDrawer.navIdCounters)) {
            if (currentFrag != FRAG_HOME) {
                shouldGoHome = true;
                showCounterPager();
            }
        }
    }

    private void applyAdFreeMode() {
        // Hides the banner and redraws the indicator, so page 2 loses its locked icon.
        isAdFree = true;
        if (bannerFragment != null) {
            bannerFragment.hideBanner();
        }
        updatePageIcons(currentPageId);
    }

    private void recreateAdManager() {
        adManager = new InterstitialManager(this);
        initAds();
    }

    private void switchToFreeMode() {
        // The banner is pointed at the home page and a new interstitial manager is built. The
        // first-setup interstitial fires once. Settings that only ad-free mode allows are reset,
        // and the indicator is redrawn with page 2 locked.
        isAdFree = false;
        if (bannerFragment != null) {
            bannerFragment.onPageChanged(
                    progressStore.getHomePageId(0));
        }
        adManager = new InterstitialManager(this);
        if (isFirstSetup) {
            showInterstitial(randomBetween(11, 14));
            isFirstSetup = false;
        }
        resetFirstSetupDefaults();
        updatePageIcons(currentPageId);
    }

    private int randomBetween(int min, int max) {
        Random rand = new Random();
        // Inclusive on both ends: nextInt(max - min + 1) returns 0 up to max - min. Example: 11
        // and 14 give nextInt(4), which is 0 to 3, plus 11, so 11 to 14.
        return rand.nextInt((max - min) + 1) + min;
    }

    private void resetFirstSetupDefaults() {
        // Runs only in free mode. A home page of 1 or more goes back to 0, and a color of 7 or
        // more on pages 0 or 1 goes back to 1; page 2's color is not touched. Example: color 8 on
        // page 1 becomes 1, while color 6 stays. Dragging, add/sub and compact are turned off, and
        // auto sort is set to none on pages 0 to 2.
        if (!isAdFree()) {
            if (progressStore.getHomePageId(0) >= 1) {
                progressStore.setHomePageId(0);
            }
            if (progressStore.getPageColor(0) >= 7) {
                progressStore.setPageColor(0, 1);
            }
            if (progressStore.getPageColor(1) >= 7) {
                progressStore.setPageColor(1, 1);
            }

            progressStore.setDraggable(false);
            progressStore.setAddSub(false);
            progressStore.setCompact(0, false);
            progressStore.setCompact(1, false);
            progressStore.setCompact(2, false);
            progressStore.setAutoSortStatus(0, ResourceMap.sortNone);
            progressStore.setAutoSortStatus(1, ResourceMap.sortNone);
            progressStore.setAutoSortStatus(2, ResourceMap.sortNone);
        }
    }

    @Override
    public void onPageReady(int page, PageListFragment fragment) {
        // Relies on counterPager already being set, normally through onPagerAttached before its
        // pages report in.
        counterPager.setPageFragment(page, fragment);
    }
}
