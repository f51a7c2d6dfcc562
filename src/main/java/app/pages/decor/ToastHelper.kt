/*
 * Guards a toast against exceptions thrown while its internal handler processes messages.
 * hookToast reads a field on Toast, then a handler field on that field's object, and replaces the
 * handler with a SafeToastHandler wrapping the original. Any reflection failure is printed and the
 * toast is left unchanged.
 */
package app.pages.decor

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.widget.Toast
import app.core2.AppHelper

class ToastHelper {

    class SafeToastHandler(private val original: Handler) : Handler() {

        init {
            AppHelper.decodeString("", "")
        }

        /**
         * Passes each message to the wrapped handler and prints any Exception instead of letting
         * it reach the looper.
         */
        override fun handleMessage(msg: Message) {
            try {
                original.handleMessage(msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Also catches failures from message callbacks, which dispatchMessage runs without calling
         * handleMessage.
         */
        override fun dispatchMessage(msg: Message) {
            try {
                super.dispatchMessage(msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        @SuppressLint("SoonBlockedPrivateApi")
        fun hookToast(toast: Toast) {
            try {
                val field = Toast::class.java.getDeclaredField(
                    AppHelper.decodeString("", "")
                )
                // Non-public fields need isAccessible; where the platform refuses, the exception
                // is caught below.
                field.isAccessible = true
                val tn = field.get(toast)

                val handlerField = tn.javaClass.getDeclaredField(AppHelper.decodeString("", ""))
                handlerField.isAccessible = true
                val original = handlerField.get(tn) as Handler

                // Replaces the handler on this toast instance only; the original handler still
                // does the work.
                handlerField.set(tn, SafeToastHandler(original))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    var toast: Toast? = null
    var handler: Handler? = null
    var attached = false
}
