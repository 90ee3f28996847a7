/*
 * Two-way bridge between page script and the native app. jsFnCall receives command strings from
 * the page and dispatches on exact names or prefixes to the main activity, analytics, a locale
 * change, step count replies and sharing; javaFnCall runs a script snippet in the WebView on the
 * UI thread. Destroy drops the stored activity and WebView references.
 */
package app.longi.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.longi.GoLongi;
import app.longi.activities.MainActivity;
import app.longi.services.MoveService;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.Locale;

public class LongiJsHandler
{
    Activity m_activity;
    WebView m_webView;
    String TAG = "JsHandler";

    public LongiJsHandler(Activity p_activity, WebView p_web_view)
    {
        m_activity = p_activity;
        m_webView = p_web_view;
    }

    public void Destroy()
    {
        m_activity = null;
        m_webView = null;
    }

    /**
     * Called from page script on a WebView background thread. Each prefix is cut off by its
     * length: openStore- is 10 characters, Fabric- 7, changeLanguage- and shareWithPhoto- 15, so
     * changeLanguage-de yields de.
     */
    @JavascriptInterface
    public void jsFnCall(String jsString) {

        Log.i("LONGI", jsString);

        // Uses the app's current activity, cast to MainActivity, rather than the one passed to the
        // constructor.
        MainActivity _activity = (MainActivity) GoLongi.getInstance().getActivity();

        if( jsString.equals("HB") )
        {
            _activity.showHeartBeat();
        }
        else
        if( jsString.startsWith("openStore-") )
        {
            _activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jsString.substring(10))));
        }
        else
        if( jsString.startsWith("Fabric-") )
        {
            Answers.getInstance().logCustom(new CustomEvent(jsString.substring(7)));
        }
        else
        if( jsString.startsWith("changeLanguage-") )
        {
            String lang = jsString.substring(15);
            Resources res = GoLongi.getInstance().getActivity().getApplicationContext().getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // Changes the locale of the application resources, then the activity reloads the start
            // page.
            conf.locale = new Locale(lang);
            res.updateConfiguration(conf, dm);

            _activity.reUpdateBase();
        }
        else
        if( jsString.equals("RequestPermissionDaily") )
        {
            // Replies by calling the page's DailySteps with the current daily count.
            int _count = MoveService.getInstance().GetLatestCount();
            javaFnCall("DailySteps(" + _count + ");");
        }
        else
        if( jsString.startsWith("shareWithPhoto-") )
        {
            // The message is persisted before the selfie flow starts.
            Preferences.getInstance().setMessage(jsString.substring(15));
            createSelfie();
        }
        else
        {
            // Any string matching no command is offered to other apps as plain text through a
            // share intent.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, jsString);
            sendIntent.setType("text/plain");
            _activity.startActivity(sendIntent);
        }
    }

    public void javaFnCall(final String jsString) {

        final String webUrl = "javascript:" + jsString;

        // Skipped once the activity is finishing; otherwise posted to the UI thread, where WebView
        // calls must run.
        if (!m_activity.isFinishing())
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    m_webView.loadUrl(webUrl);
                }
            });
        }
    }

    private void createSelfie()
    {
        MainActivity _activity = (MainActivity) GoLongi.getInstance().getActivity();
        _activity.createSelfie();
    }
}
