/*
 * Keeps the suspended state of the store's readAndInitOrPropagateAndThrowFailure call and
 * re-enters that method when the coroutine resumes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.datastore

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ReadAndInitOrThrowContinuation<T>(
    private val store: SingleProcessDataStore<T>,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var savedStore: SingleProcessDataStore<*>? = null

    /**
     * Stored before re-entry so the resumed store call can read the outcome.
     */
    var result: Any? = null

    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The high bit tells the store that this frame is being resumed
        this.label = this.label or Integer.MIN_VALUE
        // Passing this frame back lets the store continue from its saved label rather than start a
        // new read.
        return store.readAndInitOrPropagateAndThrowFailure(this as Continuation<T?>)
    }
}
