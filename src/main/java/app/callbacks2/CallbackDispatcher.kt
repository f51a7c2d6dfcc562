/*
 * Provides a dialog confirmation callback whose confirm action does nothing, plus static helpers
 * callable from Java. The helpers do arithmetic transforms, build strings with StringBuilder, read
 * a ValueAnimator's current value after a null check, and forward a Throwable to Crashlytics. They
 * share no state and can be called in any order.
 */
package app.callbacks2

import app.core2.AppHelper
import android.animation.ValueAnimator
import app.dialog.ConfirmDialog2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.jvm.internal.Intrinsics

// Each instance serves one callback role, selected by [type]. The Facebook SDK, ExoPlayer, Firebase
// and Flutter-channel roles of the merged class are gone: no app code reaches them.
class CallbackDispatcher(@JvmField val type: Int) : ConfirmDialog2.Callback {

    /**
     * Confirming the dialog has no effect for any value of type.
     */
    override fun onConfirm() {}

    companion object {
        @JvmStatic
        fun shiftScaleOffset(value: Double, origin: Double, scale: Double, offset: Double): Double {
            // Example: value 5, origin 2, scale 3, offset 1 gives (5 - 2) * 3 + 1 = 10.
            return (value - origin) * scale + offset
        }

        @JvmStatic
        fun normalizeOffset(value: Float, origin: Float, divisor: Float, offset: Float): Float {
            // Example: value 10, origin 4, divisor 2, offset 1 gives 4. A zero divisor yields
            // infinity or NaN under float rules instead of throwing.
            return (value - origin) / divisor + offset
        }

        @JvmStatic
        fun multiplyAdd(value: Float?, factor: Float, offset: Float): Float {
            // A null value throws NullPointerException from the !! operator.
            return value!! * factor + offset
        }

        @JvmStatic
        fun animatedValueFor(first: String, second: String, animator: ValueAnimator?): Any? {
            // The parameter name used in the failure message comes from AppHelper.decodeString. A
            // null animator throws here, before animatedValue is read.
            Intrinsics.checkNotNullParameter(animator, AppHelper.decodeString(first, second))
            return animator!!.animatedValue
        }

        @JvmStatic
        fun wrapInt(value: Int, prefix: String, suffix: String): String {
            return StringBuilder(prefix).append(value).append(suffix).toString()
        }

        @JvmStatic
        fun concat(first: String, second: String?, third: String?, fourth: String?): String {
            // StringBuilder appends a null String as the text "null", so null arguments appear
            // literally in the result.
            return StringBuilder(first).append(second).append(third).append(fourth).toString()
        }

        @JvmStatic
        fun appendIntAndString(builder: StringBuilder, value: Int, text: String?): String {
            // This mutates the caller's builder, so the returned string also includes whatever the
            // builder already held.
            builder.append(value)
            builder.append(text)
            return builder.toString()
        }

        @JvmStatic
        fun appendStringAndChar(builder: StringBuilder, text: String?, character: Char): String {
            builder.append(text)
            builder.append(character)
            return builder.toString()
        }

        @JvmStatic
        fun newBuilderWith(text: String?): StringBuilder {
            return StringBuilder().append(text)
        }

        @JvmStatic
        fun appendIntAndResolved(builder: StringBuilder, value: Int, first: String, second: String) {
            builder.append(value)
            // Nothing is returned; the caller reads the result from the builder it passed in.
            builder.append(AppHelper.decodeString(first, second))
        }

        @JvmStatic
        fun reportThrowable(throwable: Throwable) {
            // Records a non-fatal report; the throwable is not rethrown.
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }

    }
}
