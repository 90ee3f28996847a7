/*
 * Runs on the IntentService worker thread and asks InstanceID for a GCM-scope token for the sender
 * id held in resources. The token is then stored in GoLongi, where the Today page URL reads it as
 * pushToken. On IOException it only logs and never calls setToken.
 */
package app.longi.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import app.longi.GoLongi;
import app.longi.R;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GolongiRegistrationIntentService extends IntentService
{
    private static final String TAG = "GolongiRegistrationIntentService";

    public GolongiRegistrationIntentService()
    {
        // The tag also names the service's worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        try
        {
            String _token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_sender_id), GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            GoLongi.setToken(_token);
        }
        catch (IOException e)
        {
            Log.e(TAG, "Token not received", e);
        }
    }
}
