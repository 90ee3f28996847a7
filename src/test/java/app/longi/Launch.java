package app.longi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as Android does: the Application from the manifest, then
 * the activity answering the launcher intent, resumed; prints what the screen holds.
 * Run with: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void start() throws Exception
    {
        Application _app = RuntimeEnvironment.getApplication();
        Intent _launch = _app.getPackageManager().getLaunchIntentForPackage(_app.getPackageName());
        // The class comes from the manifest's launcher entry, so this follows a change of launcher
        // activity.
        Class<? extends Activity> _class = Class.forName(_launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() creates, starts and resumes the activity and makes it visible.
        Activity _activity = Robolectric.buildActivity(_class, _launch).setup().get();
        // Runs posted work such as fragment commits before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        WebView _web_view = _activity.findViewById(R.id.web_view);
        System.out.println("Application: " + _app.getClass().getName());
        System.out.println("Activity: " + _activity.getClass().getName() + ", title " + _activity.getTitle());
        System.out.println("Today page URL: " + shadowOf(_web_view).getLastLoadedUrl());
        System.out.println("Progress dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
        System.out.println("Tab bar showing: " + (_activity.findViewById(R.id.tab_bar).getVisibility() == View.VISIBLE));
    }
}
