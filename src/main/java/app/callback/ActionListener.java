/*
 * Callback contract pairing a start notification with a stop notification.
 */
package app.callback;

public interface ActionListener {
    void onStart();
    void onStop();
}
