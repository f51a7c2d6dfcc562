package loading

import android.content.Context
import java.lang.ref.WeakReference

/** One scan of the phone's image folders (worker.TaskDispatcher 4 takes its result). */
class LoadTask(context: Context, @JvmField val state: LoadState) {
    @JvmField val contextRef = ContextRef(context)

    init {
        state.activeTask = this
    }

    /** The scan's screen while it lives, else the app's context. */
    class ContextRef(context: Context) {
        private val ref = WeakReference(context)
        private val appContext: Context = context.applicationContext

        fun get(): Context = ref.get() ?: appContext
    }
}
