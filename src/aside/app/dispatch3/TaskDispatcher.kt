// Put aside from src/main/java/app/dispatch3/TaskDispatcher.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 22
import com.inmobi.media.W9
import com.inmobi.media.Y1_2
import com.inmobi.media.Ya_2
import com.inmobi.media.e3_2
import com.inmobi.media.ec_2
import com.inmobi.media.l9_2
import com.inmobi.media.o6_2
import com.inmobi.media.r3_2
import com.inmobi.media.v6_2
import com.inmobi.unifiedId.InMobiUnifiedIdService
import com.inmobi.unifiedId.InMobiUserDataModel


// ---- first commit, from line 43

import metrics.Endpoint
import metrics.EventAggregator
import metrics.EventReporter
import metrics.RepeatingScheduler
import metrics.Server

import org.json.JSONObject

// ---- first commit, from line 69
    // Runs every registered task once and schedules the next round while tasks remain.
    private fun runScheduledTasks() {
        val scheduler = target as RepeatingScheduler
        synchronized(scheduler) {
            val list = ArrayList(scheduler.tasks.keys)
            val size = list.size
            var i = 0
            while (i < size) {
                val task = list[i]
                i++
                (task as Runnable).run()
            }
            if (scheduler.tasks.keys.size > 0) {
                RepeatingScheduler.handler.postDelayed(scheduler.tick, scheduler.intervalMs)
            }
        }
    }


// ---- first commit, from line 89
            0 -> {
                W9.a(target as W9)
            }
            1 -> {
                Y1_2.a(target as Y1_2)
            }
            2 -> {
                val jSONObject = target as JSONObject
                Ya_2.b(jSONObject)
            }
            3 -> {
                val bVar = target as com.inmobi.media.b_2
                com.inmobi.media.b_2.b(bVar)
            }
            4 -> {
                e3_2.a(target as e3_2)
            }
            5 -> {
                val a = target as ec_2
                ec_2.c(a)
            }
            6 -> {
                val provider = target as l9_2
                l9_2.a(provider)
            }
            7 -> {
                o6_2.A(target as o6_2)
            }
            8 -> {
                val a = target as Network
                r3_2.b(a)
            }
            9 -> {
                v6_2.c(target as v6_2)
            }

// ---- first commit, from line 142
            }
            11 -> {
                val inMobiUserDataModel = target as InMobiUserDataModel
                InMobiUnifiedIdService.a(inMobiUserDataModel)
            }
            12 -> {
                val aVar = target as com.facebook.internal.f_2.a_2
                aVar.a()
            }
            13 -> {
                val job = target as JobQueue.Job
                job.execute()
            }
            14 -> {
                val aggregator = target as EventAggregator
                // Take the pending events and start a fresh map for new ones.
                val map = synchronized(aggregator) {
                    val current = aggregator.pending
                    aggregator.pending = HashMap()
                    current
                }
                if (aggregator.enabled) {
                    val context = aggregator.context
                    if (context != null) {
                        val session = aggregator.session
                        for ((key, value) in map) {
                            val server = key as Server
                            val stats = value as EventAggregator.ServerStats
                            if (!stats.events.isEmpty()) {
                                EventReporter.send(EventReporter.Report(session, server, stats.events), context)
                            }
                            for ((endpointKey, endpointValue) in stats.endpoints) {
                                val endpoint = endpointKey as Endpoint
                                val endpointStats = endpointValue as EventAggregator.EndpointStats
                                if (!endpointStats.events.isEmpty()) {
                                    EventReporter.send(EventReporter.Report(session, server, endpoint, endpointStats.events), context)
                                }
                            }
                        }
                    }
                }
            }
            15 -> {
                runScheduledTasks()
