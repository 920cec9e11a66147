/*
 * Turns ItemTouchHelper gestures into ItemChangeListener calls. Dragging up or down reports the
 * source and target positions through onItemMoved, and swiping toward start or end reports the
 * swiped position through onItemSelected. Holders that implement ConfirmListener get onDismiss
 * when a drag or swipe starts and onConfirm when their view is cleared afterwards.
 */
package app.counter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ReorderTouchCallback extends ItemTouchHelper.Callback {
   private final ItemChangeListener reorderListener;
   private boolean swipeEnabled;
   private boolean longPressDragEnabled;

   /**
    * Both flags are fixed here. isLongPressDragEnabled and isItemViewSwipeEnabled only return them.
    */
   public ReorderTouchCallback(ItemChangeListener listener, boolean longPressDrag, boolean swipe) {
      this.reorderListener = listener;
      this.longPressDragEnabled = longPressDrag;
      this.swipeEnabled = swipe;
   }

   @Override
   public void onSelectedChanged(RecyclerView.ViewHolder holder, int state) {
      // When the state returns to idle the holder may be null, and instanceof is false for null,
      // so nothing is called.
      if(state != ItemTouchHelper.ACTION_STATE_IDLE && holder instanceof ConfirmListener) {
         ((ConfirmListener)holder).onDismiss();
      }

      super.onSelectedChanged(holder, state);
   }

   @Override
   public void onSwiped(RecyclerView.ViewHolder holder, int value) {
      this.reorderListener.onItemSelected(holder.getAdapterPosition());
   }

   @Override
   public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
      // The same flags apply to every holder; the constructor flags decide whether dragging and
      // swiping are started.
      return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
   }

   @Override
   public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
      this.reorderListener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
      // Returning true tells ItemTouchHelper the move was applied, so dragging continues from the
      // target position.
      return true;
   }

   @Override
   public boolean isLongPressDragEnabled() {
      return this.longPressDragEnabled;
   }

   @Override
   public boolean isItemViewSwipeEnabled() {
      return this.swipeEnabled;
   }

   @Override
   public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
      // super resets the view before the holder is told the gesture ended.
      super.clearView(recyclerView, holder);
      if(holder instanceof ConfirmListener) {
         ((ConfirmListener)holder).onConfirm();
      }

   }
}
