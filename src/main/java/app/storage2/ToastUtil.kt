/*
 * Shows a custom-layout toast in three steps. showToast clears pending posts, cancels and restyles
 * currentToast, then posts TaskRunnable(0) on the shared handler to show it 100 ms later. That
 * runnable reads currentToast, installs the handler hook on API levels 24 and 25, and shows the
 * toast once. If handler is null, nothing is posted and no toast appears.
 */
package app.storage2

import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.core2.AppHelper
object ToastUtil {

    private var toastHandler: Handler? = null

    /**
     * Delegates to toastHandler, so reading or writing handler uses that same field.
     */
    var handler: Handler? by ::toastHandler

    var currentToast: Toast? = null

    // Replaces the toast's internal handler with one that swallows exceptions
    @SuppressLint("SoonBlockedPrivateApi")
    fun hookToastHandler(toast: Toast) {

        try {

            // Reads a private field of the Toast, then a Handler field inside that object, and
            // writes back a SafeHandler that wraps it; any failure is printed and leaves the toast
            // unchanged.
            val innerField = Toast::class.java.getDeclaredField(AppHelper.decodeString("", ""))

            innerField.isAccessible = true

            val inner = innerField.get(toast)



            val handlerField = inner.javaClass.getDeclaredField(AppHelper.decodeString("", ""))

            handlerField.isAccessible = true

            var handler: Handler = handlerField.get(inner) as Handler



            handler = SafeHandler(handler)



            handlerField.set(inner, handler)

        } catch (e: Exception) {

            e.printStackTrace()

        }

    }

    fun showToast(

        context: Context,

        text: String?, type: Int, topMargin: Int? = null

    ) {

        try {

            // A null or empty text returns without touching the pending toast.
            if (!text.isNullOrEmpty()) {

                toastHandler?.run {

                    // Dropping every pending message, including an earlier delayed show, keeps a
                    // quick second call from also showing the previous toast.
                    removeCallbacksAndMessages(null)

                }

                currentToast?.cancel()

                val toastLayout = LayoutInflater.from(context)

                    .inflate(

                        R.layout.m_layout_toast, null

                    )

                val toastIcon = toastLayout.findViewById<AppCompatImageView>(R.id.toapImage)

                val toastText = toastLayout.findViewById<AppCompatTextView>(R.id.toastTv)



                // Type 0 shows the dark tips icon, type 1 the plain tips icon, and any other type
                // hides the icon.
                when (type) {

                    0 -> {

                        toastIcon?.run {

                            visibility = View.VISIBLE

                            setImageResource(R.drawable.m_ic_toast_tips_dark)

                        }

                    }

                    1 -> {

                        toastIcon?.run {

                            visibility = View.VISIBLE

                            setImageResource(R.drawable.m_ic_toast_tips)

                        }

                    }

                    else -> {

                        toastIcon?.run {

                            visibility = View.GONE

                        }

                    }

                }

                toastText?.run {

                    setText(text)

                }

                currentToast?.setView(toastLayout)

                // Without a given margin, the toast sits the space_32 dimension below the top.
                val topMargin = topMargin ?: context.getResources().getDimensionPixelSize(R.dimen.space_32)

                currentToast?.setGravity(Gravity.TOP, 0, topMargin)

                currentToast?.setDuration(Toast.LENGTH_SHORT)

                toastHandler?.postDelayed(TaskRunnable(0), 100)

            }

        } catch (e: Throwable) {

            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)

        }

    }



    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates it. dispatchMessage catches exceptions around normal dispatch, which runs a posted
     * Runnable or handleMessage, and handleMessage forwards to the wrapped handler.
     */
    class SafeHandler(private val impl: Handler) : Handler() {



        override fun dispatchMessage(msg: Message) {

            try {

                super.dispatchMessage(msg)

            } catch (e: Exception) {

                e.printStackTrace()

            }

        }

        override fun handleMessage(msg: Message) {

            try {

                impl.handleMessage(msg)

            } catch (e: Exception) {

                e.printStackTrace()

            }

        }

    }

}
