/*
 * Application object that sets up push notifications, the Facebook SDK and cookie acceptance when
 * the process starts, then keeps process-wide state: itself as a static instance, a static token,
 * one shared Volley request queue and the most recently created BaseActivity. getInstance and
 * getRequestQueue return null until onCreate has run.
 */
package app.longi;

import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.webkit.CookieManager;

import app.longi.activities.BaseActivity;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.onesignal.OneSignal;

public class GoLongi extends MultiDexApplication {

    private static GoLongi m_instance;
    private RequestQueue requestQueue;
    /**
     * Last BaseActivity that registered itself in its onCreate; permission requests are sent
     * through it.
     */
    private BaseActivity activity;
    /**
     * Static, so one token is shared by every caller and is lost when the process ends.
     */
    private static String m_token;



    public static GoLongi getInstance() {
        return m_instance;
    }



    public static void setToken(String p_value) {
        Log.i("LONGI","!!!!!!TOKEN set");
        m_token = p_value;
    }

    public static String getToken() {
        return m_token;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        m_instance = this;
        // Push messages that arrive while the app is in the foreground are shown as system
        // notifications.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).init();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        //Cookies
        CookieManager.getInstance().setAcceptCookie(true);
        // One queue for the whole process, reached through getInstance().getRequestQueue().
        requestQueue = Volley.newRequestQueue(this);
        VolleyLog.DEBUG = true;
        VolleyLog.TAG = "ZorluWorld";

    }


    public void setActivity(BaseActivity activity) {
        this.activity = activity;


    }

    public BaseActivity getActivity() {
        return this.activity;
    }


    public RequestQueue getRequestQueue() {
        return requestQueue;
    }


}
