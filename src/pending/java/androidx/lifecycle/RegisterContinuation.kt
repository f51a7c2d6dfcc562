package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Registers scopeImpl as an observer when the state is INITIALIZED or later. When the state is
 * DESTROYED, this scope's context is cancelled instead.
 */
fun CoroutineScope.register(scopeImpl: LifecycleCoroutineScopeImpl) {
    val lifecycle = scopeImpl.lifecycle
    if (lifecycle.currentState >= Lifecycle.State.INITIALIZED) {
        lifecycle.addObserver(scopeImpl)
    } else {
        coroutineContext.cancel(null)
    }
}
