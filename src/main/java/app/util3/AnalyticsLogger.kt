/*
 * Sends analytics events built from three labelled values: a billing status, an event source and
 * an edit type. logEdit reports every call with source C. logEditOnce reports each of edit types
 * A, B and C at most once, remembering what it has sent as bits in editFlags, which lives as long
 * as this object. Both end in sendEvent, which derives the status from BillingManager, puts each
 * label's key and value into a Bundle and passes it to AppLog. The nested sealed classes supply
 * those labels as singleton objects, and each object shares one key with the rest of its class.
 */
package app.util3

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.ProApplication
import android.os.Build
import android.os.Bundle
import app.billing.BillingManager
import app.common.PrefsHelper
import app.util.AppUtils
import events.AppLog
import java.util.concurrent.atomic.AtomicInteger
import strings.StringDecoder

object AnalyticsLogger {
    // Bits of the edit types that logEditOnce has already reported.
    val editFlags = AtomicInteger(0)

    /**
     * Every call produces an event, so repeated edits of the same type are each reported, unlike
     * in logEditOnce.
     */
    fun logEdit(editType: EditType) {
        sendEvent(EventSource.EventSourceC, editType)
    }

    fun logEditOnce(editType: EditType) {
        // Each tracked type gets its own bit so the three can be remembered independently in one
        // integer; any other type, including Convert or Viewed, maps to 0 and is never reported
        // here.
        val flag = when (editType) {
            EditType.EditTypeB -> 1
            EditType.EditTypeA -> 2
            EditType.EditTypeC -> 4
            else -> 0
        }

        // Types mapped to 0 skip everything below, so they neither set a bit nor send an event.
        if (flag == 1 || flag == 2 || flag == 4) {

            // Example: with editFlags at 0, EditTypeA gives 0 and 2 = 0, so the bit is set (flags
            // 2) and one event is sent; a second EditTypeA gives 2 and 2 = 2 and is skipped, while
            // a later EditTypeC gives 2 and 4 = 0 and raises flags to 6.
            if ((editFlags.get() and flag) == 0) {
                if (flag == 1 || flag == 2 || flag == 4) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // updateAndGet applies the OR in one atomic step; AtomicInteger offers it
                        // only from API 24 (N), hence the version check.
                        editFlags.updateAndGet { it or flag }
                    } else {
                        // On older releases the bit is OR-ed in with a separate read and write.
                        editFlags.set(editFlags.get() or flag)
                    }
                }
                // The event is sent only after the bit is recorded, and it is tagged with source E
                // rather than the C used by logEdit.
                sendEvent(EventSource.EventSourceE, editType)
            }
        }
    }

    fun
            sendEvent(source: EventSource, editType: EditType)
    {
        // With no application instance the call returns before any billing lookup, and nothing is
        // logged.
        val app = ProApplication.getInstance()
                ?: return

        // There are three outcomes: not restricted gives status A; restricted gives C when the
        // trial flag is true and B when it is false.
        val status = if (
            BillingManager.getInstance(app).isRestricted())
        {
            val manager = BillingManager.getInstance(app)

            // The trial flag is read from preferences only while the manager's cached value is
            // null. It is then stored on the manager, so later events reuse it without another
            // preference read.
            if (manager.trialPeriod == null) {
                manager.trialPeriod = PrefsHelper.getInstance(manager.context).getBoolean("", false)
            }
            // The non-null assertion relies on the assignment just above having filled trialPeriod
            // when it was null.
            if (manager.trialPeriod!!) {
                EventStatus.EventStatusC
            } else {
                EventStatus.EventStatusB
            }
        } else {
            EventStatus.EventStatusA
        }
        // Each label contributes one entry, mapping its class-wide key to the object's own value.
        val bundle = Bundle().apply {
            putString(status.key, status.value)
            putString(source.key, source.value)
            putString(editType.key, editType.value)
        }
        // Logging uses AppUtils.application rather than the ProApplication instance checked above;
        // if it is null, the bundle is built but no event is logged.
        val app2 = AppUtils.application
         if(app2!=null) AppLog.logEvent(app2,"northstar", bundle, true)
    }

    /**
     * Every object of this class shares the same key and differs only in value, which is what ends
     * up in the bundle.
     */
    sealed class EventSource(val value: String) {
        val key = StringDecoder.decode("", "")

        object EventSourceA : EventSource(StringDecoder.decode("", "")) {
            // Equality holds for the same object or any instance of the same subtype, and hashCode
            // returns a fixed constant, so each label compares and hashes consistently.
            override fun equals(other: Any?): Boolean = this === other || other is EventSourceA
            override fun hashCode(): Int = -729363202
            override fun toString(): String = StringDecoder.decode("", "")
        }
        object EventSourceB : EventSource(StringDecoder.decode("", "")) {
            override fun equals(other: Any?): Boolean = this === other || other is EventSourceB
            override fun hashCode(): Int = 924383178
            override fun toString(): String = StringDecoder.decode("", "")
        }
        object EventSourceC : EventSource(StringDecoder.decode("", "")) {
            override fun equals(other: Any?): Boolean = this === other || other is EventSourceC
            override fun hashCode(): Int = 924388236
            override fun toString(): String = StringDecoder.decode("", "")
        }
        object EventSourceD : EventSource(StringDecoder.decode("", "")) {
            override fun equals(other: Any?): Boolean = this === other || other is EventSourceD
            override fun hashCode(): Int = 924388987
            override fun toString(): String = StringDecoder.decode("", "")
        }
        object EventSourceE : EventSource(StringDecoder.decode("", "")) {
            override fun equals(other: Any?): Boolean = this === other || other is EventSourceE
            override fun hashCode(): Int = 924389625
            override fun toString(): String = StringDecoder.decode("", "")
        }
        object EventSourceF : EventSource(StringDecoder.decode("", "")) {
            override fun equals(other: Any?): Boolean = this === other || other is EventSourceF
            override fun hashCode(): Int = 924392043
            override fun toString(): String = StringDecoder.decode("", "")
        }
        object EventSourceG : EventSource(StringDecoder.decode("", "")) {
            override fun equals(other: Any?): Boolean = this === other || other is EventSourceG
            override fun hashCode(): Int = 924394103
            override fun toString(): String = StringDecoder.decode("", "")
        }
        object EventSourceH : EventSource(StringDecoder.decode("", "")) {
            override fun equals(other: Any?): Boolean = this === other || other is EventSourceH
            override fun hashCode(): Int = -1408473117
            override fun toString(): String = StringDecoder.decode("", "")
        }
    }

      /**
       * These are the billing status labels that sendEvent picks from; the key is common to all of
       * them and the value marks the chosen state.
       */
      sealed class EventStatus(val value: String) {
    val key = StringDecoder.decode("", "")

    object EventStatusA : EventStatus(StringDecoder.decode("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is EventStatusA
        override fun hashCode(): Int = -1432098746
        override fun toString(): String = StringDecoder.decode("", "")
    }
    object EventStatusB : EventStatus(StringDecoder.decode("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is EventStatusB
        override fun hashCode(): Int = -1431817050
        override fun toString(): String = StringDecoder.decode("", "")
    }
    object EventStatusC : EventStatus(StringDecoder.decode("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is EventStatusC
        override fun hashCode(): Int = -1432462484
        override fun toString(): String = StringDecoder.decode("", "")
    }
}


    /**
     * These are the edit kinds that callers pass in; only EditTypeA, B and C are tracked by
     * logEditOnce, while any of them can be sent through logEdit.
     */
    sealed class EditType(val value: String) {
        val key = StringDecoder.decode("", "")

        object EditTypeA : EditType(StringDecoder.decode("", "")) {
            override fun equals(other: Any?): Boolean = this === other || other is EditTypeA
            override fun hashCode(): Int = 654976491
            override fun toString(): String = StringDecoder.decode("", "")
        }
        object EditTypeB : EditType(StringDecoder.decode("", "")) {
            override fun equals(other: Any?): Boolean = this === other || other is EditTypeB
            override fun hashCode(): Int = -1170555228
            override fun toString(): String = StringDecoder.decode("", "")
        }
        object EditTypeC : EditType(StringDecoder.decode("", "")) {
            override fun equals(other: Any?): Boolean = this === other || other is EditTypeC
            override fun hashCode(): Int = 304030541
            override fun toString(): String = StringDecoder.decode("", "")
        }
        object EditTypeD : EditType(StringDecoder.decode("", "")) {
            override fun equals(other: Any?): Boolean = this === other || other is EditTypeD
            override fun hashCode(): Int = 1596940813
            override fun toString(): String = StringDecoder.decode("", "")
        }
        object EditTypeE : EditType(StringDecoder.decode("", "")) {
            override fun equals(other: Any?): Boolean = this === other || other is EditTypeE
            override fun hashCode(): Int = 654989375
            override fun toString(): String = StringDecoder.decode("", "")
        }
        object EditTypeF : EditType(StringDecoder.decode("", "")) {
            override fun equals(other: Any?): Boolean = this === other || other is EditTypeF
            override fun hashCode(): Int = -1628292066
            override fun toString(): String = StringDecoder.decode("", "")
        }
        object EditTypeG : EditType(StringDecoder.decode("", "")) {
            override fun equals(other: Any?): Boolean = this === other || other is EditTypeG
            override fun hashCode(): Int = -1170057844
            override fun toString(): String = StringDecoder.decode("", "")
        }
        object EditTypeH : EditType(StringDecoder.decode("", "")) {
            override fun equals(other: Any?): Boolean = this === other || other is EditTypeH
            override fun hashCode(): Int = -1170029965
            override fun toString(): String = StringDecoder.decode("", "")
        }
        object EditTypeI : EditType(StringDecoder.decode("", "")) {
            override fun equals(other: Any?): Boolean = this === other || other is EditTypeI
            override fun hashCode(): Int = 1675418992
            override fun toString(): String = StringDecoder.decode("", "")
        }
        object EditTypeJ : EditType(StringDecoder.decode("", "")) {
            override fun equals(other: Any?): Boolean = this === other || other is EditTypeJ
            override fun hashCode(): Int = 654996095
            override fun toString(): String = StringDecoder.decode("", "")
        }
        // The kinds that the convert, result and viewer screens name; their values stay hidden too.
        object Convert : EditType(AppHelper.decodeString("", ""))
        /**
         * These objects take their value from AppHelper.decodeString and keep the default equals,
         * hashCode and toString, so they compare by identity.
         */
        object Export : EditType(AppHelper.decodeString("", ""))
        object OpenResult : EditType(AppHelper.decodeString("", ""))
        object ListResult : EditType(AppHelper.decodeString("", ""))
        object Viewed : EditType(AppHelper.decodeString("", ""))
    }
}
