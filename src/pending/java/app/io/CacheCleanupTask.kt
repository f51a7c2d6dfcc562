/*
 * Runs as an OkHttp task that does one of two jobs, fixed by the constructor that built it. For a
 * DiskCache, it trims and, when needed, rebuilds the cache while holding the cache's lock. For an
 * Http2Connection, it writes a ping. Both paths return -1, so the task queue does not reschedule
 * the task.
 */
package app.io

import okhttp3.internal.concurrent.Task
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection
import okio.blackholeSink
import okio.buffer
import java.io.Closeable
import java.io.IOException

/** Kind 0 trims and rebuilds a [DiskCache]; kind 1 sends a ping on an [Http2Connection]. */
class CacheCleanupTask : Task {
    val kind: Int
    val target: Closeable

    /**
     * Both constructors pass true to the Task constructor, making the task cancelable.
     */
    constructor(cache: DiskCache, name: String) : super(name, true) {
        kind = 0
        target = cache
    }

    constructor(name: String, conn: Http2Connection) : super(name, true) {
        kind = 1
        target = conn
    }

    override fun runOnce(): Long {
        when (kind) {
            0 -> {
                // The work runs under the cache's monitor, so it does not interleave with other
                // code synchronized on the same cache. An uninitialized or closed cache is left
                // alone.
                synchronized(target as DiskCache) {
                    val cache = target as DiskCache
                    if (cache.initialized) {
                        if (!cache.closed) {
                            try {
                                cache.trimToSize()
                            } catch (e: IOException) {
                                // A failed trim is recorded in trimFailed, and the rebuild check
                                // still runs.
                                cache.trimFailed = true
                            }

                            try {
                                if (cache.needsRebuild()) {
                                    cache.rebuild()
                                    // After a successful rebuild, the count of redundant
                                    // operations starts again from zero.
                                    cache.redundantOpCount = 0
                                }
                            } catch (e: IOException) {
                                cache.rebuildFailed = true
                                // After a failed rebuild, journal writes go to a blackhole sink,
                                // so later appends are discarded instead of failing.
                                cache.journalWriter = blackholeSink().buffer()
                            }
                        }
                    }
                }
                return -1L
            }
            else -> {
                val conn = target as Http2Connection
                try {
                    conn.writer.ping(false, 2, 0)
                } catch (e: IOException) {
                    // An IOException while writing the ping closes the whole connection, with
                    // PROTOCOL_ERROR as both the connection and the stream code.
                    conn.close(ErrorCode.PROTOCOL_ERROR, ErrorCode.PROTOCOL_ERROR, e)
                }
                return -1L
            }
        }
    }
}
