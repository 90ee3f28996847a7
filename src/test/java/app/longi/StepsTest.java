/*
 * Feeds accelerometer events to MoveService with real-time pauses, because it times steps by the
 * real clock. The tests check how many steps it counts for a wide slow swing, a small wobble and
 * fast swings. DailySteps sends the count to the page. After a pause and resume the page gets
 * reUpdate and then stepUpdate with the count.
 */
package app.longi;

import android.hardware.Sensor;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StepsTest extends LaunchedApp
{
    private final Sensor m_accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    /**
     * Swings the phone between p_low and p_high on its y axis, p_ms apart, as a walk does;
     * MoveService times steps with the real clock, so the last step counted is first let pass.
     */
    private int swing(float p_low, float p_high, int p_events, long p_ms) throws InterruptedException
    {
        // Lets the last step of an earlier swing fall outside the step interval first, so it
        // cannot hold back the first step here.
        Thread.sleep(500);
        int _before = m_move.GetLatestCount();
        for (int i = 0; i < p_events; i++)
        {
            Thread.sleep(p_ms);
            // Even events are p_high and odd ones p_low, starting high.
            float _y = i % 2 == 0 ? p_high : p_low;
            m_move.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(m_accelerometer).setValues(new float[] {0, _y, 0}).build());
        }
        return m_move.GetLatestCount() - _before;
    }

    @Test
    public void walkCountsStepsAndThePageGetsThem() throws InterruptedException
    {
        launch(null);
        // Ten readings between 6 and 14, 300 ms apart, count 3 steps, which the page then
        // receives.
        assertEquals(3, swing(6, 14, 10, 300));

        send("RequestPermissionDaily");
        assertEquals("javascript:DailySteps(3);", lastUrl());
    }

    @Test
    public void wobblesCountNoneAndSwingsCloserThan500msOnce() throws InterruptedException
    {
        launch(null);
        // A wobble between 9.6 and 10 counts nothing, and fast full swings 50 ms apart count only
        // once.
        assertEquals(0, swing(9.6f, 10, 10, 50));
        assertEquals(1, swing(6, 14, 10, 50));
    }

    @Test
    public void comingBackToTheFrontRefreshesThePageWithTheSteps()
    {
        launch(null);
        final List<String> _loaded = new ArrayList<>();
        // Completes the first page load through the app's own client before it is replaced by the
        // recording client.
        shadowOf(m_web_view).performSuccessfulPageLoadClientCallbacks();
        m_web_view.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                _loaded.add(url);
            }
        });
        // Pause sets MainActivity's paused flag, so resume asks the fragment to re-update, which
        // loads both scripts in this order.
        m_controller.pause().resume();
        idle();
        assertEquals(Arrays.asList("javascript:reUpdate();", "javascript:stepUpdate(" + m_move.GetLatestCount() + ");"), _loaded);
    }
}
