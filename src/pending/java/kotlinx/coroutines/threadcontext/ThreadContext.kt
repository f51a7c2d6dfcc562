package kotlinx.coroutines.threadcontext

import kotlinx.coroutines.ThreadContextElement
import symbols.NamedMarker
import kotlin.coroutines.CoroutineContext

/**
 * Marker returned by [updateThreadContext] when the context holds no [ThreadContextElement].
 */
internal val NO_THREAD_ELEMENTS = NamedMarker("NO_THREAD_ELEMENTS", 1)

/**
 * Restores the state of [ThreadContextElement] instances in the [context].
 *
 * @param context the context in which the state was updated
 * @param oldState the state returned by [updateThreadContext]
 */
internal fun restoreThreadContext(context: CoroutineContext, oldState: Any) {
    when {
        oldState === NO_THREAD_ELEMENTS -> return // do nothing
        oldState is ThreadState -> {
            for (i in oldState.elements.indices.reversed()) {
                val element = oldState.elements[i]!!
                val value = oldState.values[i]
                element.t(value)
            }
        }
        else -> {
            val element = context.fold(null, findOne) as ThreadContextElement<Any?>
            element.t(oldState)
        }
    }
}

private val countAll: (Any?, CoroutineContext.Element) -> Any? = { 
    count, 
    element -> if (element is ThreadContextElement<*>) { val intValue = count as? Int ?: 1; if (intValue == 0) element else intValue + 1 } else { count }
}

private val findOne: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? = { 
    found, 
    element -> found ?: if (element is ThreadContextElement<*>) element else null
}

/**
 * Returns 0 when the [context] holds no [ThreadContextElement], the element itself when it holds one,
 * or their count otherwise.
 */
internal fun getThreadStateCount(context: CoroutineContext): Any = context.fold(0, countAll)!!

/**
 * Updates state of [ThreadContextElement] instances in the [context].
 *
 * @param context the context in which the state should be updated
 * @param countOrElement the result of [getThreadStateCount], or null to compute it
 * @return old state in an opaque object
 */
internal fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any {
    val countOrElementNotNull = countOrElement ?: getThreadStateCount(context)
    return when {
        countOrElementNotNull === 0 -> NO_THREAD_ELEMENTS
        countOrElementNotNull is Int -> {
            context.fold(ThreadState(countOrElementNotNull, context), updateState)
        }
        else -> (countOrElementNotNull as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}

private val updateState: (ThreadState, CoroutineContext.Element) -> ThreadState = { 
    state, 
    element ->
    if (element is ThreadContextElement<*>) {
        val oldValue = element.updateThreadContext(state.context)
        state.elements[state.index] = element as ThreadContextElement<Any?>
        state.values[state.index] = oldValue
        state.index++
    }
    state
}
