// Put aside from src/main/java/app/tasks3/TaskRunnable.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 6
import android.app.NotificationManager
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log

// ---- first commit, from line 15
import com.google.android.gms.ads.internal.util.client.zzo
import com.google.android.gms.common.GooglePlayServicesUtilLight
import com.google.android.gms.common.api.internal.zaaw
import com.google.android.gms.measurement.internal.zzfw
import com.google.android.gms.measurement.internal.zzhc
import com.google.android.gms.measurement.internal.zzhj
import com.google.android.gms.measurement.internal.zziv
import com.google.android.gms.measurement.internal.zzr
import invalidation.TableInvalidationTracker

// ---- first commit, from line 34
    constructor(target: AdFailureNotifier): this(target,0)


// ---- first commit, from line 41
            0->{
                // Reads adListener from the owner; if it is null nothing happens, otherwise zze(1)
                // is called and a RemoteException from that call is logged rather than rethrown.
                val adListener = (target as AdFailureNotifier).owner.adListener
                if (adListener != null) {
                    try {
                        adListener.zze(1)
                    } catch (e: RemoteException) {
                        zzo.h("Could not notify onAdFailedToLoad event.", e)
                    }
                }
            }
            1->{
                val analytics = target as zziv
                // Passes the q field of the zziv target to sendCachedCampaign, which does all the
                // work for this case.
                sendCachedCampaign(analytics.q)
            }
            2->{
                val holder = target as CanceledListenerHolder
                // The listener is both read and invoked while holding holder.lock, so onCanceled
                // runs inside the lock and a null listener is simply skipped.
                synchronized(holder.lock) {
                    val listener = holder.listener
                    listener?.onCanceled()
                }
            }
            3->{
                val billingCallback = target as com.android.billingclient.api.p
                // Clears fields a and g on d before i and a are called with the same s_2.k value.
                billingCallback.d.a = 0
                billingCallback.d.g = null
                billingCallback.d.i(com.android.billingclient.api.q_2.a(24, 6, com.android.billingclient.api.s_2.k))
                billingCallback.a(com.android.billingclient.api.s_2.k)
            }
            4->{
                val availabilityTask = target as zaaw
                val context = availabilityTask.c
                // getAndSet(true) lets only the first run that finds the flag false continue;
                // every later run returns here without touching the notification manager.
                if (GooglePlayServicesUtilLight.a.getAndSet(true)) {
                    return
                }
                try {
                    val notificationManager =
                        context.getSystemService("notification") as NotificationManager?
                    if (notificationManager != null) {
                        notificationManager.cancel(10436)
                    }
                } catch (securityException: SecurityException) {
                    Log.d(
                        "GooglePlayServicesUtil",
                        "Suppressing Security Exception %s in cancelAvailabilityErrorNotifications.",
                        securityException
                    )
                }
            }
            5->{
                refreshInvalidatedTables()
            }

// ---- first commit, from line 122
    private fun refreshInvalidatedTables() {
        // Holds the database read lock for the whole check; the finally block releases it even on
        // the early returns below.
        val tracker = target as TableInvalidationTracker
        val lock = tracker.database.readWriteLock.readLock()
        lock.lock()
        val invalidatedTableIds: Set<Int> = try {
            if (!tracker.ensureInitialized()) {
                return
            }
            // compareAndSet consumes the pending flag, so one request produces at most one
            // refresh; if nothing was pending it returns.
            if (!tracker.pendingRefresh.compareAndSet(true, false)) {
                return
            }
            // skip the refresh while a transaction is running
            if (tracker.database.getOpenHelper().getWritableDatabase().inTransaction()) {
                return
            }
            val writableDatabase = tracker.database.getOpenHelper().getWritableDatabase()
            // setTransactionSuccessful is only reached after checkUpdatedTables returns, so an
            // exception from the query or cleanup leaves the transaction unsuccessful when
            // endTransaction runs.
            writableDatabase.beginTransaction()
            try {
                val tableIds = checkUpdatedTables()
                writableDatabase.setTransactionSuccessful()
                tableIds
            } finally {
                writableDatabase.endTransaction()
            }
        } catch (e: IllegalStateException) {
            // A closed or failing database yields an empty set, so no observer is notified.
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
            emptySet()
        } catch (e: SQLiteException) {
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
            emptySet()
        } finally {
            lock.unlock()
        }
        if (invalidatedTableIds.isNotEmpty()) {
            // Observers are notified after the read lock is released, under the observerMap
            // monitor, each receiving the full set of ids.
            synchronized(tracker.observerMap) {
                for (entry in tracker.observerMap) {
                    entry.value.notifyByTableInvalidStatus(invalidatedTableIds)
                }
            }
        }
    }

    fun checkUpdatedTables(): Set<Int> {
        val tracker = target as TableInvalidationTracker
        val tableIds = buildSet {
            // Collects column 0 of every row flagged invalidated = 1; duplicates collapse because
            // the result is a set.
            tracker.database.query(SqlQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;")).use { cursor ->
                while (cursor.moveToNext()) {
                    add(cursor.getInt(0))
                }
            }
        }
        if (tableIds.isNotEmpty()) {
            // The cleanup statement runs only when at least one table id was found, inside the
            // caller's transaction.
            checkNotNull(tracker.cleanupStatement)
            val statement = requireNotNull(tracker.cleanupStatement)
            statement.executeUpdateDelete()
        }
        return tableIds
    }

    private fun sendCachedCampaign(state: zzr) {
        val measurement = state.a
        val worker: zzhc = measurement.j
        zzhj.d(worker)
        worker.P()
        // When state.b() is false the method returns before touching prefs, so prefs.z is not
        // reset.
        if (!state.b()) {
            return
        }

        val cached = state.c()
        val eventLogger: zziv = measurement.p
        val prefs = measurement.h
        // In the cached case the stored referrer is cleared and a _cmpx event is logged with
        // placeholder source and medium and _cc of 1.
        if (cached) {
            zzhj.b(prefs)
            prefs.y.b(null as String?)
            val bundle = Bundle()
            bundle.putString("source", "(not set)")
            bundle.putString("medium", "(not set)")
            bundle.putString("_cis", "intent")
            bundle.putLong("_cc", 1)
            zzhj.c(eventLogger)
            eventLogger.t0("auto", "_cmpx", bundle)
        } else {
            zzhj.b(prefs)
            val string = prefs.y.a()
            // An empty stored referrer only produces a log line; no event is sent, but the
            // referrer is still cleared below.
            if (TextUtils.isEmpty(string)) {
                val logger: zzfw = measurement.i
                zzhj.d(logger)
                logger.h.b("Cache still valid but referrer not found")
            } else {
                zzhj.b(prefs)
                // whole hours, one hour back
                val timestamp: Long = ((prefs.z.a() / 3600000) - 1) * 3600000
                val uri = Uri.parse(string)
                val bundle = android.os.Bundle()
                val pair = android.util.Pair(uri.path, bundle)
                // Every query parameter is copied into the bundle as a string; the URI path
                // becomes the event origin, or "app" when the path is null.
                for (str in uri.queryParameterNames) {
                    bundle.putString(str, uri.getQueryParameter(str))
                }
                (pair.second as android.os.Bundle).putLong("_cc", timestamp)
                val path = pair.first as String?
                val origin = if (path == null) "app" else path
                zzhj.c(eventLogger)
                eventLogger.t0(origin, "_cmp", pair.second as android.os.Bundle)
            }
            zzhj.b(prefs)
            prefs.y.b(null as String?)
        }
        zzhj.b(prefs)
        // prefs.z is reset to 0 on every path that passes the state.b() check.
        prefs.z.b(0)
    }
