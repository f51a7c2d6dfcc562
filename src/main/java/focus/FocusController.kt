/*
 * Listens to the accelerometer between start and stop; a large change between two readings marks
 * the phone as moving, and the next calm reading ends that, puts the focus mark at the centre and
 * asks the camera controller for one autofocus there. The torch switch goes through the camera's
 * parameters.
 */
package focus

import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import android.content.Context
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.abs

/**
 * Refocuses the scan camera on the page's centre when the phone comes to rest after it moved
 * (the listener shows the focus mark there), and switches the torch.
 */
class FocusController(
    private val context: Context,
    private val activity: TakePhotoActivity,
    private val listener: OnFocusListener
) : SensorEventListener {

    interface OnFocusListener {
        fun onFocus(nx: Float, ny: Float)
    }

    private val sensorManager by lazy { context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager }
    private var last: FloatArray? = null
    private var moving = false
    private var torchEnabled = false

    fun start() {
        // With no accelerometer nothing registers, so the autofocus on rest never fires.
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        sensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
        // Clearing last makes the first reading after a restart only a baseline, not a delta
        // against a stale sample.
        last = null
        moving = false
    }

    fun setTorchEnabled(enabled: Boolean) {
        torchEnabled = enabled
        val camera = activity.cameraController.camera ?: return
        try {
            val params = camera.parameters
            val mode = if (enabled) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
            if (params.supportedFlashModes?.contains(mode) == true) {
                params.flashMode = mode
                camera.parameters = params
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Cloned because the sensor framework may reuse the event's values array.
        val values = event.values.clone()
        val previous = last
        last = values
        if (previous == null) return
        // Summed absolute change over the three axes: for example, (0.1, 1.2, 0.4) gives 1.7,
        // which is above 1.5, so the phone counts as moving; readings between 0.2 and 1.5 change
        // nothing.
        val delta = abs(values[0] - previous[0]) + abs(values[1] - previous[1]) + abs(values[2] - previous[2])
        if (delta > MOVE_THRESHOLD) {
            moving = true
        } else if (moving && delta < REST_THRESHOLD) {
            moving = false
            listener.onFocus(0.5f, 0.5f)
            activity.cameraController.onFocus(0.5f, 0.5f, FocusCallback(0))
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    private companion object {
        const val MOVE_THRESHOLD = 1.5f
        const val REST_THRESHOLD = 0.2f
    }
}
