/*
 * Measures the pulse through a Robolectric camera that the test can reach. After HB is sent with
 * permissions granted, frames of fixed luma are fed in 400 ms apart. The test checks the rate sent
 * to the page and that the camera was released. With permission denied, no camera is opened and no
 * URL is loaded.
 */
package app.longi;

import android.hardware.Camera;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = HeartBeatTest.ShadowOpenedCamera.class)
public class HeartBeatTest extends LaunchedApp
{
    /** Robolectric's camera, kept where the test can reach the one that the app opened. */
    @Implements(Camera.class)
    public static class ShadowOpenedCamera extends ShadowCamera
    {
        /**
         * Static because the app opens the camera inside its own code; each test resets it before
         * launching.
         */
        static Camera s_opened;

        @Implementation
        protected static Camera open()
        {
            s_opened = ShadowCamera.open();
            return s_opened;
        }
    }

    private void frame(int p_luma)
    {
        Camera.Size _size = ShadowOpenedCamera.s_opened.getParameters().getPreviewSize();
        // An NV21 preview frame: width×height luma bytes followed by half as many chroma bytes.
        // HeartBeat averages only the luma part.
        byte[] _frame = new byte[_size.width * _size.height * 3 / 2];
        Arrays.fill(_frame, (byte) p_luma);
        // 25 frames × 400 ms = 10 000 ms, so the last frame reaches MEASURE_TIME and ends the
        // measurement.
        ShadowSystemClock.advanceBy(400, TimeUnit.MILLISECONDS);
        shadowOf(ShadowOpenedCamera.s_opened).invokePreviewCallback(_frame);
    }

    @Test
    public void pulseOnTheLensGivesThePageTheBeatsPerMinute()
    {
        ShadowOpenedCamera.s_opened = null;
        launch(null);
        grantPermissions();
        send("HB");
        // 12 pulses in 10 seconds: a dark frame, then 12 times a bright one and a dark one.
        frame(100);
        for (int i = 0; i < 12; i++)
        {
            frame(180);
            frame(100);
        }
        assertEquals("javascript:healthUpdate(72);", lastUrl());
        assertTrue(shadowOf(ShadowOpenedCamera.s_opened).isReleased());
    }

    @Test
    public void deniedCameraMeasuresNothing()
    {
        ShadowOpenedCamera.s_opened = null;
        launch(null);
        String _before = lastUrl();
        send("HB");
        denyPermissions();
        // No grant means HeartBeat never starts, so Camera.open is never reached.
        assertNull(ShadowOpenedCamera.s_opened);
        assertEquals(_before, lastUrl());
    }
}
