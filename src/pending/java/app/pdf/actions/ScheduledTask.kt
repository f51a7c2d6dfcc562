package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

import android.util.Pair

import media.LoadInfo
import media.MediaEventListener
import media.MediaInfo
import media.Source
import player.SourceRegistry
import results.ScheduleCallback
import save.SaveCallback
import scheduling.EventScheduler
import tasks.PersistEventTask
import transport.Event
import transport.EventContext

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.internal.Ref

class ScheduledTask(
    val kind: Int,
    val target: Any?,
    val value: Any?,
    val extra: Any?,
    val extra2: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val doneCalled = extra as AtomicBoolean
                val resultRef = extra2 as Ref.ObjectRef<Any?>
                JaldeTro2Activity.finishSave(target as JaldeTro2Activity, value as SaveCallback, doneCalled, resultRef)
            }

            1 -> {
                val eventListener = (target as SourceRegistry.EventForwarder).outer.eventListener
                val pair = value as Pair<*, *>
                eventListener.onLoadEvent(
                    pair.first as Int,
                    pair.second as Source.PeriodId?,
                    extra as LoadInfo,
                    extra2 as MediaInfo
                )
            }

            2 -> {
                val endPoint = target as MediaEventListener.Entry
                val index = endPoint.index
                val listener = value
                val loadInfo = extra as LoadInfo
                val mediaInfo = extra2 as MediaInfo
                (listener as MediaEventListener).onLoadEvent(index, endPoint.periodId, loadInfo, mediaInfo)
            }

            else -> {
                val eventInternal = value as EventContext
                val backendName = eventInternal.backendName
                val requestOptions = extra as ScheduleCallback
                val optionsEntry = extra2 as Event
                val outer = target as EventScheduler
                val logger = EventScheduler.logger
                try {
                    val transportBackend = outer.backends.get(backendName)
                    if (transportBackend == null) {
                        val message = "Transport backend '$backendName' is not registered"
                        logger.warning(message)
                        requestOptions.onSchedule(IllegalArgumentException(message))
                    } else {
                        val fwEvent = transportBackend.decorate(optionsEntry)
                        outer.executor.execute(PersistEventTask(outer, eventInternal, fwEvent))
                        requestOptions.onSchedule(null)
                    }
                } catch (ex: Exception) {
                    logger.warning("Error scheduling event ${ex.message}")
                    requestOptions.onSchedule(ex)
                }
            }
        }
    }
}
