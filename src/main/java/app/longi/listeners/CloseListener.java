/*
 * Callbacks for a close outcome: an exit case code, or an abort.
 */
package app.longi.listeners;

public interface CloseListener
{
    void onClose(int exitCase);
    void onAbort();
}
