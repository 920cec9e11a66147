/*
 * Callback reporting an item moved between positions, or one selected.
 */
package app.counter;

public interface ItemChangeListener
{
    void onItemMoved(int fromPosition, int toPosition);

    void onItemSelected(int position);
}
