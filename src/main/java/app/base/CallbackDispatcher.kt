/*
 * Answers Flutter BasicMessageChannel messages for two modes and supplies small static helpers for
 * building strings, reading the locale and checking mode numbers. Each message is a list whose
 * first item is a string. Mode 1 hands that string to HostBridge's handler. Any other mode
 * compares it with decoded strings and opens step 0 or step 1 on the SplashActivity held by
 * BridgeCallback. The reply is a one-item list holding null on success, or AppUtils.wrapError's
 * list when the work throws.
 */
package app.base

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.pages.SplashActivity
import android.app.Activity
import android.util.Log
import bridge.BridgeCallback
import bridge.HostBridge
import io.flutter.plugin.common.BasicMessageChannel
import java.util.Locale
import splash.PrimaryStepAction
import splash.SecondaryStepAction
import app.util.AppUtils
import support.StringDecoder

/** Handles the Flutter bridge's host messages (registered by app.bridge.NativeBridge); [mode] picks the channel. */
class CallbackDispatcher(val mode: Int) : BasicMessageChannel.MessageHandler<Any?> {

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (mode) {
            1 -> {
                val handler = HostBridge.Handler.instance
                StringDecoder.decode("", "")
                // The cast and the indexing are outside the try, so a message that is not a list,
                // or is an empty list, throws out of onMessage instead of producing an error
                // reply.
                val args = message as List<*>
                val str = args[0] as String
                val result: List<*> = try {
                    handler.handle(str)
                    listOf(null)
                } catch (th2: Throwable) {
                    AppUtils.wrapError(th2)
                }
                reply.reply(result)
            }

            else -> {
                StringDecoder.decode("", "")
                val args = message as List<*>
                val next = args[0] as String
                val result: List<*> = try {
                    if (next == StringDecoder.decode("", "")) {
                        // The cast is to a nullable type, so a null channel is simply skipped. A
                        // non-null value of another type throws a ClassCastException, which the
                        // Throwable catch turns into an error reply.
                        val splashActivity = BridgeCallback.channel as SplashActivity?
                        if (splashActivity != null) {
                            splashActivity.openStep(0, PrimaryStepAction())
                        }
                    } else if (next == StringDecoder.decode("", "")) {
                        val splashActivity = BridgeCallback.channel as SplashActivity?
                        if (splashActivity != null) {
                            splashActivity.openStep(1, SecondaryStepAction())
                        }
                    }
                    // A string that matches neither value does nothing and still gets the success
                    // reply.
                    listOf(null)
                } catch (th3: Throwable) {
                    AppUtils.wrapError(th3)
                }
                reply.reply(result)
            }
        }
    }

    companion object {
        // Accepts only 1 to 4; anything else throws a NullPointerException
        @JvmStatic
        fun toMode(i: Int): Int {
            return if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            throw NullPointerException()
                        }
                        4
                    } else 3
                } else 2
            } else {
                1
            }
        }

        @JvmStatic
        fun concat(s: String?, s1: String?): String {
            // Kotlin's nullable plus writes null as text, so concat(null, "x") gives "nullx".
            return s + s1
        }

        /**
         * This changes the caller's builder and then returns all of its contents. For example, a
         * builder holding "a" with 3 and ';' returns "a3;" and keeps that text.
         */
        @JvmStatic
        fun appendIntAndChar(builder: StringBuilder, i: Int, c1: Char): String {
            builder.append(i)
            builder.append(c1)
            return builder.toString()
        }

        @JvmStatic
        fun appendMessage(e1: Throwable, builder: StringBuilder): String {
            builder.append(e1.message)
            return builder.toString()
        }

        @JvmStatic
        fun currentLocale(activity: Activity): Locale {
            // Returns the first locale of the activity's current configuration.
            // Configuration.getLocales needs API 24.
            return activity.resources.configuration.locales[0]
        }

        @JvmStatic
        fun appendClassName(c1: Class<*>, buffer: StringBuffer, s: String?) {
            buffer.append(c1.name)
            buffer.append(s)
        }

        @JvmStatic
        fun appendDecoded(s: String?, s1: String?, s2: String?, builder: StringBuilder) {
            // Null key parts reach decodeString as empty strings, while s2 is appended unchanged,
            // so a null s2 adds the text null.
            builder.append(AppHelper.decodeString(s ?: "", s1 ?: ""))
            builder.append(s2)
        }

        @JvmStatic
        fun appendValue(s: String?, s1: String?, builder: StringBuilder, f1: Float) {
            builder.append(AppHelper.decodeString(s ?: "", s1 ?: ""))
            builder.append(f1)
        }

        @JvmStatic
        fun appendDecodedChar(s: String?, s1: String?, builder: StringBuilder, s2: String?, c1: Char) {
            builder.append(AppHelper.decodeString(s ?: "", s1 ?: ""))
            builder.append(s2)
            builder.append(c1)
        }

        @JvmStatic
        fun appendFloatPair(builder: StringBuilder, f1: Float, s: String?, f2: Float, s1: String?) {
            builder.append(f1)
            builder.append(s)
            builder.append(f2)
            builder.append(s1)
        }

        @JvmStatic
        fun appendAndLog(builder: StringBuilder, z: Boolean) {
            builder.append(z)
            Log.d("", builder.toString())
        }
    }
}
