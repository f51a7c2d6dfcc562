/*
 * Reports the user's choice; the recycle delete paths always pass true.
 */
package app.dialog

interface ResultListener {
    fun onResult(isProceed: Boolean)
}
