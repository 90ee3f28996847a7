/*
 * Hides the soft keyboard by passing the activity's decor-view window token to InputMethodManager,
 * with no flags.
 */
package app.longi.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class Keyboard
{
    public static void hide(Activity p_activity)
    {
        InputMethodManager _manager = (InputMethodManager) p_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        _manager.hideSoftInputFromWindow(p_activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
