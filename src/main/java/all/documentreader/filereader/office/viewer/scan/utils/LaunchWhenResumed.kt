package all.documentreader.filereader.office.viewer.scan.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.beldera.ActivityAction

/** Runs [action] at once when this owner is resumed, else once it reaches RESUMED. */
fun LifecycleOwner.launchWhenResumed(action: ActivityAction) {
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
        action()
    } else {
        lifecycle.addObserver(LaunchWhenResumedObserver(action, lifecycle))
    }
}
