/*
 * Forwards a lifecycle owner's ON_START and ON_STOP events to each listener in
 * ActivityStack.listeners, calling onForeground on start and onBackground on stop.
 */
package all.documentreader.filereader.office.viewer.globle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import lifecycle.ActivityStack

class AppLifeForegroundObserver : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            for (item in ActivityStack.listeners){
                // Each call has its own try, so a listener that throws is logged and the rest
                // still get the event.
                try {
                    item.onForeground()
                }catch (throwable: Throwable){
                    throwable.printStackTrace()
                }
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            for (item in ActivityStack.listeners){
                try {
                    item.onBackground()
                }catch (throwable: Throwable){
                    throwable.printStackTrace()
                }
            }
        }

    }
}
