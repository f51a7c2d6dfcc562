/*
 * Polls the condition every intervalMillis until it returns true. A null condition never returns
 * true, so only cancellation stops that loop.
 */
package app.util3

import app.viewer.base.LazyActionRunner2
import kotlinx.coroutines.delay

suspend fun waitForTrueCoroutine(condition: LazyActionRunner2<Boolean>?, intervalMillis: Long): Boolean {
    while (true) {
        val testResult = condition?.invoke() == true
        if (testResult) return true
        delay(intervalMillis)
    }
}
