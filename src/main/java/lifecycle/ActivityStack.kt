package lifecycle

import android.app.Activity
import app.lifecycle.ActivityTracker
import java.util.concurrent.CopyOnWriteArrayList

/** The app's open activities (oldest first) and the listeners of its foreground state. */
object ActivityStack {
    val activities: List<Activity> get() = ActivityTracker.activityStack

    @JvmField
    val listeners = CopyOnWriteArrayList<AppStateListener>()

    @JvmStatic
    fun addListener(listener: AppStateListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: AppStateListener) {
        listeners.remove(listener)
    }
}
