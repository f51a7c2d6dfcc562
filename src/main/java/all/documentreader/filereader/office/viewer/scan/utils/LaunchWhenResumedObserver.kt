/*
 * Runs a given action once, on the first ON_RESUME of the lifecycle it is registered with, then
 * unregisters itself so later resumes do nothing.
 */
package all.documentreader.filereader.office.viewer.scan.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.beldera.ActivityAction

class LaunchWhenResumedObserver(
    private val action: ActivityAction,
    private val lifecycle: Lifecycle
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResumed() {
        action()
        lifecycle.removeObserver(this)
    }
}
