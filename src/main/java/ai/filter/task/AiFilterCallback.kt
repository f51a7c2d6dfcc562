/*
 * Receives a request's start notice and its result. onStart is skipped when the result file
 * already exists.
 */
package ai.filter.task

abstract class AiFilterCallback {
    abstract fun onStart()
    abstract fun onResult(result: AiFilterResult)
}
