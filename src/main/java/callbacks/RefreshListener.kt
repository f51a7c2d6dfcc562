/*
 * Single-method callback, implementable as a lambda, signalling a completed refresh without data.
 */
package callbacks

fun interface RefreshListener {
	fun onRefreshed()
}
