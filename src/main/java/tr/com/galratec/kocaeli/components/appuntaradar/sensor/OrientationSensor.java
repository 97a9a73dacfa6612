/*
 * Listens to device sensors and turns each reading into an Orientation for one listener. start
 * chooses the rotation-vector sensor or the accelerometer and magnetometer by mode and
 * availability, and records the display rotation. onSensorChanged builds a rotation matrix, remaps
 * it for that rotation and extracts the three angles. Call start after setMode, and stop when
 * done.
 */
package tr.com.galratec.kocaeli.components.appuntaradar.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Turns the platform's rotation sensors into azimuth, pitch and roll, seen from the screen's top
 * edge, and tells the listener on every change.
 */
public class OrientationSensor implements SensorEventListener
{
    public interface OnOrientationChangedListener
    {
        void onOrientationChanged(Orientation orientation);
    }

    /**
     * Mode 1 reads the rotation-vector sensor where there is one; mode 0, or a device without it,
     * reads the accelerometer and the magnetometer.
     */
    public static final int MODE_ACCELEROMETER_MAGNETOMETER = 0;
    public static final int MODE_ROTATION_VECTOR = 1;

    private final SensorManager sensorManager;
    /**
     * setMode only stores the value; it takes effect at the next start.
     */
    private int mode = MODE_ROTATION_VECTOR;
    /**
     * Captured only in start, so a later screen turn is not seen until start runs again.
     */
    private int displayRotation;
    private OnOrientationChangedListener listener;

    /**
     * Latest reading of each sensor, copied so later events do not change it; null until that
     * sensor first reports.
     */
    private float[] gravity;
    private float[] geomagnetic;
    /**
     * Scratch arrays reused by every event, so the matrix from the last event stays in them.
     */
    private final float[] rotation = new float[9];
    private final float[] remapped = new float[9];
    private final float[] values = new float[3];

    public OrientationSensor(Context context)
    {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void setOnOrientationChangedListener(OnOrientationChangedListener listener)
    {
        this.listener = listener;
    }

    /**
     * Starting again first stops, so a sensor is never registered twice. The context gives the
     * screen rotation the values are remapped to.
     */
    public void start(Context context)
    {
        stop();
        displayRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Looked up in both modes but used only in mode 1.
        Sensor rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (mode == MODE_ROTATION_VECTOR && rotationVector != null)
        {
            sensorManager.registerListener(this, rotationVector, SensorManager.SENSOR_DELAY_UI);
            return;
        }
        // A missing sensor is skipped; with neither present no events arrive and the listener is
        // never called.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD})
        {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null)
            {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public void stop()
    {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        switch (event.sensor.getType())
        {
            case Sensor.TYPE_ROTATION_VECTOR:
                // The rotation vector alone yields the matrix, so this path never waits for a
                // second reading.
                SensorManager.getRotationMatrixFromVector(rotation, event.values);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                gravity = event.values.clone();
                // Both readings are needed before there is a rotation.
                if (geomagnetic == null || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic))
                    return;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                geomagnetic = event.values.clone();
                if (gravity == null || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic))
                    return;
                break;
            default:
                // Events from any other sensor type produce no update.
                return;
        }

        // The device axes are turned with the screen, so azimuth is the heading of its top edge.
        int axisX = SensorManager.AXIS_X, axisY = SensorManager.AXIS_Y;
        // ROTATION_0 keeps the device axes; at 90 the new x is device y and the new y is minus
        // device x, and 180 and 270 continue the same turn.
        if (displayRotation == Surface.ROTATION_90)
        {
            axisX = SensorManager.AXIS_Y;
            axisY = SensorManager.AXIS_MINUS_X;
        }
        else if (displayRotation == Surface.ROTATION_180)
        {
            axisX = SensorManager.AXIS_MINUS_X;
            axisY = SensorManager.AXIS_MINUS_Y;
        }
        else if (displayRotation == Surface.ROTATION_270)
        {
            axisX = SensorManager.AXIS_MINUS_Y;
            axisY = SensorManager.AXIS_X;
        }
        // Written to a separate array, as remapCoordinateSystem needs output distinct from input.
        SensorManager.remapCoordinateSystem(rotation, axisX, axisY, remapped);
        // Fills values with azimuth, pitch and roll in radians, in that order.
        SensorManager.getOrientation(remapped, values);

        if (listener != null)
        {
            listener.onOrientationChanged(new Orientation(values[0], values[1], values[2]));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }
}
