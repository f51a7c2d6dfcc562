package widget

/** A widget whose update waits in [pending] until [runDeferred] runs it once. */
open class DeferredWidget {
    @JvmField
    var pending: Runnable? = null

    companion object {
        @JvmStatic
        fun runDeferred(widget: DeferredWidget) {
            val task = widget.pending
            widget.pending = null
            task?.run()
        }
    }
}
