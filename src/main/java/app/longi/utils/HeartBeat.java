package app.longi.utils;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;

import app.longi.listeners.CloseListener;

/**
 * Measures the pulse with the back camera and its flash: a fingertip on the lens makes the mean
 * luma of the preview frames pulse with the blood. A beat is counted each time that level falls
 * back below its running mean after rising above it; after MEASURE_TIME the beats per minute go to
 * onClose, or onAbort if the camera cannot be opened.
 */
public class HeartBeat implements Camera.PreviewCallback
{
    private static final long MEASURE_TIME = 10000;

    private final CloseListener m_listener;
    private Camera m_camera;
    private int m_pixels;
    private long m_start;
    private float m_mean;
    private boolean m_above;
    private int m_beats;

    public HeartBeat(CloseListener p_listener)
    {
        m_listener = p_listener;
    }

    public void start()
    {
        try
        {
            m_camera = Camera.open();
            Camera.Parameters _params = m_camera.getParameters();
            _params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            m_camera.setParameters(_params);
            Camera.Size _size = _params.getPreviewSize();
            // In the default NV21 preview format, the first width*height bytes are luma. Only
            // those are averaged.
            m_pixels = _size.width * _size.height;
            // A detached SurfaceTexture gives the preview a target without any view on screen.
            m_camera.setPreviewTexture(new SurfaceTexture(0));
            m_camera.setPreviewCallback(this);
            m_camera.startPreview();
            m_start = SystemClock.elapsedRealtime();
            // -1 means no frame seen yet, since a luma mean is never negative.
            m_mean = -1;
        }
        catch (Exception e)
        {
            // Releases the camera if it was opened before the failure.
            stop();
            m_listener.onAbort();
        }
    }

    private void stop()
    {
        if (m_camera != null)
        {
            m_camera.setPreviewCallback(null);
            m_camera.stopPreview();
            m_camera.release();
            m_camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] p_data, Camera p_camera)
    {
        long _sum = 0;
        for (int i = 0; i < m_pixels; i++)
        {
            _sum += p_data[i] & 0xff;
        }
        float _level = (float) _sum / m_pixels;

        if (m_mean < 0)
        {
            m_mean = _level;
        }
        if (_level > m_mean)
        {
            m_above = true;
        }
        else if (_level < m_mean && m_above)
        {
            m_above = false;
            m_beats++;
        }
        // Running mean weighted 1/10 toward the newest level. With mean 100 and level 180, it
        // becomes 108.
        m_mean += (_level - m_mean) / 10;

        long _elapsed = SystemClock.elapsedRealtime() - m_start;
        if (_elapsed >= MEASURE_TIME)
        {
            stop();
            // For 12 beats over 10000 ms: 12*60000/10000 = 72 per minute.
            m_listener.onClose((int) (m_beats * 60000 / _elapsed));
        }
    }
}
