/*
 * Either updates the app's current session from an event timestamp or forwards a frame-rendered
 * notification, depending on which public constructor built the task. The session path starts a
 * session when none exists and restarts it when the gap since the last event exceeds a timeout.
 * Shorter gaps over one second count an interruption, and the session is then stamped and
 * persisted. The render path reports the frame to analytics and sends an event when the rendered
 * output is the fragment's video output.
 */
package app.session

import app.media.RenderListener
import app.player.ListenerAction

import android.content.Context

/**
 * Kind 0 comes from the Context constructor and kind 1 from the RenderListener constructor.
 */
class SessionUpdateTask private constructor(
    val kind: Int,
    val timestamp: Long,
    val payload: Any?,
    val target: Any?,
) : Runnable {

    constructor(
        context: Context,
        sessionId: String,
        timestamp: Long,
    ) : this(0, timestamp, sessionId, context)

    constructor(
        item: RenderListener,
        context: Any?,
        timestamp: Long,
    ) : this(1, timestamp, item, context)

    override fun run() {
        when (kind) {
            0 -> {
                val sessionId = payload as String
                val context = target as Context
                // This is read before a session may be created below, so a brand-new session
                // ignores it.
                val previousTimestamp = SessionStore.currentSession?.lastEventTime
                if (SessionStore.currentSession == null) {
                    SessionStore.currentSession = ToolClickListener(timestamp, null)
                    val applicationId = SessionStore.applicationId
                    SessionHelper.onSessionStart(context, sessionId, applicationId)
                } else if (previousTimestamp != null) {
                    val elapsed = timestamp - previousTimestamp
                    // The timeout is in seconds, with 60 used when the lookup or its value is
                    // null. Example: timeout 60 and a previous event at 10000 with now 75000 gives
                    // 65000 > 60000, so the session restarts. A gap of 5000 counts one
                    // interruption, and a gap of 800 changes only the timestamp.
                    val sessionTimeout = com.facebook.internal.h_2.b(com.facebook.e_2.b())?.b ?: 60
                    if (elapsed > sessionTimeout * 1000) {
                        // The old session is ended before the new one starts, so it is reported
                        // with its own data.
                        SessionHelper.onSessionEnd(sessionId, SessionStore.currentSession, SessionStore.applicationId)
                        val applicationId = SessionStore.applicationId
                        SessionHelper.onSessionStart(context, sessionId, applicationId)
                        SessionStore.currentSession = ToolClickListener(timestamp, null)
                    } else if (elapsed > 1000L) {
                        val info = SessionStore.currentSession
                        if (info != null) {
                            info.interruptionCount = info.interruptionCount + 1
                        }
                    }
                }
                // This runs on every session path, including a fresh start.
                SessionStore.currentSession?.lastEventTime = timestamp
                SessionStore.currentSession?.persist()
            }
            else -> {
                val item = payload as RenderListener
                val exploreFragment = item.listener.outer
                exploreFragment.analytics.onFrameRendered(timestamp, target)
                // The check uses reference identity, so only that exact output object sends the
                // event.
                if (exploreFragment.videoOutput === target) {
                    val streamEvent = ListenerAction(20)
                    exploreFragment.listeners.sendEvent(26, streamEvent)
                }
            }
        }
    }
}
