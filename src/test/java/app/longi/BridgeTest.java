/*
 * Drives the page bridge and the base-activity helpers. Commands go in as "name-argument" strings:
 * opening the store, sharing plain text, logging an Answers event and changing the language, which
 * reloads the start page with its loading dialog. Permission answers count as granted only when
 * every one is granted. Fragment pushes are checked against up-navigation and the clear list.
 * Dialog and action-bar texts are checked against their string resources.
 */
package app.longi;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import app.longi.fragments.BaseFragment;
import app.longi.fragments.TodayFragment;
import app.longi.listeners.PermissionRequestListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BridgeTest extends LaunchedApp
{
    @Test
    public void pageCommandsOpenShareLogAndChangeLanguage()
    {
        launch(null);
        // The part after "openStore-" becomes the data of an ACTION_VIEW intent.
        send("openStore-market://details?id=x");
        Intent _store = shadowOf(m_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, _store.getAction());
        assertEquals(Uri.parse("market://details?id=x"), _store.getData());

        // Text with no known command name is shared as plain text.
        send("Hello");
        Intent _text = shadowOf(m_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, _text.getAction());
        assertEquals("text/plain", _text.getType());
        assertEquals("Hello", _text.getStringExtra(Intent.EXTRA_TEXT));

        send("Fabric-Signup");
        // The Answers class logs each custom event's name under the tag "Answers", so ShadowLog
        // shows the name after the "Fabric-" prefix.
        assertEquals("Signup", ShadowLog.getLogsForTag("Answers").get(0).msg);

        // The main page is loaded first, then "de" must reach the app configuration and reload
        // default.asp with the dialog up.
        pageFinished("https://app.example/main.asp");
        send("changeLanguage-de");
        assertEquals("de", m_activity.getApplicationContext().getResources().getConfiguration().locale.getLanguage());
        assertTrue(lastUrl().startsWith("https://app.example/default.asp?"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void permissionRequestAnswersGrantedOnlyWhenAllAreGranted()
    {
        launch(null);
        final List<String> _answers = new ArrayList<>();
        // Records each answer in order, so the final list shows which of the four calls answered
        // which way.
        PermissionRequestListener _listener = new PermissionRequestListener()
        {
            @Override
            public void onGranted()
            {
                _answers.add("granted");
            }

            @Override
            public void onDenyed()
            {
                _answers.add("denied");
            }
        };
        m_activity.RequestPermissions(_listener);
        String[] _asked = shadowOf(m_activity).getLastRequestedPermission().requestedPermissions;
        // Camera, vibrate, and external-storage write and read, the same set grantPermissions
        // grants.
        assertEquals(4, _asked.length);
        // One denial among four answers gives "denied"; the all-granted answer on the next line
        // gives "granted".
        m_activity.onRequestPermissionsResult(1001, _asked, new int[] {PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED});
        m_activity.onRequestPermissionsResult(1001, _asked, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        // An empty answer, as when the request is interrupted, counts as "denied".
        m_activity.onRequestPermissionsResult(1001, new String[0], new int[0]);

        grantPermissions();
        // With all four already granted the listener hears "granted" at once, which is the fourth
        // entry.
        m_activity.RequestPermissions(_listener);
        assertEquals(Arrays.asList("denied", "granted", "denied", "granted"), _answers);
    }

    @Test
    public void fragmentsArePoppedByUpAndCleared()
    {
        launch(null);
        FragmentManager _manager = m_activity.getSupportFragmentManager();
        BaseFragment _page = new BaseFragment();
        // The true argument puts the page on the back stack, so navigating up must pop it back to
        // the Today page.
        m_activity.addFragmentToActivity(R.id.container, _page, true);
        idle();
        assertSame(_page, _manager.findFragmentById(R.id.container));
        m_activity.onSupportNavigateUp();
        idle();
        assertTrue(_manager.findFragmentById(R.id.container) instanceof TodayFragment);

        BaseFragment _other = new BaseFragment();
        m_activity.addFragmentToActivity(R.id.container, _other, "other");
        // A page on the clear list is removed by clearFragmentList, which the test checks through
        // isAdded.
        m_activity.addFragmentToClearList(_other);
        idle();
        m_activity.clearFragmentList();
        idle();
        assertFalse(_other.isAdded());
    }

    @Test
    public void dialogsAndActionBarShowWhatTheCodeNames()
    {
        launch(null);
        m_activity.showExitDialog();
        MaterialDialog _exit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(_exit.isShowing());
        assertEquals(m_activity.getString(R.string.app_name), _exit.getTitleView().getText().toString());
        assertEquals(m_activity.getString(R.string.menu_logout_message), _exit.getContentView().getText().toString());
        assertEquals(m_activity.getString(R.string.menu_logout_ok), _exit.getActionButton(DialogAction.POSITIVE).getText().toString());
        assertEquals(m_activity.getString(R.string.menu_logout_cancel), _exit.getActionButton(DialogAction.NEGATIVE).getText().toString());

        // With a null third argument the alert's only button is the login_error_close text.
        m_activity.showAlert("Oops", "Try again", null);
        MaterialDialog _alert = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Oops", _alert.getTitleView().getText().toString());
        assertEquals("Try again", _alert.getContentView().getText().toString());
        assertEquals(m_activity.getString(R.string.login_error_close), _alert.getActionButton(DialogAction.POSITIVE).getText().toString());

        m_activity.setActionBarWithBack();
        // isBack reports the back-arrow mode that setActionBarWithBack turns on.
        assertTrue(m_activity.isBack());
    }
}
