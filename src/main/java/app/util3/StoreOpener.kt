/*
 * Opens a store page through an intent built from decoded strings. On any failure it tries a
 * second intent that has no URI, and a failure of that one is logged, not thrown.
 */
package app.util3

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.core2.AppHelper
import app.errors.AppHelper.Companion.logException

object StoreOpener {

    fun openStorePage(context: Context) {
        try {
            val uri = Uri.parse(AppHelper.decodeString("", ""))
            val intent =
                Intent(AppHelper.decodeString("", ""), uri)
            context.startActivity(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
            try {
                val intent2 = Intent(AppHelper.decodeString("", ""))
                context.startActivity(intent2)
            } catch (e2: Throwable) {
                logException(AppHelper.decodeString("", ""), e2)
            }
        }
    }
}
