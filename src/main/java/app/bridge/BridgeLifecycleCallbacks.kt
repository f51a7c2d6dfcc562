/*
 * Forwards lifecycle changes to the bridge channel. Only resume and pause send anything, each a
 * list of the event name and the activity's simple class name.
 */
package app.bridge

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Tells Dart which screen comes to the front and which goes away, over [channel]. */
class BridgeLifecycleCallbacks(private val channel: BridgeChannel) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        channel.send("resumed", activity.javaClass.simpleName)
    }
    /**
     * On a switch between screens, the old one pauses before the new one resumes, so Dart gets
     * "paused" and then "resumed".
     */
    override fun onActivityPaused(activity: Activity) {
        channel.send("paused", activity.javaClass.simpleName)
    }
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
