/*
 * Singleton wrapper over a private SharedPreferences file holding three strings: user token,
 * language and share message. Each getter returns an empty string when its key is absent, and each
 * setter writes through commit, which saves synchronously before returning; its success result is
 * ignored.
 */
package app.longi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.longi.GoLongi;

public class Preferences
{
    private static Preferences m_instance;

    public static final String TAG = "LONGI";
    private static final String PREFS_NAME = "LONGI_PREFS";
    private static final String USER_TOKEN = "LONGI_USER_TOKEN";
    private static final String LANGUAGE = "LONGI_LANGUAGE";
    private static final String SHARE_MESSAGE = "LONGI_SHARE_MESSAGE";

    private SharedPreferences m_prefs;

    public Preferences()
    {
        // Runs on the first getInstance call, so GoLongi.getInstance() must already return a
        // usable context by then.
        m_prefs = GoLongi.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
    public static Preferences getInstance()
    {
        if( m_instance == null )
        {
            m_instance = new Preferences();
        }

        return m_instance;
    }

    public String getUserToken()
    {
        return m_prefs.getString(USER_TOKEN, "");
    }

    public void setUserToken( String value )
    {
        SharedPreferences.Editor _editor = m_prefs.edit();
        _editor.putString(USER_TOKEN, value);
        _editor.commit();
    }

    public String getLanguage()
    {
        return m_prefs.getString(LANGUAGE, "");
    }

    public void setLanguage( String value )
    {
        SharedPreferences.Editor _editor = m_prefs.edit();
        _editor.putString(LANGUAGE, value);
        _editor.commit();
    }

    public String getMessage()
    {
        return m_prefs.getString(SHARE_MESSAGE, "");
    }

    public void setMessage( String value )
    {
        SharedPreferences.Editor _editor = m_prefs.edit();
        _editor.putString(SHARE_MESSAGE, value);
        _editor.commit();
    }

}
