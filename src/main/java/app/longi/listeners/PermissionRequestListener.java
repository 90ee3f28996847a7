/*
 * Callbacks reporting whether a permission request was granted or denied.
 */
package app.longi.listeners;

public interface PermissionRequestListener
{
    void onGranted();
    void onDenyed();
}
