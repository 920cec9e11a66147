/*
 * Callback with two hooks, one for dismissal, one for confirmation.
 */
package app.counter;

public interface ConfirmListener
{
    void onDismiss();

    void onConfirm();
}
