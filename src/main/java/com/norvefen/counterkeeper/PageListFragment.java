/*
 * Shows one page of counters as a reorderable RecyclerView list, with every counter's data read
 * from and written back to a PreferenceStore keyed by pageId and position. setupList rebuilds the
 * list from storage, first in onActivityCreated and again on each resume, and the host is told the
 * page is ready after the first build. Sorting reorders the stored entries in place with pairwise
 * swaps, then refreshes each adapter row and scrolls to the top. The touch helper must be detached
 * before setupList attaches a new one, and the view must exist before any list or background call.
 */
package com.norvefen.counterkeeper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

import app.counter.LayoutIds;
import app.counter.PreferenceStore;
import app.counter.ReorderTouchCallback;
import app.counter.ThemeResolver;
import app.counter.ViewIds;

public class PageListFragment extends Fragment {
    public interface PageListHost {
        void onPageReady(int pageId, PageListFragment fragment);
    }

    RecyclerView recyclerView;
    private CounterAdapter adapter;
    ReorderTouchCallback moveCallback;
    androidx.recyclerview.widget.ItemTouchHelper touchHelper;
    /**
     * Raw list of ListItem snapshots built by loadItems and handed to the adapter; it is replaced,
     * not cleared, on every rebuild.
     */
    private List items;
    PageListHost host;

    PreferenceStore settings;

    /**
     * Selects which page's entries in the store this fragment reads and writes; it stays 0 unless
     * the constructor sets it or onCreate restores it.
     */
    private int pageId = 0;
    LinearLayoutManager layoutManager;

    private void setupLayoutManager() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
    }

    private void createAdapter() {
        adapter = new CounterAdapter(getActivity(), items, pageId);
        recyclerView.setAdapter(adapter);
    }

    private void attachTouchHelper() {
        // The drag flag is read from settings when the helper is attached, so a change to it takes
        // effect only on the next setupList.
        moveCallback = new ReorderTouchCallback(adapter, settings.isDraggable(), false);
        touchHelper = new androidx.recyclerview.widget.ItemTouchHelper(moveCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    private void detachTouchHelper() {
        // Passing null removes the helper from the RecyclerView, so the next attachTouchHelper
        // does not add a second helper to the same view.
        touchHelper.attachToRecyclerView(null);
        touchHelper = null;
    }

    private void loadItems() {
        items = new ArrayList();
        // Builds one ListItem per stored counter, in stored order; the count is re-read on each
        // pass, and a count of zero gives an empty list.
        for (int i = 0; i < settings.getCounterPanelCount(pageId); i++) {
            items.add(new ListItem(settings.getTitle(pageId, i), settings.getCounterValue(pageId, i), settings.getIncrement(pageId, i), false, 0));
        }
    }

    private void setupList() {
        setupLayoutManager();
        loadItems();
        createAdapter();
        attachTouchHelper();
    }

    private void findRecyclerView() {
        recyclerView = requireView().findViewById(ViewIds.ScoreView);
    }

    private void swapItems(int i, int j) {
        // Swaps every stored field of entries i and j (title, value, increment, note, date, time)
        // so a counter's data moves as one unit; all six pairs are read before any write, so
        // neither side is overwritten early.
        String title1 = settings.getTitle(pageId, i);
        String title2 = settings.getTitle(pageId, j);
        int value1 = settings.getCounterValue(pageId, i);
        int value2 = settings.getCounterValue(pageId, j);
        int inc1 = settings.getIncrement(pageId, i);
        int inc2 = settings.getIncrement(pageId, j);
        String note1 = settings.getNote(pageId,i);
        String note2 = settings.getNote(pageId,j);
        String date1 = settings.getDate(pageId,i);
        String date2 = settings.getDate(pageId,j);
        String time1 = settings.getTime(pageId,i);
        String time2 = settings.getTime(pageId,j);

        settings.setTitle(pageId, i, title2);
        settings.setTitle(pageId, j, title1);
        settings.setCounterValue(pageId, i, value2);
        settings.setCounterValue(pageId, j, value1);
        settings.setIncrement(pageId, i, inc2);
        settings.setIncrement(pageId, j, inc1);
        settings.setNote(pageId,i,note2);
        settings.setNote(pageId,j,note1);
        settings.setDate(pageId,i,date2);
        settings.setDate(pageId,j,date1);
        settings.setTime(pageId,i,time2);
        settings.setTime(pageId,j,time1);


    }

    /**
     * Calls refreshItem for positions 0 to count-1; the do-while runs its body once before
     * testing, and both callers reach it only when more than one counter exists.
     */
    private void renumberItems() {
        int i = 0;
        do {
            adapter.refreshItem(i);
            i++;
        } while (i <= settings.getCounterPanelCount(pageId) - 1);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void addCounter() {
        adapter.addCounter(pageId);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBackground();
        // onActivityCreated has already attached a helper, so it is detached before setupList
        // attaches a fresh one that reads the current settings.
        detachTouchHelper();
        setupList();
        // An auto-sort mode stored for the page is reapplied on every resume; any other stored
        // value leaves the stored order unchanged.
        if (settings.getAutoSortStatus(pageId) == ResourceMap.sortDescending) {
            sortByValue(false);
        } else if (settings.getAutoSortStatus(pageId) == ResourceMap.sortAscending) {
            sortByValue(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting activity does not implement PageListHost.
        host = (PageListHost) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new PreferenceStore(getActivity());
        // A recreated fragment is built through the no-argument constructor, so pageId would be 0
        // without this restore.
        if (savedInstanceState != null) {
            pageId = savedInstanceState.getInt("PAGE_ID", pageId);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("PAGE_ID", pageId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.score_fragment, container, false);
    }

    public void rebuildList() {
        detachTouchHelper();
        setupList();
    }

    public void clearAll() {
        adapter.clearAll();
    }

    public void resetCounts() {
        adapter.resetCounts();
    }

    public PageListFragment(int pageId) {
        super();
        this.pageId = pageId;
    }

    public PageListFragment() {
        super();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The RecyclerView is looked up before updateBackground and setupList, which both need the
        // view; the host is notified only after the list is built.
        findRecyclerView();
        updateBackground();
        setupList();
        host.onPageReady(pageId, this);

    }

    public void sortByValue(boolean ascending) {
        if (settings.getCounterPanelCount(pageId) > 1) {
            // Exchange sort: for each i, every later j is compared with i and swapped when out of
            // order, so after its pass position i holds the smallest (ascending) or largest value.
            // Example, ascending with values 3,1,2: i=0 swaps 3 and 1 to give 1,3,2, and 2 is not
            // below 1; i=1 swaps 3 and 2 to give 1,2,3; i becomes 2, which reaches count-1, so the
            // loop ends.
            for (int i = 0, j = i + 1; ; ) {
                int v, w;
                v = settings.getCounterValue(pageId, i);
                w = settings.getCounterValue(pageId, j);
                if (ascending ? w < v : w > v) {
                    swapItems(i, j);
                    v = settings.getCounterValue(pageId, i);
                    w = settings.getCounterValue(pageId, j);
                }
                j++;
                if (j >= settings.getCounterPanelCount(pageId)) {
                    i++;
                    if (i >= settings.getCounterPanelCount(pageId) - 1) {
                        break;
                    }
                    j = i + 1;
                }
            }
            renumberItems();
            scrollToPosition(0);
        }
    }

    public void sortByName(boolean ascending) {
        if (settings.getCounterPanelCount(pageId) > 1) {
            Collator cmp = Collator.getInstance();
            // Canonical decomposition lets a precomposed accented letter compare equal to the same
            // letter stored as a base letter plus a combining mark; the collator follows the
            // default locale.
            cmp.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
            for (int i = 0, j = i + 1; ; ) {
                String v2 = settings.getTitle(pageId, i);
                String w2 = settings.getTitle(pageId, j);
                int m = cmp.compare(w2, v2);
                // m compares the later title w2 against v2, so ascending swaps when the later
                // title sorts first and descending swaps when it sorts last; equal titles are
                // never swapped.
                if ((ascending) ? m < 0 : m > 0) {
                    swapItems(i, j);
                    v2 = settings.getTitle(pageId, i);
                    w2 = settings.getTitle(pageId, j);
                }
                j++;
                if (j >= settings.getCounterPanelCount(pageId)) {
                    i++;
                    if (i >= settings.getCounterPanelCount(pageId) - 1) {
                        break;
                    }
                    j = i + 1;
                }
            }
            renumberItems();
            scrollToPosition(0);
        }
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void updateBackground() {
        RelativeLayout layout = requireView().findViewById(ViewIds.pageLayout);
        int colorSetting = settings.getPageColor(pageId);
        ThemeResolver r = new ThemeResolver();
        // ThemeResolver maps the stored colour setting to a colour resource id, which getColor
        // then turns into the actual colour.
        int resolvedColor = r.resolveOffsetRes(colorSetting);
        layout.setBackgroundColor(getResources().getColor(resolvedColor));
    }
}
