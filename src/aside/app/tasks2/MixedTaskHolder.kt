// Put aside from src/main/java/app/tasks2/MixedTaskHolder.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 34
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException

// ---- first commit, from line 40
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

// ---- first commit, from line 122

    constructor(tasks: Array<t9.a_2>): this(15, tasks, Sa.c_2(24))

    /**
     * Kind 4 stores the holder in primary and passes a synchronized HashMap as the third value, so
     * each call on that map is serialized by the map itself.
     */
    constructor(holder: D9.b_2): this(4, null, Collections.synchronizedMap(HashMap<Any, Any>())){
        this.primary = holder
    }

    /**
     * Kind 12 returns before any assignment, leaving primary and secondary as the delegated
     * constructor set them. Every other kind replaces both with new u_2 and T3.b_2 instances.
     */
    constructor(kind: Int): this(kind, null, null){
        when (kind){
            12 -> return
            else -> {
                primary = u_2()
                secondary = T3.b_2()
            }
        }
    }

    /**
     * The array is cloned, so later writes to the caller's array do not reach this holder.
     */
    constructor(fs: FloatArray, c1: Va.c_2): this(7, fs.clone(), c1)

// ---- first commit, from line 526
    fun handleRegisterFailure(e: Throwable) {
        val c1: zziv = secondary as zziv
        fonts.P()
        c1.j = false
        val secondaryData: zzhj = c1.b_4 as zzhj
        // When a0 returns false for zzbf.F0, the failure is only logged, after p0, and no retry is
        // queued.
        if (!secondaryData.g.a0(null, zzbf.F0)) {
            c1.p0()
            c1.zzj().g.c("registerTriggerAsync failed with throwable", e)
            return
        }
        val tempTrigger = (primary as zzmu)
        // The trigger in primary is put back on the list from k0 before any retry is scheduled.
        c1.k0().add(tempTrigger)
        // The field k holds the retry delay in seconds and doubles after each scheduled retry.
        // Starting from 1, retries wait 1, 2, 4 and so on up to 64 seconds. The next failure sees
        // 128, resets k to 1 and logs without scheduling.
        if (c1.k > 64) {
            c1.k = 1
            val zzfwData = c1.zzj()
            val tempAppIdData = zzfw.T(secondaryData.j().W())
            val tempEData = zzfw.T(e.toString())
            zzfwData.j.a(tempAppIdData, "registerTriggerAsync failed. May try later. App ID, throwable", tempEData)
            return
        }
        val zzfwData = c1.zzj()
        val tempAppIdData = zzfw.T(secondaryData.j().W())
        val tenTempDelayData = c1.k
        val zzfwExpTenDelayData = zzfw.T(tenTempDelayData.toString())
        val tempEData2 = zzfw.T(e.toString())
        zzfwData.j.d("registerTriggerAsync failed. App ID, delay in seconds, throwable", tempAppIdData, zzfwExpTenDelayData, tempEData2)
        val temp = c1.k
        // The S_2 is created once and reused for every later retry.
        if (c1.l == null) {
            c1.l =  S_2(c1, secondaryData,0)
        }
        // The delay is converted from seconds to milliseconds, so k = 8 gives 8000.
        c1.l.b(temp * 1000L)
        c1.k = c1.k shl 1
    }


// ---- first commit, from line 589
        @JvmStatic
        fun acquireProcessLock(context: Context): MixedTaskHolder? {
            var channel: FileChannel? = null
            var lock: FileLock? = null
            try {
                // All processes of the app share this one lock file in the files directory.
                val lockFile: File = File(context.filesDir, "generatefid.lock")
                val randomAccessFile = RandomAccessFile(lockFile, "")
                channel = randomAccessFile.channel
                // FileChannel.lock() blocks until this process holds an exclusive lock on the
                // whole file.
                lock = channel.lock()
                // The returned holder keeps both the open channel and the lock.
                return MixedTaskHolder(0, channel, lock)
            } catch (e: Throwable) {
                // Only IOException, Error and OverlappingFileLockException are swallowed. Any
                // other throwable propagates without the cleanup below.
                if (e !is IOException && e !is Error && e !is OverlappingFileLockException) {
                    throw e
                }
                Log.e(
                    "CrossProcessLock",
                    "encountered error while creating and acquiring the lock, ignoring",
                    e
                )
                // Either value may still be null, depending on where the failure happened. The
                // lock is released before its channel is closed, and errors from either step are
                // ignored so that null is still returned.
                if (lock != null) {
                    try {
                        lock.release()
                    } catch (e: IOException) {
                        // Do nothing.
                    }
                }
                if (channel != null) {
                    try {
                        channel.close()
                    } catch (e: IOException) {
                        // Do nothing.
                    }
                }
                // Null means no lock is held.
                return null
            }
        }

