/*
 * Checks the push-token path. A token refresh starts the registration service again; running it
 * stores a non-empty token, and a base re-update reloads default.asp with that token as the first
 * query parameter.
 */
package app.longi;

import app.longi.services.GolongiInstanceIDListener;
import app.longi.services.GolongiRegistrationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class PushTokenTest extends LaunchedApp
{
    @Test
    public void tokenRefreshRegistersAndThePageUrlCarriesTheToken()
    {
        launch(null);
        // Takes the registration intent queued by onCreate off the queue, so the next one found is
        // the refresh's.
        startedService(GolongiRegistrationIntentService.class);

        Robolectric.buildService(GolongiInstanceIDListener.class).create().startCommand(0, 1);
        // Runs the service's handler synchronously, so the token is stored before the next line
        // reads it.
        Robolectric.buildIntentService(GolongiRegistrationIntentService.class, startedService(GolongiRegistrationIntentService.class))
                .create().handleIntent();
        String _token = GoLongi.getToken();
        assertFalse(_token.isEmpty());

        m_activity.reUpdateBase();
        // Index 0 means the URL starts with the base address and the token, followed by more
        // parameters.
        assertEquals(0, lastUrl().indexOf("https://app.example/default.asp?pushToken=" + _token + "&"));
    }
}
