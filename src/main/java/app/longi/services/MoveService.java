/*
 * Background service that counts steps from accelerometer readings and keeps a daily total that
 * GetLatestCount resets after local midnight. The constructor publishes the instance through a
 * static field, registers sensor listeners and acquires a partial wake lock, which onDestroy
 * releases after unregistering. onSensorChanged averages the three axes into one signal and tracks
 * its direction; on each turn it compares the swing between the latest minimum and maximum with
 * the previous swing, and counts a step when the swings are similar, exceed SENSITIVITY and at
 * least 500 ms have passed since the last step. onSensorChanged and GetLatestCount share m_count
 * under the instance lock.
 */
package app.longi.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import app.longi.GoLongi;

import java.util.Calendar;
import java.util.Date;

public class MoveService extends Service implements SensorEventListener
{
    private SensorManager m_sensor_manager;
    /**
     * Set by the constructor; getInstance returns null until the service has been created.
     */
    private static MoveService m_instance = null;
    /**
     * Start of the next local day; once passed, the next GetLatestCount call zeroes the count.
     */
    private Date m_next_time;

    private PowerManager.WakeLock m_wake_lock;
    private PowerManager m_power_manager;
    /**
     * Millisecond times of the latest candidate and the last counted step; start begins at 0, so
     * the first step passes the 500 ms check.
     */
    private static long end;
    private static long start;

    private int m_count;

    public static boolean STARTED = false;
    /**
     * Minimum swing, in scaled units, that a turn must exceed to count; the constructor sets it
     * back to 3.
     */
    public static float SENSITIVITY = 3.0f;

    /**
     * Per-signal history; only index 0 is used, holding the previous averaged value, direction,
     * extremes (row 0 minimum, row 1 maximum) and last swing.
     */
    private float mLastValues[] = new float[3 * 2];
    private float mScale[] = new float[2];
    private float mYOffset;

    /**
     * -1 means no current match; otherwise the extreme type of the last counted step.
     */
    private int mLastMatch = -1;
    private float mLastDirections[] = new float[3 * 2];
    private float mLastExtremes[][] = { new float[3 * 2], new float[3 * 2] };
    private float mLastDiff[] = new float[3 * 2];

    public MoveService()
    {
        m_instance = this;

        SetNextTime();

        m_count = 0;

        m_sensor_manager = (SensorManager) GoLongi.getInstance().getActivity().getSystemService(Context.SENSOR_SERVICE);

        if( m_sensor_manager != null )
        {
            // Step counter events also reach onSensorChanged but change nothing there, since only
            // accelerometer events are processed.
            Sensor _count_sensor = m_sensor_manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

            if( _count_sensor != null )
            {
                m_sensor_manager.registerListener(this, _count_sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            m_sensor_manager.registerListener(this, m_sensor_manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);

        }

        m_power_manager = (PowerManager) GoLongi.getInstance().getActivity().getSystemService(Context.POWER_SERVICE);

        // The partial wake lock keeps the CPU running for sensor callbacks while the screen is
        // off.
        m_wake_lock = m_power_manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "S");
        m_wake_lock.acquire();

        // Maps readings onto a range centred on 240. With MAGNETIC_FIELD_EARTH_MAX of 60,
        // mScale[1] is -4, and only mScale[1] is applied to accelerometer data: readings (0, 0,
        // 9.8) give 240, 240 and 200.8, averaging about 226.9.
        mYOffset = 480f * 0.5f;
        mScale[0] = -(480f * 0.5f * (1.0f / (SensorManager.STANDARD_GRAVITY * 2)));
        mScale[1] = -(480f * 0.5f * (1.0f / (SensorManager.MAGNETIC_FIELD_EARTH_MAX)));

        SENSITIVITY = 3;
    }

    public static MoveService getInstance()
    {
        return m_instance;
    }

    private void SetNextTime()
    {
        Calendar _calendar = Calendar.getInstance();
        _calendar.add(Calendar.DAY_OF_MONTH, 1);
        _calendar.set(Calendar.HOUR_OF_DAY, 0);
        _calendar.set(Calendar.MINUTE, 0);
        _calendar.set(Calendar.SECOND, 0);
        m_next_time = _calendar.getTime();
    }

    public synchronized int GetLatestCount()
    {
        Date _now = new Date();
        // The reset happens only on a call, so steps counted after midnight but before the first
        // call that day are discarded.
        if( _now.getTime() > m_next_time.getTime() )
        {
            m_count = 0;
            SetNextTime();
        }

        return m_count;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        STARTED = true;
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        STARTED = false;

        if( m_sensor_manager != null )
        {
            m_sensor_manager.unregisterListener(this);
        }

        if( m_wake_lock != null )
        {
            m_wake_lock.release();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        Sensor sensor = event.sensor;
        synchronized (this)
        {
            if (sensor.getType() != Sensor.TYPE_ORIENTATION)
            {
                // j selects the scale; only accelerometer events pass the check below.
                int j = (sensor.getType() == Sensor.TYPE_ACCELEROMETER) ? 1 : 0;
                if (j == 1)
                {

                    float vSum = 0;
                    for (int i = 0; i < 3; i++)
                    {
                        final float v = mYOffset + event.values[i] * mScale[j];
                        vSum += v;
                    }

                    int k = 0;
                    float v = vSum / 3;

                    // +1 rising, -1 falling, 0 flat relative to the previous average.
                    float direction = (v > mLastValues[k] ? 1 : (v < mLastValues[k] ? -1 : 0));
                    // Direction reversed, so the previous value was an extreme. A flat reading
                    // after a flat one also passes, since 0 equals -0.
                    if (direction == -mLastDirections[k])
                    {
                        // Direction changed
                        int extType = (direction > 0 ? 0 : 1); // minimum or maximum?
                        // Rising now means the previous value was a minimum (row 0); falling means
                        // a maximum (row 1).
                        mLastExtremes[extType][k] = mLastValues[k];
                        float diff = Math.abs(mLastExtremes[extType][k] - mLastExtremes[1 - extType][k]);

                        if (diff > SENSITIVITY)
                        {
                            // Swings must be comparable: with a previous swing of 6, a new swing
                            // of 5 passes both tests (5 > 4 and 6 > 1.67), while 3.5 fails the
                            // first. isNotContra rejects the opposite extreme right after a match,
                            // so consecutive steps are counted on the same extreme type.
                            boolean isAlmostAsLargeAsPrevious = diff > (mLastDiff[k] * 2 / 3);
                            boolean isPreviousLargeEnough = mLastDiff[k] > (diff / 3);
                            boolean isNotContra = (mLastMatch != 1 - extType);

                            if (isAlmostAsLargeAsPrevious && isPreviousLargeEnough && isNotContra)
                            {
                                end = System.currentTimeMillis();
                                // Turns within 500 ms of the last counted step are ignored, though
                                // end still advances.
                                if (end - start > 500)
                                {
                                    m_count++;
                                    mLastMatch = extType;
                                    start = end;
                                }
                            }
                            else
                            {
                                mLastMatch = -1;

                            }
                        }
                        // Stored on every turn, including swings at or below SENSITIVITY, so the
                        // next comparison is against the latest swing.
                        mLastDiff[k] = diff;
                    }
                    mLastDirections[k] = direction;
                    mLastValues[k] = v;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }
}
