/*
 * Callbacks TodayFragment uses to show the tab on its main page and hide it elsewhere.
 */
package app.longi.listeners;

public interface WebViewListener
{
    void showTab();
    void hideTab();
}
