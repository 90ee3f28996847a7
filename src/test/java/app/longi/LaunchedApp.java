/*
 * Base for the app tests. launch resets MoveService's static flag and builds MainActivity from a
 * launcher or ACTION_VIEW intent through setup. It then builds the MoveService from the intent the
 * activity started and runs pending main-looper work. The other helpers act on that activity and
 * its WebView: granting or denying permissions, sending bridge commands, finishing page loads and
 * reading the last URL loaded. launch must run before any of them.
 */
package app.longi;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import app.longi.activities.MainActivity;
import app.longi.services.MoveService;
import app.longi.utils.LongiJsHandler;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts MainActivity as Android does, and the MoveService that it asks for. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedApp
{
    /**
     * Records the services and activities started, which Robolectric does not run itself.
     */
    protected ShadowApplication m_app;
    protected ActivityController<MainActivity> m_controller;
    protected MainActivity m_activity;
    protected WebView m_web_view;
    protected MoveService m_move;

    protected void launch(String p_link)
    {
        m_app = shadowOf(RuntimeEnvironment.getApplication());
        // The flag is static and may survive from an earlier test; clearing it makes onCreate
        // request the service again.
        MoveService.STARTED = false;
        // With no link, a launcher-style ACTION_MAIN with no data; otherwise ACTION_VIEW carrying
        // the link, as the system sends it.
        Intent _intent = new Intent(p_link == null ? Intent.ACTION_MAIN : Intent.ACTION_VIEW, p_link == null ? null : Uri.parse(p_link));
        // setup runs create, start, resume and the later lifecycle steps, so onResume has already
        // run once.
        m_controller = Robolectric.buildActivity(MainActivity.class, _intent).setup();
        m_activity = m_controller.get();
        m_web_view = (WebView) m_activity.findViewById(R.id.web_view);

        // Starts the service by hand from the intent the activity queued, with flags 0 and start
        // id 1.
        m_move = Robolectric.buildService(MoveService.class, startedService(MoveService.class)).create().startCommand(0, 1).get();
        // Runs tasks posted to the main looper so the page state is settled before the test
        // asserts.
        idle();
    }

    /** The next service started that is of the app's, skipping the libraries' own. */
    protected Intent startedService(Class<?> p_class)
    {
        Intent _intent;
        do
        {
            // Intents without a component come from libraries and are skipped; the first one with
            // a component must be the expected class.
            _intent = m_app.getNextStartedService();
        }
        while (_intent.getComponent() == null);
        assertEquals(p_class.getName(), _intent.getComponent().getClassName());
        return _intent;
    }

    protected void grantPermissions()
    {
        m_app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Answers the activity's last permission request as a user who denies all. */
    protected void denyPermissions()
    {
        String[] _asked = shadowOf(m_activity).getLastRequestedPermission().requestedPermissions;
        int[] _denied = new int[_asked.length];
        Arrays.fill(_denied, PackageManager.PERMISSION_DENIED);
        // 1001 is the request code that BridgeTest also uses for permission answers.
        m_activity.onRequestPermissionsResult(1001, _asked, _denied);
    }

    protected void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a command as the page does, through the bridge that it sees as "Android". */
    protected void send(String p_command)
    {
        ((LongiJsHandler) shadowOf(m_web_view).getJavascriptInterface("Android")).jsFnCall(p_command);
        idle();
    }

    protected void pageFinished(String p_url)
    {
        shadowOf(m_web_view).getWebViewClient().onPageFinished(m_web_view, p_url);
    }

    protected String lastUrl()
    {
        return shadowOf(m_web_view).getLastLoadedUrl();
    }
}
