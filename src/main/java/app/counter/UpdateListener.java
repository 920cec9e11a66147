/*
 * Callback interface with a single no-argument onRefresh notification method.
 */
package app.counter;

public interface UpdateListener {
    void onRefresh();
}
