package sensor

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * The phone's tilt for the camera's level: from the accelerometer and the magnetic field, hands
 * [listener] the tilt about the long and the short axis, in radians.
 */
class SensorHelper : SensorEventListener {
    var sensorManager: SensorManager? = null
    var listener: OnTiltListener? = null
    private var gravity: FloatArray? = null
    private var geomagnetic: FloatArray? = null

    interface OnTiltListener {
        fun onTilt(nx: Float, ny: Float)
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> gravity = event.values.clone()
            Sensor.TYPE_MAGNETIC_FIELD -> geomagnetic = event.values.clone()
        }
        val g = gravity ?: return
        val m = geomagnetic ?: return
        val rotation = FloatArray(9)
        if (!SensorManager.getRotationMatrix(rotation, null, g, m)) return
        val orientation = FloatArray(3)
        SensorManager.getOrientation(rotation, orientation)
        listener?.onTilt(orientation[2], -orientation[1])
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
