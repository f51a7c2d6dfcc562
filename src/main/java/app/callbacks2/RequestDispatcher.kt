/*
 * Answers Flutter BasicMessageChannel messages on the native side, with the behaviour fixed per
 * instance by type. Each branch replies once, either with a one-element list holding the result or
 * with whatever AppUtils.wrapError builds from a caught error. Type 5 looks up a string key in
 * PrefsBridge.Store, and type 6 answers with a list holding null. Every other type reports the
 * negation of the AppPreferences flag for the activity held in BridgeCallback.channel. The
 * companion holds stateless static helpers for arithmetic, hashing, view inflation and string
 * building.
 */
package app.callbacks2

import all.documentreader.filereader.office.viewer.pages.SplashActivity
import app.core2.AppHelper
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.AppUtils
import bridge.BridgeCallback
import bridge.PrefsBridge
import io.flutter.plugin.common.BasicMessageChannel
import java.util.Locale
import kotlin.jvm.internal.Intrinsics
import prefs.AppPreferences

// Each instance serves one callback role, selected by [type]: the Flutter channel handlers that
// NativeBridge registers. The ExoPlayer, DRM, Facebook SDK, Firebase and Crashlytics roles of the
// merged class are gone: no app code reaches them.
class RequestDispatcher(@JvmField val type: Int) : BasicMessageChannel.MessageHandler<Any?> {

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (type) {
            5 -> {
                val store = PrefsBridge.Store
                AppHelper.decodeString("", "")
                // The message must be a non-empty list whose first element is a non-null String.
                // Otherwise the index or a cast throws here, outside the try, and no reply is
                // sent.
                val first = (message as List<*>)[0]
                val key = first as String
                val result = try {
                    // Only store.get is guarded. Its value is wrapped in a one-element list, which
                    // is what the Flutter side receives.
                    listOf(store.get(key))
                } catch (e: Throwable) {
                    AppUtils.wrapError(e)
                }
                reply.reply(result)
            }
            6 -> {
                AppHelper.decodeString("", "")
                val result = try {
                    // listOf(null) cannot throw, so this branch always replies with a one-element
                    // list containing null.
                    listOf(null)
                } catch (e: Throwable) {
                    AppUtils.wrapError(e)
                }
                reply.reply(result)
            }
            else -> {
                AppHelper.decodeString("", "")
                val result = try {
                    // A null channel gives a null activity, and the reply is then a list holding
                    // null. A non-null object of another type throws ClassCastException, which the
                    // catch turns into an error reply.
                    val activity = BridgeCallback.channel as SplashActivity?
                    listOf(if (activity != null) !AppPreferences.get(activity).isEnabled() else null)
                } catch (e: Throwable) {
                    AppUtils.wrapError(e)
                }
                reply.reply(result)
            }
        }
    }

    companion object {
        @JvmStatic
        fun multiplyAddAdd(value: Double, factor: Double, first: Double, second: Double): Double {
            // Example: value 2, factor 3, first 1, second 4 gives 2 * 3 + 1 + 4 = 11.
            return value * factor + first + second
        }

        @JvmStatic
        fun hashStep(offset: Int, multiplier: Int, text: String): Int {
            // Int arithmetic wraps silently on overflow, so large hashes times the multiplier can
            // come out negative.
            return (text.hashCode() + offset) * multiplier
        }

        @JvmStatic
        fun inflateView(group: ViewGroup, layoutId: Int, parent: ViewGroup?, attach: Boolean): View {
            // The inflater comes from group's context, not from parent. Under LayoutInflater
            // rules, attach true with a non-null parent returns parent instead of the inflated
            // view.
            return LayoutInflater.from(group.context).inflate(layoutId, parent, attach)
        }

        @JvmStatic
        fun appendThree(first: String?, second: String?, third: String?, builder: StringBuilder): String {
            builder.append(first)
            builder.append(second)
            builder.append(third)
            return builder.toString()
        }

        @JvmStatic
        fun appendLocalizedString(
            first: String,
            second: String,
            builder: StringBuilder,
            context: Context,
            resId: Int
        ): String {
            builder.append(AppHelper.decodeString(first, second))
            // An unknown resId makes getString throw Resources.NotFoundException, and the text
            // already appended stays in the builder.
            builder.append(context.getString(resId))
            return builder.toString()
        }

        @JvmStatic
        fun lowercaseChecked(
            locale: Locale?,
            localeExpression: String,
            text: String,
            targetLocale: Locale,
            resultExpression: String
        ): String {
            // A null locale throws here, with localeExpression in the message. The lowercasing
            // itself uses targetLocale.
            Intrinsics.checkNotNullExpressionValue(locale, localeExpression)
            val lower = text.lowercase(targetLocale)
            Intrinsics.checkNotNullExpressionValue(lower, resultExpression)
            return lower
        }

        @JvmStatic
        fun buildLongString(prefix: String, suffix: String?, value: Long): StringBuilder {
            // Returns the builder rather than a String so that callers can keep appending to it.
            return StringBuilder(prefix).append(value).append(suffix)
        }

        @JvmStatic
        fun appendResolved(first: String?, second: String, third: String, builder: StringBuilder) {
            builder.append(first)
            // A null first is appended as the text "null", ahead of the decoded text.
            builder.append(AppHelper.decodeString(second, third))
        }

        @JvmStatic
        fun appendFormattedInt(first: String, second: String, builder: StringBuilder, value: Int) {
            builder.append(AppHelper.decodeString(first, second))
            builder.append(value)
        }

        @JvmStatic
        fun appendIntAndStrings(builder: StringBuilder, value: Int, first: String?, second: String?) {
            builder.append(value)
            builder.append(first)
            // Nothing is returned; the caller reads the result from builder, which may already
            // hold earlier content.
            builder.append(second)
        }

    }
}
