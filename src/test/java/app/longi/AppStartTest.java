/*
 * Checks the first launch. The Today page URL carries the push token, the locale as
 * language-country and the device id from Settings.Secure. A dialog shows while the page loads.
 * The tab bar appears only once the main page has finished, and leaving that page hides it again.
 * Pressing back on the first page finishes the activity.
 */
package app.longi;

import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends LaunchedApp
{
    @Test
    public void todayPageLoadsAndShowsTheTabBarOnMainPage()
    {
        // Set before launch because the page URL is built while the activity is created.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        launch(null);
        View _tab_bar = m_activity.findViewById(R.id.tab_bar);

        assertEquals("https://app.example/default.asp?pushToken=" + GoLongi.getToken() + "&lang=" + Locale.getDefault().getLanguage()
                + "-" + Locale.getDefault().getCountry() + "&dv=a1b2&dt=2", lastUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, _tab_bar.getVisibility());

        pageFinished("https://app.example/main.asp");
        assertEquals(View.VISIBLE, _tab_bar.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Any page other than main.asp hides the tab bar again.
        pageFinished("https://app.example/profile.asp");
        assertEquals(View.GONE, _tab_bar.getVisibility());
    }

    @Test
    public void backOnTodayPageLeavesTheApp()
    {
        launch(null);
        // Only the Today page is on the back stack, so back finishes rather than pops.
        m_activity.onBackPressed();
        assertTrue(m_activity.isFinishing());
    }
}
