package countdown

import android.os.Handler
import android.os.Looper
import timer.TickTimer
import java.util.concurrent.atomic.AtomicBoolean

/** The retain offer's countdown, shared by the screens that show it. */
object RetainCountdown {
    /** The screen showing the countdown: told of each tick and of the end. */
    var listener: TickTimer.Listener? = null

    /** Where the running countdown was started from. */
    var source: String = ""
    var timer: TickTimer? = null

    /** A task waiting to start the countdown later, cancelled when it starts now. */
    var pendingTask: Runnable? = null
    val handler = Handler(Looper.getMainLooper())
    val started = AtomicBoolean(false)

    fun isCounting(): Boolean = started.get()
}

/** Hands the countdown's ticks to the screen that shows it; the end stops the countdown. */
class CountdownTickListener : TickTimer.Listener {
    override fun onTick(timeLeft: Long) {
        RetainCountdown.listener?.onTick(timeLeft)
    }

    override fun onFinish() {
        RetainCountdown.started.set(false)
        RetainCountdown.listener?.onFinish()
    }
}

/** The time left as the countdown shows it: minutes, seconds and hundredths, two digits each. */
class CountdownText {
    var minutes: String = "00"
    var seconds: String = "00"
    var centis: String = "00"
}
