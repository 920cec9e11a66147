/*
 * Hosts a ViewPager2 of two or three counter list pages, sends the host activity's menu actions to
 * whichever page is on screen, and handles click sounds and the keep-screen-on flag. The attached
 * activity must implement PagerHost. It is cast in onAttach, then told when the pager is built,
 * when pages are ready and when the page changes. Page fragments are cached in three fields: the
 * adapter fills them lazily, setPageFragment can overwrite them, and they are saved through the
 * child fragment manager and restored in onActivityCreated. The sound pool is built in onResume
 * when sounds are enabled and released in onDestroyView.
 */
package com.norvefen.counterkeeper;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.counter.LayoutIds;
import app.counter.PageStatsDialog;
import app.counter.PreferenceStore;
import app.counter.RawIds;
import app.counter.ViewIds;

public class CounterPagerFragment extends Fragment {

    /**
     * Set in onAttach and used by the pager callbacks, so those callbacks depend on the fragment
     * having been attached first.
     */
    PagerHost host;

    /**
     * Cached pages for positions 0, 1 and 2; they stay null until the adapter creates them or
     * saved state restores them, and the third stays null while only two pages are shown.
     */
    PageListFragment firstPage;
    PageListFragment secondPage;
    PageListFragment thirdPage;

    /**
     * Id returned by the latest SoundPool.load; the load listener compares against it before
     * marking the sound ready.
     */
    int clickSoundId;

    ViewPager2 pager;
    SoundPool soundPool;

    final int twoPageCount = 2;
    final int threePageCount = 3;
    /**
     * Page count the adapter reports; it is restored from the bundle in onCreate and chosen again
     * in onActivityCreated when there is no saved state.
     */
    private int pageCount = 2;
    /**
     * Maximum stream count handed to the SoundPool builder, so at most one click plays at a time.
     */
    int maxSounds = 1;
    /**
     * Becomes true only after the click sample loads successfully; until then playSound drops
     * requests silently.
     */
    boolean soundReady = false;

    private PreferenceStore store;

    public interface PagerHost {

        void onPagesReady();
        void onPageSelected(int position);
        void onPagerAttached(CounterPagerFragment pager);

    }


    /**
     * Uses requireView, so it must run after onCreateView has inflated the layout. An offscreen
     * limit of 2 keeps every page within two positions alive, which with at most three pages keeps
     * all cached page fragments created.
     */
    private void setupPager(){

        pager = requireView().findViewById(ViewIds.pager);

        final PagesAdapter adapter = new PagesAdapter(this);

        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(2);

        pageChangeListener = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                host.onPageSelected(position);

            }
        };

        pager.registerOnPageChangeCallback(pageChangeListener);

        // Posting defers onPagesReady to a later message on the UI thread, so it runs after this
        // setup finishes rather than from inside onActivityCreated.
        pager.post(new Runnable() {
            @Override
            public void run() {
                host.onPagesReady();
            }
        });

    }

    private void setupHooks(){

    }

    ViewPager2.OnPageChangeCallback pageChangeListener;


    private void clearPending(){

    }


    public CounterPagerFragment() {
    }

    @Override
    public void onAttach(final Context context) {

        super.onAttach(context);

        // A context that does not implement PagerHost makes this cast throw ClassCastException.
        host = (PagerHost)context; // requires the activity to implement PagerHost, this is how we talk to the activity
    }



    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        store = new PreferenceStore(getActivity());

        if (savedInstanceState != null){
            pageCount = savedInstanceState.getInt("numberOfPages");
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_pager, container,false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        clearPending();

        // restore bundle state

        if (savedInstanceState == null) {

            // On a fresh start, an ActivityMain that reports ad-free gets three pages and any
            // other gets two. After a restore the saved count is kept, so a change in that status
            // only takes effect on a fresh start.
            if (((ActivityMain) getActivity()).isAdFree()) {
                pageCount = threePageCount;
            } else {
                pageCount = twoPageCount;
            }

        }
        else {
                // Restore the saved fragments from the savedInstanceBundle

                firstPage = (PageListFragment) getChildFragmentManager().getFragment(savedInstanceState, "page0");
                // Assigning the restored fragments before setupPager lets createFragment return
                // them instead of building new ones; a page that was never saved stays null and is
                // created when needed.
                secondPage = (PageListFragment) getChildFragmentManager().getFragment(savedInstanceState, "page1");
                thirdPage = (PageListFragment) getChildFragmentManager().getFragment(savedInstanceState, "page2");

            }

        setupPager();

        refreshScreenFlags();

        clearPending();

        setupHooks();

        host.onPagerAttached(this); // Tell the activity the pager is set up

    }

    /**
     * Flips the compact flag stored for the current page index, then rebuilds only that page's
     * list so it shows the new setting.
     */
    public void toggleCurrentPageCompact(){

        if (store.isCompact(pager.getCurrentItem())) {

            store.setCompact(pager.getCurrentItem(),false);

        } else {
            store.setCompact(pager.getCurrentItem(),true);
        }

        if (pager.getCurrentItem() == 0) {
            firstPage.rebuildList();
        }
        else if (pager.getCurrentItem() == 1) {
            secondPage.rebuildList();
        }
        else if (pager.getCurrentItem() == 2) {
            thirdPage.rebuildList();
        }

    }

    /**
     * Like the other current-page actions, the pager's current item picks which cached fragment
     * receives the call. For example, position 1 goes to secondPage, and a position above 2 does
     * nothing.
     */
    public void resetCurrentPage(){

        if (pager.getCurrentItem() == 0) {
            firstPage.resetCounts();
        }
        else if (pager.getCurrentItem() == 1) {
            secondPage.resetCounts();
        }
        else if (pager.getCurrentItem() == 2) {
            thirdPage.resetCounts();
        }
    }

    public void clearCurrentPage() {

        if (pager.getCurrentItem() == 0) {
            firstPage.clearAll();
        }
        else if (pager.getCurrentItem() == 1) {
            secondPage.clearAll();
        }
        else if (pager.getCurrentItem() == 2) {
            thirdPage.clearAll();
        }

    }

    public void sortCurrentPageByName(boolean ascending) {

        if (pager.getCurrentItem() == 0) {
            firstPage.sortByName(ascending);
        }
        else if (pager.getCurrentItem() == 1) {
            secondPage.sortByName(ascending);
        }
        else if (pager.getCurrentItem() == 2) {
            thirdPage.sortByName(ascending);
        }

    }

    public void sortCurrentPageByValue(boolean ascending) {

        if (pager.getCurrentItem() == 0) {
            firstPage.sortByValue(ascending);
        }
        else if (pager.getCurrentItem() == 1) {
            secondPage.sortByValue(ascending);
        }
        else if (pager.getCurrentItem() == 2) {
            thirdPage.sortByValue(ascending);
        }

    }

    public void addCounterToCurrentPage() {

        if (pager.getCurrentItem() == 0){
            firstPage.addCounter();
        }
        else if (pager.getCurrentItem() == 1){
            secondPage.addCounter();
        }
        else if (pager.getCurrentItem() == 2){
            thirdPage.addCounter();
        }

    }

    public void refreshScreenFlags(){

        updateKeepScreenOn();

    }

    /**
     * Caches each fragment it creates in the matching field so the current-page methods can reach
     * it.
     */
    class PagesAdapter extends FragmentStateAdapter {

        public PagesAdapter(Fragment fragment) {
            super(fragment);
        }


        @Override
        public Fragment createFragment(int position) {

            if (position == 0){

                if (firstPage == null){
                    firstPage = new PageListFragment(0);
                }

                return firstPage;
            }
            else if (position == 1){

                if (secondPage == null){
                    secondPage = new PageListFragment(1);
                }
                return secondPage;
            }
            else if (position == 2){

                if (thirdPage == null){
                    thirdPage = new PageListFragment(2);
                }
                return thirdPage;
            }

            // getItemCount never exceeds three, so this branch is only reached for a position
            // above 2.
            return null;


        }

        @Override
        public int getItemCount() {
            return pageCount;
        }

    }

    public void showPageOptions(){

        // The dialog receives the current page index and is shown through the activity's fragment
        // manager under a fixed tag.
        PageStatsDialog d = new PageStatsDialog(pager.getCurrentItem());
        d.show(getActivity().getSupportFragmentManager(),"DialogPageOptions");

    }

    public void updateKeepScreenOn(){

        // Check state 1 controls the flag, which is set on the activity window and so applies to
        // the whole screen.
        if (!store.getCheckState(1)){

            // Clear the KEEP_SCREEN_ON flag
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }
        else {

            //Set the KEEP_SCREEN_ON flag to keep screen on
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }


    }

    @Override
    public void onResume() {
        // loadSounds builds the pool only once but loads the sample on every resume with sounds
        // enabled, replacing clickSoundId each time.
        if (store.isUseSounds()) {
            loadSounds();
        }
        super.onResume();
    }

    private void playSound(float rate){
        if (soundPool != null && soundReady){
            // Both volumes are 1, priority is 1 and the loop count is 0, so the click plays once
            // at the given rate.
            soundPool.play(clickSoundId, 1, 1, 1, 0, rate);
        }
    }

    private void loadSounds(){

        if (soundPool == null) {
            final AudioAttributes aA = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            this.soundPool = new SoundPool.Builder().setMaxStreams(maxSounds).setAudioAttributes(aA).build();

            // A 1.0 sound rate is normal speed, 2.0 is double speed and 0.5 is 1/2 speed.

            // Sound on load complete listener
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(final SoundPool soundPool, final int sampleId, final int status) {
                    // Status 0 means the load succeeded; the id check ignores completions for any
                    // other sample.
                    if (status == 0 && sampleId == clickSoundId) {
                        soundReady = true;
                    }

                }
            });
        }

        //Load the click sound into the sound pool
        clickSoundId = soundPool.load(requireContext(), RawIds.click, 1);

    }

    public void playCueNormal() {

        if (store.isUseSounds()) {
            // Normal-speed click; nothing plays when the sound setting is off.
            playSound(1F);
        }

    }

    public void playCueFast() {

        if (store.isUseSounds()) {
            // Double-speed click, gated by the same sound setting.
            playSound(2F);
        }

    }

    /**
     * Replaces the cached fragment for a position so later dispatch targets that instance;
     * positions outside 0 to 2 are ignored.
     */
    public void setPageFragment(int position, final PageListFragment fragment) {
        if (position == 0) {firstPage = fragment;}
        else if (position == 1) {secondPage = fragment;}
        else if (position == 2) {thirdPage = fragment;}
    }

    /**
     * Nulling the pool makes the next loadSounds build a fresh one, and clearing soundReady keeps
     * playSound silent until that new load completes.
     */
    public void releaseSoundPool() {
        if (soundPool != null){
            soundPool.release();
            soundReady = false;
            soundPool = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releasing here pairs with loading in onResume, so the pool does not outlive the view.
        releaseSoundPool();

    }

    public void setCurrentPage(int position) {

        // pager is only set once setupPager has run, so earlier calls are ignored.
        if (pager != null){

            pager.setCurrentItem(position);

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // save the fragments in the bundle
        // So we can restore them later

        if (firstPage != null){
            // Keys page0 to page2 match the keys read back in onActivityCreated.
            getChildFragmentManager().putFragment(outState, "page0", firstPage);
        }

        if (secondPage != null){
            getChildFragmentManager().putFragment(outState, "page1", secondPage);
        }

        if (thirdPage != null) {
            getChildFragmentManager().putFragment(outState, "page2", thirdPage);
        }

        // Saved so that onCreate restores the count before the adapter asks for getItemCount.
        outState.putInt("numberOfPages",pageCount);

    }


}
