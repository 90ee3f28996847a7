/*
 * On an instance ID token refresh, hands the work to GolongiRegistrationIntentService by starting
 * it with an explicit intent.
 */
package app.longi.services;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GolongiInstanceIDListener extends InstanceIDListenerService
{
    private static final String TAG = "GolongiInstanceIDListener";

    @Override
    public void onTokenRefresh()
    {
        Intent intent = new Intent(this, GolongiRegistrationIntentService.class);
        startService(intent);
    }
}
