// Stand-in for Google Play services' InstanceID, which no registry here serves: the token is made
// at random on the device the first time it is asked for and kept for the install.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID
{
    private static final String TOKEN = "token";
    private final SharedPreferences m_prefs;

    private InstanceID(Context p_context)
    {
        m_prefs = p_context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context p_context)
    {
        return new InstanceID(p_context);
    }

    /**
     * Both arguments are ignored, unlike Play services; this never throws.
     */
    public String getToken(String p_authorized_entity, String p_scope) throws IOException
    {
        String _token = m_prefs.getString(TOKEN, null);
        if (_token == null)
        {
            _token = UUID.randomUUID().toString();
            m_prefs.edit().putString(TOKEN, _token).commit();
        }
        return _token;
    }
}
