/*
 * Bundles four unrelated callbacks in one class: it keeps a view below the status bar, answers
 * Flutter channel messages that switch a ButtonClickHelper on or off, advances a GuideController
 * one step when run, and ignores a loading dialog's completion. Only run() reads the target passed
 * to the secondary constructor. The companion object holds static helpers for string building,
 * maps and the locale.
 */
package app.callbacks2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.core2.AppHelper
import app.dialog.LoadingDialog2
import app.obvalia.BaseImageActivity
import app.leak.check.ButtonClickHelper
import app.leak.check.LeakDetector
import app.util.AppUtils
import app.util4.CommonUtils
import guide.GuideController
import io.flutter.plugin.common.BasicMessageChannel
import logging.Logger2
import java.util.Collections
import java.util.HashMap
import java.util.Locale

/**
 * Implements several callback interfaces at once; [kind] selects the
 * behaviour of the methods that are shared between them. The ExoPlayer, Facebook SDK, Firebase and
 * Crashlytics roles of the merged class are gone: no app code reaches them.
 */
class MultiDispatcher(
    val kind: Int,
) : OnApplyWindowInsetsListener, BasicMessageChannel.MessageHandler<Any?>, LoadingDialog2.DoneListener, Runnable {

    /**
     * Null unless the secondary constructor is used; run() requires a GuideController here.
     */
    private var target: Any? = null

    constructor(target: Any?, kind: Int) : this(kind) {
        this.target = target
    }

    override fun onDone() {
        // Nothing to do.
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        BaseImageActivity.zeroValue
        // Move the view below the status bar.
        val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val lp = v.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            // The layout params are written back only when the margin changes, so a relayout is
            // requested only then. For example, with a status bar top of 63 and a margin of 0, the
            // margin becomes 63, and a later call with 63 does nothing.
            if (lp.topMargin != statusBar.top) {
                lp.topMargin = statusBar.top
                v.layoutParams = lp
            }
        } else {
            // Without margin layout params the inset is applied as padding.
            v.setPadding(v.paddingLeft, statusBar.top, v.paddingRight, v.paddingBottom)
        }
        // Returning CONSUMED keeps these insets from being dispatched further to child views.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * The message must be a list holding a String key at index 0 and a String action at index 1.
     * These casts run before the try, so a malformed message throws instead of being wrapped as an
     * error reply.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        @Suppress("UNCHECKED_CAST")
        val args = message as List<Any?>
        val key = args[0] as String
        val action = args[1] as String
        val result = try {
            val handlers = LeakDetector.handlers
            // An unknown key, or one mapped to null, changes nothing but still gets a success
            // reply.
            if (handlers.containsKey(key)) {
                val helper = handlers[key] as ButtonClickHelper?
                if (helper != null) {
                    // A non-empty action activates the helper; an empty one deactivates it.
                    if (action.length > 0) {
                        helper.activate()
                    } else {
                        helper.deactivate()
                    }
                }
            }
            // Success replies with a one-element list holding null, and failures with whatever
            // wrapError builds. Either way reply() is called once.
            CommonUtils.asSingletonList(null)
        } catch (t: Throwable) {
            AppUtils.wrapError(t)
        }
        reply.reply(result)
    }

    // 28: the highlight guide's step has ended; the next step plays after the pause.
    override fun run() {
        val controller = target as GuideController
        // The index is advanced before playing, so each run moves exactly one step. A stopped
        // controller is left untouched.
        if (controller.running) {
            controller.stepIndex++
            controller.playCurrentStep()
        }
    }

    companion object {
        @JvmStatic
        fun linearMap(value: Float, origin: Float, scale: Float, offset: Float): Float {
            // For example, value 5, origin 2, scale 3 and offset 1 give (5 − 2) × 3 + 1 = 10.
            return (value - origin) * scale + offset
        }

        @JvmStatic
        fun concatIntParts(first: Int, prefix: String, middle: String, second: Int, suffix: String): String {
            // The output order differs from the parameter order, so (3, "a", "-", 4, "b") gives
            // "a3-4b".
            return StringBuilder(prefix).append(first).append(middle).append(second).append(suffix).toString()
        }

        @JvmStatic
        fun concatFive(first: String, second: String, third: String, fourth: String, fifth: String): String {
            return StringBuilder(first).append(second).append(third).append(fourth).append(fifth).toString()
        }

        @JvmStatic
        fun appendFlagAndChar(builder: StringBuilder, flag: Boolean, c: Char): String {
            // This mutates the caller's builder: "x" with true and ';' becomes "xtrue;".
            builder.append(flag)
            builder.append(c)
            return builder.toString()
        }

        @JvmStatic
        fun builderOfFive(first: String, second: String, third: String, fourth: String, fifth: String): StringBuilder {
            // This returns the builder itself so callers can keep appending, unlike concatFive.
            return StringBuilder(first).append(second).append(third).append(fourth).append(fifth)
        }

        @JvmStatic
        fun currentLocale(context: Context): Locale {
            // This takes the first entry of the configuration's locale list.
            return context.resources.configuration.locales.get(0)
        }

        @JvmStatic
        fun <K, V> unmodifiableCopy(map: HashMap<K, V>): Map<K, V> {
            // The map is copied before wrapping, so later changes to the argument do not show
            // through the result.
            return Collections.unmodifiableMap(HashMap(map))
        }

        @JvmStatic
        fun putPair(first: Int, map: HashMap<String, Int>, firstKey: String, second: Int, secondKey: String) {
            // If both keys are equal, the second value overwrites the first.
            map.put(firstKey, first)
            map.put(secondKey, second)
        }

        @JvmStatic
        fun appendTrailingInt(first: String, second: String, builder: StringBuilder, value: Int) {
            // The log line includes anything the builder already held, and the builder stays
            // modified afterwards.
            builder.append(AppHelper.decodeString(first, second))
            builder.append(value)
            Logger2.log(builder.toString())
        }

    }
}
