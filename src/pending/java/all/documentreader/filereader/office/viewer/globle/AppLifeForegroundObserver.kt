package all.documentreader.filereader.office.viewer.globle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.lifecycle.ActivityTracker

class AppLifeForegroundObserver : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            for (item in ActivityTracker.getPendingActivities()){
                try {
                    item.onStart()
                }catch (throwable: Throwable){
                    throwable.printStackTrace()
                }
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            for (item in ActivityTracker.getPendingActivities()){
                try {
                    item.onStop()
                }catch (throwable: Throwable){
                    throwable.printStackTrace()
                }
            }
        }

    }
}
