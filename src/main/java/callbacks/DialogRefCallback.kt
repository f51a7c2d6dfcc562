package callbacks

import kotlin.jvm.internal.Ref

/** Clears the held reference when its dialog closes. */
class DialogRefCallback(val ref: Ref.ObjectRef<*>) : () -> Unit {
    override fun invoke() {
        ref.element = null
    }
}
