/*
 * Keeps a RecyclerView list of counters for one timer page in step with a PreferenceStore, where
 * each counter sits in a numbered slot holding its title, value, increment, note, date and time.
 * Row taps change, toggle, rename or edit a counter, and each edit writes the store slot and the
 * matching ListItem at the same index, so list index i always mirrors store slot i. Deletes, undo,
 * drag moves and auto-sort shift or swap whole slots in the store and move the list items the same
 * way. The constructor must run first, and the adapter must be attached to its RecyclerView before
 * any click or refresh, because that sets the callbacks and recyclerView fields.
 */
package com.norvefen.counterkeeper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.counter.ConfirmListener;
import app.counter.CounterEditDialogFragment;
import app.counter.DateStampDialog;
import app.counter.ItemChangeListener;
import app.counter.LayoutIds;
import app.counter.PreferenceStore;
import app.counter.StringIds;
import app.counter.ThemeResolver;
import app.counter.TimerActionDialog;
import app.counter.TimerNoteDialog;
import app.counter.UpdateListener;
import app.counter.ViewIds;

/**
 * Also serves as the ItemChangeListener that swipe and drag code calls with list positions, which
 * it turns into deletes and slot moves.
 */
public class CounterAdapter extends RecyclerView.Adapter implements ItemChangeListener
{
    /**
     * Key for this adapter's timer page in the store; almost every store call is scoped by it.
     */
    private int timerId;

    /**
     * Set in onAttachedToRecyclerView; scrollToPosition uses it, so scrolling before attachment
     * has no target.
     */
    RecyclerView recyclerView;

    /**
     * Page colour read once in the constructor and passed to every ThemeResolver call; a later
     * colour change needs a new adapter.
     */
    private int colorScheme;
    /**
     * Replaced by the caller's list in the constructor; entries must match the store slots index
     * for index.
     */
    List items = Collections.emptyList();
    private PreferenceStore store;
    UpdateListener callbacks;
    /**
     * Static, so every adapter shares it, and each new adapter replaces it with a resolver for its
     * own activity.
     */
    private static ThemeResolver themeHelper;
    /**
     * Slot and list position of the last deleted counter, where undo puts it back.
     */
    private int pendingPosition;
    /**
     * Set when an undo snackbar is shown and cleared by the first undo tap, so one tap restores
     * the cached counter only once.
     */
    private boolean undoPending;
    /**
     * The six fields below hold a full copy of the last deleted counter, filled by cacheItem
     * before the slot is erased.
     */
    private String counterName;
    private int counterValue;
    private int counterIncrement;
    private String counterDate;
    private String counterTime;
    private String counterNote;
    Activity activity;

    /**
     * Shifts the stored counters from this position up by one and
     * writes the new counter at the freed position.
     */
    private void insertCounter(int position, String newTitle, int newValue, int newInc, String newNote, String newDate, String newTime){
        // Walks from the last slot down to position, so each slot is copied one place up before it
        // is overwritten; with 3 slots and position 1, slot 2 moves to 3, then 1 to 2, freeing
        // slot 1.
        for (int i = store.getCounterPanelCount(timerId) - 1; i >= position; i--) {
            store.setTitle(timerId, (i + 1), store.getTitle(timerId, i));
            store.setCounterValue(timerId, (i + 1), store.getCounterValue(timerId, i));
            store.setIncrement(timerId, (i + 1), store.getIncrement(timerId, i));
            store.setNote(timerId, (i + 1), store.getNote(timerId, i));
            store.setDate(timerId, (i + 1), store.getDate(timerId, i));
            store.setTime(timerId, (i + 1), store.getTime(timerId, i));
        }
        store.setTitle(timerId, position, newTitle);
        store.setCounterValue(timerId, position, newValue);
        store.setIncrement(timerId, position, newInc);
        store.setNote(timerId, position, newNote);
        store.setDate(timerId, position, newDate);
        store.setTime(timerId, position, newTime);

        // The count grows only after the shift, so the loop above reads the old last slot as its
        // start.
        store.setCounterPanelCount(timerId, store.getCounterPanelCount(timerId) + 1);
    }

    /**
     * Shifts the stored counters after this index down by one and
     * clears the last stored counter.
     */
    private void removeCounter(int index){
        // The last slot needs no shifting and is just cleared; any other index pulls every later
        // slot down one place.
        if (index != (store.getCounterPanelCount(timerId) - 1)) {
            for (int i = index; ; i++) {
                store.setTitle(timerId, i, store.getTitle(timerId, i + 1));
                store.setCounterValue(timerId, i, store.getCounterValue(timerId, i + 1));
                store.setIncrement(timerId, i, store.getIncrement(timerId, i + 1));
                store.setNote(timerId, i, store.getNote(timerId, i + 1));
                store.setDate(timerId, i, store.getDate(timerId, i + 1));
                store.setTime(timerId, i, store.getTime(timerId, i + 1));
                // Stops once slot i + 1 is the last slot. With 3 slots and index 0, slots 1 and 2
                // move to 0 and 1, then slot 2 is cleared.
                if ((i + 1) >= store.getCounterPanelCount(timerId) - 1) {
                    store.clearCounter(timerId, store.getCounterPanelCount(timerId) - 1);
                    break;
                }
            }
        } else store.clearCounter(timerId, index);
        // The count drops after the shift, because the loop relies on the old count to find the
        // last slot.
        store.setCounterPanelCount(timerId, (store.getCounterPanelCount(timerId) - 1));
    }

    /**
     * Adds or subtracts the counter's own increment, then refreshes the row, date stamp, activity
     * and sort order; isAdd picks the direction and the sound cue.
     */
    private void changeCount(final CounterViewHolder holder, final int i, boolean isAdd){
        int newValue;
        if (isAdd) {
            // Plain int arithmetic: value 7 with increment 2 becomes 9 on add and 5 on subtract,
            // and it wraps past the int limits.
            newValue = store.getCounterValue(timerId, i) + store.getIncrement(timerId, i);
            ((ActivityMain) activity).playCueFast();
        } else {
            newValue = store.getCounterValue(timerId, i) - store.getIncrement(timerId, i);
            ((ActivityMain) activity).playCueNormal();
        }
        store.setCounterValue(timerId, i, newValue);
        // The new ListItem is untoggled with savedCount 0, so the icon below always shows the fill
        // image after a count change.
        items.set(i, new ListItem(store.getTitle(timerId, i), store.getCounterValue(timerId, i), store.getIncrement(timerId, i), false, 0));
        holder.countText.setText(Integer.toString(((ListItem) items.get(i)).count));
        holder.toggleButton.setImageResource(((ListItem) items.get(i)).toggled ? themeHelper.resolveStateRes(colorScheme) : themeHelper.resolveFillRes(colorScheme));
        // Stamp before onRefresh so whatever the activity redraws sees the new date and time.
        stampCurrentTime(i);
        callbacks.onRefresh();
        // Any auto-sort status other than sortNone sorts, ascending unless it is
        // sortDescending.
        if (store.getAutoSortStatus(timerId) != ResourceMap.sortNone) {
            sortItems(store.getAutoSortStatus(timerId) != ResourceMap.sortDescending, i);
        }
    }

    /**
     * Sorts the stored counters by value, ascending when order is true,
     * and keeps the list scrolled to the item at currentIndex.
     */
    private void sortItems(boolean order, int currentIndex){
        // Fewer than two slots need no sorting. Otherwise each slot in turn is compared against
        // every later slot and swapped whenever the later one is out of order, so the best value
        // settles at index before index moves on.
        if (store.getCounterPanelCount(timerId) > 1) {
            int index = 0;
            for (int i = 1; i < store.getCounterPanelCount(timerId); i++){
                // Read again on every pass, since a swap just above changes the value held at
                // index.
                int temp = store.getCounterValue(timerId, index);
                if(order) {
                    if (store.getCounterValue(timerId, i) < temp){
                        swapCounters(index, i);
                        refreshPair(index, i);

                        // Follows the touched counter through the swap: if currentIndex is 0 and
                        // slots 0 and 2 swap, it becomes 2, so the view keeps showing that
                        // counter.
                        currentIndex = (currentIndex == index ? i : (currentIndex == i ? index : currentIndex));
                        scrollToPosition(currentIndex);
                    }
                } else {
                    if (store.getCounterValue(timerId, i) > temp){
                        swapCounters(index, i);
                        refreshPair(index, i);

                        currentIndex = (currentIndex == index ? i : (currentIndex == i ? index : currentIndex));
                        scrollToPosition(currentIndex);
                    }
                }
                // At the end of a pass, index moves up one and i restarts at it; the loop's i++
                // then makes the next comparison index against index + 1.
                if((i + 1)  >= store.getCounterPanelCount(timerId)){
                    // The last pass compares the last two slots, so once index reaches count − 2
                    // the sort is done. For values 3, 1, 2 ascending, this gives 1, 3, 2 and then
                    // 1, 2, 3.
                    if(index < store.getCounterPanelCount(timerId) - 2) {
                        i = index = index + 1;
                    } else break;
                }
            }
        }
    }

    /**
     * Caches the counter at this index so that the undo option
     * can restore it.
     */
    private void cacheItem(int index){
        // Must run before removeCounter, which shifts later slots into this index and clears the
        // last one.
        pendingPosition = index;
        counterName = store.getTitle(timerId, index);
        counterValue = store.getCounterValue(timerId, index);
        counterIncrement = store.getIncrement(timerId, index);
        counterNote = store.getNote(timerId, index);
        counterDate = store.getDate(timerId, index);
        counterTime = store.getTime(timerId, index);
    }

    /**
     * The snackbar text is the counter name, a space, then msg; its action puts back what
     * cacheItem stored.
     */
    private void showUndoSnackbar(String name, String msg){
        undoPending = true;
        // Anchored to the activity's main layout, so the activity must contain a view with that
        // id.
        final Snackbar snackbar =  Snackbar.make(activity.findViewById(ViewIds.mainLayout), name + " " + msg, Snackbar.LENGTH_LONG);
        snackbar.setAction(activity.getString(StringIds.undo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(undoPending) {
                    restoreCachedItem();
                    undoPending = false;
                }
            }
        });
        snackbar.show();
    }

    /**
     * Shows str in the middle of the screen; length is a Toast duration constant.
     */
    private void showToast(String str, int length){
        Toast toast = Toast.makeText(activity, str, length);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Swaps title, count, increment, note, date and time data
     * at positions a and b.
     */
    private void swapCounters(int a, int b){
        // Reads all twelve values before writing any, so neither slot is overwritten while still
        // needed.
        String tempTitleA = store.getTitle(timerId, a), tempTitleB = store.getTitle(timerId, b);
        int tempCountA = store.getCounterValue(timerId, a), tempCountB = store.getCounterValue(timerId, b);
        int tempIncA = store.getIncrement(timerId, a), tempIncB = store.getIncrement(timerId, b);
        String tempTextA = store.getNote(timerId, a), tempTextB = store.getNote(timerId, b);
        String tempDateA = store.getDate(timerId, a), tempDateB = store.getDate(timerId, b);
        String tempTimeA = store.getTime(timerId, a), tempTimeB = store.getTime(timerId, b);
        store.setTitle(timerId, a, tempTitleB);
        store.setTitle(timerId, b, tempTitleA);
        store.setCounterValue(timerId, a, tempCountB);
        store.setCounterValue(timerId, b, tempCountA);
        store.setIncrement(timerId, a, tempIncB);
        store.setIncrement(timerId, b, tempIncA);
        store.setNote(timerId, a, tempTextB);
        store.setNote(timerId, b, tempTextA);
        store.setDate(timerId, a, tempDateB);
        store.setDate(timerId, b, tempDateA);
        store.setTime(timerId, a, tempTimeB);
        store.setTime(timerId, b, tempTimeA);
    }

    /**
     * Exchanges the full contents of slots start and end, reading every field before any write so
     * neither slot is lost; onItemMoved calls it for each adjacent step of a drag.
     */
    private void swapStoredCounters(int start, int end){
        String oldTitleFrom = store.getTitle(timerId, start), oldTitleTo = store.getTitle(timerId, end);
        int oldCounterValueFrom = store.getCounterValue(timerId, start), oldCounterValueTo = store.getCounterValue(timerId, end);
        int oldIncrementFrom = store.getIncrement(timerId, start), oldIncrementTo = store.getIncrement(timerId, end);
        String oldNoteFrom = store.getNote(timerId, start), oldNoteTo = store.getNote(timerId, end);
        String oldDateFrom = store.getDate(timerId, start), oldDateTo = store.getDate(timerId, end);
        String oldTimeFrom = store.getTime(timerId, start), oldTimeTo = store.getTime(timerId, end);
        store.setTitle(timerId, start, oldTitleTo);
        store.setCounterValue(timerId, start, oldCounterValueTo);
        store.setIncrement(timerId, start, oldIncrementTo);
        store.setNote(timerId, start, oldNoteTo);
        store.setDate(timerId, start, oldDateTo);
        store.setTime(timerId, start, oldTimeTo);
        store.setTitle(timerId, end, oldTitleFrom);
        store.setCounterValue(timerId, end, oldCounterValueFrom);
        store.setIncrement(timerId, end, oldIncrementFrom);
        store.setNote(timerId, end, oldNoteFrom);
        store.setDate(timerId, end, oldDateFrom);
        store.setTime(timerId, end, oldTimeFrom);
    }


    /**
     * Restores the cached item into the adapter and the store.
     */
    private void restoreCachedItem(){
        // The list item goes back first and the store slots are shifted to match, keeping index
        // and slot aligned; the item comes back untoggled.
        items.add(pendingPosition, new ListItem(counterName, counterValue, counterIncrement, false, 0));
        notifyItemInserted(pendingPosition);
        insertCounter(pendingPosition, counterName, counterValue, counterIncrement, counterNote, counterDate, counterTime);
        scrollToPosition(pendingPosition);
    }

    private void refreshPair(int index, int i){
        // The store has swapped the two slots, so their list items swap too and keep any toggled
        // state and saved count.
        Collections.swap(items, index, i);
        notifyItemChanged(index);
        notifyItemChanged(i);
    }

    /**
     * Sets date and time at this index, if stamping is enabled.
     */
    private void stampCurrentTime(int i){
        // When stamping is off, the slot keeps its old date and time.
        if (store.isTimeStampOn()) {
            // Uses the default locale's date and time formats, each from its own new Date.
            store.setDate(timerId, i, DateFormat.getDateInstance().format(new Date()));
            store.setTime(timerId, i, DateFormat.getTimeInstance().format(new Date()));
        }
    }

    /**
     * Grows the page by one slot at the end and shows whatever the store holds for it; removed
     * slots were cleared by clearCounter, so this is the store's contents for an unused slot.
     */
    public void addCounter(int timerId){
        int index = store.getCounterPanelCount(timerId);
        // The count is raised before the reads, so the new slot is inside the page's range when it
        // is read.
        store.setCounterPanelCount(timerId, (index + 1));
        String title = store.getTitle(timerId, index);
        int counterValue = store.getCounterValue(timerId, index), counterIncrement = store.getIncrement(timerId, index);
        items.add(new ListItem(title, counterValue, counterIncrement, false, 0));
        notifyItemInserted(index);
        scrollToPosition(index);
    }

    public void clearAll(){
        // Works from the last item down, so each removeCounter call hits the last slot and only
        // clears it, with no shifting; the start count is read once.
        for(int i = store.getCounterPanelCount(timerId); i > 0; i--) {
            items.remove(i - 1);
            notifyItemRemoved(i - 1);
            removeCounter(i - 1);
        }
    }

    /**
     * Always shows a sign: 5 gives "+5", 0 gives "+0", -3 gives "-3".
     */
    public String formatSigned(int value){
        return (value >= 0 ? "+" + Integer.toString(value) : Integer.toString(value));
    }

    /**
     * Applies the page colours, fills the texts from the list item and wires every control;
     * bindCounter runs each time a row is bound.
     */
    public void bindCounter (final CounterViewHolder holder, final int i){
        holder.rowLayout.setBackgroundColor(activity.getResources().getColor(themeHelper.resolveAnchorRes(colorScheme)));
        holder.sumText.setBackgroundColor(activity.getResources().getColor(themeHelper.resolveHintRes(colorScheme)));
        holder.dateText.setBackgroundColor(activity.getResources().getColor(themeHelper.resolveHintRes(colorScheme)));
        holder.timeText.setBackgroundColor(activity.getResources().getColor(themeHelper.resolveHintRes(colorScheme)));
        holder.nameText.setTextColor(activity.getResources().getColor(themeHelper.resolveSelectorRes(colorScheme)));
        holder.countText.setTextColor(activity.getResources().getColor(themeHelper.resolveIconRes(colorScheme)));
        holder.stepText.setTextColor(activity.getResources().getColor(themeHelper.resolveDividerRes(colorScheme)));
        holder.removeButton.setImageResource(themeHelper.resolveTextRes(colorScheme));
        // The toggle icon shows the item's toggled state, so a zeroed counter still shows as
        // toggled after rebinding.
        holder.toggleButton.setImageResource(((ListItem) items.get(holder.getAdapterPosition())).toggled ? themeHelper.resolveStateRes(colorScheme) : themeHelper.resolveFillRes(colorScheme));
        holder.noteButton.setImageResource(themeHelper.resolveMarginRes(colorScheme));
        holder.fullscreenButton.setImageResource(themeHelper.resolveGravityRes(colorScheme));
        holder.selectablePanel.setBackgroundResource(themeHelper.resolveCountRes(colorScheme));
        holder.decrementArea.setBackgroundResource(themeHelper.resolveLabelRes(colorScheme));
        holder.nameText.setBackgroundResource(themeHelper.resolveLabelRes(colorScheme));
        holder.countText.setBackgroundResource(themeHelper.resolveLabelRes(colorScheme));
        holder.removeButton.setBackgroundResource(themeHelper.resolveLabelRes(colorScheme));
        holder.toggleButton.setBackgroundResource(themeHelper.resolveLabelRes(colorScheme));
        holder.stepText.setBackgroundResource(themeHelper.resolveLabelRes(colorScheme));
        holder.noteButton.setBackgroundResource(themeHelper.resolveLabelRes(colorScheme));
        holder.fullscreenButton.setBackgroundResource(themeHelper.resolveLabelRes(colorScheme));
        holder.incrementArea.setBackgroundResource(themeHelper.resolveLabelRes(colorScheme));
        // Position is read from the holder, not from i, here and in every listener, so clicks act
        // on the row's current slot after moves and removals.
        holder.nameText.setText(((ListItem) items.get(holder.getAdapterPosition())).name);
        holder.countText.setText(Integer.toString(((ListItem) items.get(holder.getAdapterPosition())).count));
        holder.stepText.setText(formatSigned(((ListItem) items.get(holder.getAdapterPosition())).increment));
        // With dragging on, the panel gets a no-op click listener, which makes it clickable.
        if (store.isDraggable())
            holder.selectablePanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {}
            });
        holder.decrementArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subtracts the increment.
                changeCount(holder, holder.getAdapterPosition(), false);
            }
        });
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each dialog gets the timer id and row position in a Bundle, and this adapter as
                // its listener so it can write back the result.
                TimerNoteDialog renameDialog = new TimerNoteDialog(CounterAdapter.this);
                Bundle bundle = new Bundle();
                bundle.putInt("timerID", timerId);
                bundle.putInt(ResourceMap.listIdKey, holder.getAdapterPosition());
                renameDialog.setArguments(bundle);
                renameDialog.show(((ActivityMain) activity).getSupportFragmentManager(), "DialogEditCounterName");
            }
        });
        holder.countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode constant sets what the shared edit dialog changes; here the count
                // itself.
                CounterEditDialogFragment editDialog = new CounterEditDialogFragment(CounterAdapter.this, ResourceMap.defaultMode);
                Bundle bundle = new Bundle();
                bundle.putInt("timerID", timerId);
                bundle.putInt(ResourceMap.listIdKey, holder.getAdapterPosition());
                editDialog.setArguments(bundle);
                editDialog.show(((ActivityMain) activity).getSupportFragmentManager(), "DialogEditCountIncrement");
            }
        });
        holder.incrementArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds the increment.
                changeCount(holder, holder.getAdapterPosition(), true);
            }
        });
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion waits for this dialog; removal itself happens later through
                // deleteCounter or onItemSelected.
                TimerActionDialog removalDialog = new TimerActionDialog(CounterAdapter.this);
                Bundle bundle = new Bundle();
                bundle.putInt("timerID", timerId);
                bundle.putInt(ResourceMap.listIdKey, holder.getAdapterPosition());
                removalDialog.setArguments(bundle);
                removalDialog.show(((ActivityMain) activity).getSupportFragmentManager(), "DialogRemoveCounter");
            }
        });
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap keeps the current value in savedCount and zeroes the counter; the
                // next tap writes savedCount back to the list and the store.
                if(!((ListItem) items.get(holder.getAdapterPosition())).toggled){
                    items.set(holder.getAdapterPosition(), new ListItem(store.getTitle(timerId, holder.getAdapterPosition()), 0, store.getIncrement(timerId, holder.getAdapterPosition()), true, store.getCounterValue(timerId, holder.getAdapterPosition())));
                    store.setCounterValue(timerId, holder.getAdapterPosition(), 0);
                    holder.toggleButton.setImageResource(themeHelper.resolveStateRes(colorScheme));
                } else {
                    int temp = ((ListItem) items.get(holder.getAdapterPosition())).savedCount;
                    items.set(holder.getAdapterPosition(), new ListItem(store.getTitle(timerId, holder.getAdapterPosition()), temp, store.getIncrement(timerId, holder.getAdapterPosition()), false, 0));
                    store.setCounterValue(timerId, holder.getAdapterPosition(), temp);
                    holder.toggleButton.setImageResource(themeHelper.resolveFillRes(colorScheme));
                }
                holder.countText.setText(Integer.toString(((ListItem) items.get(holder.getAdapterPosition())).count));
                // The toggle is stamped and re-sorted like any other count change.
                stampCurrentTime(holder.getAdapterPosition());
                // Ascending unless the status is sortDescending, as in changeCount.
                if(store.getAutoSortStatus(timerId) != ResourceMap.sortNone) {
                    if (store.getAutoSortStatus(timerId) == ResourceMap.sortDescending)
                        sortItems(false, holder.getAdapterPosition());
                    else sortItems(true, holder.getAdapterPosition());
                }
                callbacks.onRefresh();
            }
        });
        holder.stepText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same dialog as the count tap, opened in increment mode.
                CounterEditDialogFragment editDialog = new CounterEditDialogFragment(CounterAdapter.this, ResourceMap.incrementMode);
                Bundle bundle = new Bundle();
                bundle.putInt("timerID", timerId);
                bundle.putInt(ResourceMap.listIdKey, holder.getAdapterPosition());
                editDialog.setArguments(bundle);
                editDialog.show(((ActivityMain) activity).getSupportFragmentManager(), "DialogEditCountIncrement");
            }
        });
        holder.noteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog takes the timer and position directly, not through a Bundle.
                DateStampDialog dialog = new DateStampDialog(timerId, holder.getAdapterPosition());
                dialog.show(((ActivityMain) activity).getSupportFragmentManager(), "DialogNote");
            }
        });
        holder.fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A short tap only shows a hint; the long press below opens full screen.
                showToast(activity.getString(StringIds.fullscreenHint), Toast.LENGTH_LONG);
            }
        });
        holder.fullscreenButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The full-screen activity gets the ad-free flag, the timer id and the slot
                // position as extras.
                Intent intent = new Intent(activity, ActivityFullScreen.class);
                intent.putExtra("isKey1_Purchased", ((ActivityMain) activity).isAdFree());
                intent.putExtra("PAGE_ID", timerId);
                intent.putExtra("SAVE_ID", holder.getAdapterPosition());
                activity.startActivity(intent);
                return true;
            }
        });
        // Long presses for adding or subtracting an amount are attached only when that option is
        // on.
        if (store.isAddSub())
            holder.incrementArea.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CounterEditDialogFragment editDialog = new CounterEditDialogFragment(CounterAdapter.this, ResourceMap.addMode);
                    Bundle bundle = new Bundle();
                    bundle.putInt("timerID", timerId);
                    bundle.putInt(ResourceMap.listIdKey, holder.getAdapterPosition());
                    editDialog.setArguments(bundle);
                    editDialog.show(((ActivityMain) activity).getSupportFragmentManager(), "DialogEditCountAdd");
                    return true;
                }
            });
        if (store.isAddSub())
            holder.decrementArea.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CounterEditDialogFragment editDialog = new CounterEditDialogFragment(CounterAdapter.this, ResourceMap.subtractMode);
                    Bundle bundle = new Bundle();
                    bundle.putInt("timerID", timerId);
                    bundle.putInt(ResourceMap.listIdKey, holder.getAdapterPosition());
                    editDialog.setArguments(bundle);
                    editDialog.show(((ActivityMain) activity).getSupportFragmentManager(), "DialogEditCountSub");
                    return true;
                }
            });
        // When the app's own sounds are on, the system click sound for these areas is turned off.
        holder.incrementArea.setSoundEffectsEnabled(!store.isUseSounds());
        holder.decrementArea.setSoundEffectsEnabled(!store.isUseSounds());
    }

    /**
     * newCount must be a decimal integer string; Integer.parseInt throws NumberFormatException for
     * anything else, before the list or the store is changed.
     */
    public void setCountValue(int timerId, int i, String newCount){
        // Setting a value clears any toggled state on that item.
        items.set(i, new ListItem(store.getTitle(timerId, i), Integer.parseInt(newCount), store.getIncrement(timerId, i), false, 0));
        store.setCounterValue(timerId, i, Integer.parseInt(newCount));
        stampCurrentTime(i);
        notifyItemChanged(i);
        // The sort status comes from this adapter's timer, while the value is written under the
        // timerId argument.
        if(store.getAutoSortStatus(this.timerId) != ResourceMap.sortNone)
            sortItems(store.getAutoSortStatus(this.timerId) != ResourceMap.sortDescending, i);
    }

    @Override
    public CounterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v;
        // The compact or full row layout is chosen per timer at creation time, so a changed
        // setting shows only on newly created rows.
        if (store.isCompact(timerId))
            v = (LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.counterItemCompact, viewGroup, false));
        else
            v = (LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.counterItem, viewGroup, false));
        return new CounterViewHolder(v);
    }

    /**
     * newInc must be a decimal integer string or parseInt throws before anything changes; the
     * count stays as stored.
     */
    public void setIncrement(int timerId, int i, String newInc){
        items.set(i, new ListItem(store.getTitle(timerId, i), store.getCounterValue(timerId, i), Integer.parseInt(newInc), false, 0));
        store.setIncrement(timerId, i, Integer.parseInt(newInc));
        notifyItemChanged(i);
    }

    /**
     * Rebuilds the item with the stored count and increment and an untoggled state, then saves the
     * new title.
     */
    public void renameCounter(int timerId, int i, String name){
        items.set(i, new ListItem(name, store.getCounterValue(timerId, i), store.getIncrement(timerId, i), false, 0));
        store.setTitle(timerId, i, name);
        notifyItemChanged(i);
    }

    /**
     * Order matters: cache before the slot is erased, remove the list item and its slot together,
     * then offer undo with the cached name.
     */
    public void deleteCounter(int index){
        cacheItem(index);
        items.remove(index);
        notifyItemRemoved(index);
        removeCounter(index);
        callbacks.onRefresh();
        showUndoSnackbar(counterName, activity.getString(StringIds.counterRemoved));
    }

    /**
     * Zeroes every counter, clears toggled states and stamps each one.
     */
    public void resetCounts(){
        for(int i = 0; i < store.getCounterPanelCount(timerId); i++) {
            items.set(i, new ListItem(store.getTitle(timerId, i), 0, store.getIncrement(timerId, i), false, 0));
            store.setCounterValue(timerId, i, 0);
            stampCurrentTime(i);
            notifyItemChanged(i);
        }
    }

    @Override
    public void onItemSelected(int index) {
        // A swipe-selected row is deleted at once, with undo offered.
        deleteCounter(index);
    }

    @Override
    public void onItemMoved(int from, int to) {
        ((ActivityMain) activity).setPageStatusNone();
        if(from < to) {
            int i = from;
            while (i < to) {
                Collections.swap(items, i, i + 1);
                swapStoredCounters(i, i + 1);
                i++;
            }
        } else {
            int i = from;
            while (i > to){
                Collections.swap(items, i, i - 1);
                swapStoredCounters(i, i - 1);
                i--;
            }
        }
        // One move notice covers the whole chain of swaps, matching the single drag step.
        notifyItemMoved(from, to);
    }

    public void scrollToPosition(int i){
        recyclerView.scrollToPosition(i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rebuilds the item from the store after outside code changes slot i; the item comes back
     * untoggled.
     */
    public void refreshItem(int i){
        items.set(i, new ListItem(store.getTitle(timerId, i), store.getCounterValue(timerId, i), store.getIncrement(timerId, i), false, 0));
        notifyItemChanged(i);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        // The activity must implement UpdateListener or this cast throws ClassCastException;
        // callbacks stays null until this runs.
        callbacks = (UpdateListener) activity;
        // Store a reference to the recyclerView
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindCounter((CounterViewHolder) viewHolder, i);
    }

    /**
     * Package-private; items must already hold one ListItem per stored slot of timerId.
     */
    CounterAdapter(Activity activity, List items, int timerId){
        this.activity = activity;
        this.items = items;
        this.timerId = timerId;
        store = new PreferenceStore(activity);
        themeHelper = new ThemeResolver(activity);
        colorScheme = store.getPageColor(timerId);
    }

    /**
     * Holds the views of one row; as a ConfirmListener, onConfirm unselects the panel and
     * onDismiss selects it again.
     */
    public static class CounterViewHolder extends RecyclerView.ViewHolder implements ConfirmListener {
        LinearLayout rowLayout, selectablePanel;
        TextView nameText, countText, stepText, sumText, dateText, timeText;
        RelativeLayout incrementArea, decrementArea;
        ImageButton removeButton, toggleButton, noteButton, fullscreenButton;

        @Override
        public void onConfirm() {
            selectablePanel.setSelected(false);
        }

        @Override
        public void onDismiss() {
            selectablePanel.setSelected(true);
        }

        /**
         * Looks up every row control once, so binding never searches the view tree.
         */
        public CounterViewHolder(View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(ViewIds.counterRow);
            selectablePanel= itemView.findViewById(ViewIds.counterPanel);
            nameText = itemView.findViewById(ViewIds.counterName);
            countText = itemView.findViewById(ViewIds.counterCount);
            incrementArea = itemView.findViewById(ViewIds.incrementLayout);
            decrementArea = itemView.findViewById(ViewIds.decrementLayout);
            toggleButton = itemView.findViewById(ViewIds.toggleButton);
            removeButton = itemView.findViewById(ViewIds.removeButton);
            stepText = itemView.findViewById(ViewIds.incrementText);
            noteButton = itemView.findViewById(ViewIds.noteButton);
            fullscreenButton = itemView.findViewById(ViewIds.fullscreenButton);
            sumText = itemView.findViewById(ViewIds.sumText);
            dateText = itemView.findViewById(ViewIds.dateText);
            timeText = itemView.findViewById(ViewIds.timeText);
        }
    }
}
