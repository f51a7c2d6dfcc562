// Put aside from src/main/java/app/pdf/actions/ScheduledTask.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 7
import media.LoadInfo
import media.MediaEventListener
import media.MediaInfo
import media.Source
import player.SourceRegistry
import results.ScheduleCallback

// ---- first commit, from line 14
import scheduling.EventScheduler
import tasks.PersistEventTask
import transport.Event
import transport.EventContext

// ---- first commit, from line 39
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
