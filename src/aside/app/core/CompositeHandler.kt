// Put aside from src/main/java/app/core/CompositeHandler.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 7
import android.util.Log
import androidx.work.impl.WorkDatabase_Impl
import app.appop.AppOpMode
import app.callbacks.DeferredAction
import app.callbacks.PendingAction
import app.consent.ConsentCallback
import app.debug.DebugLog
import app.filetype.FileTypes
import app.fileutil.FileTypeUtils
import app.logging.AppLogger

// ---- first commit, from line 21
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks

// ---- first commit, from line 27
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

// ---- first commit, from line 98

    constructor(kind: Int) : this(kind, null, null) {
        when (kind) {
            9 -> {
                primary = HashMap<Any?, Any?>()
            }
            11 -> {
            }
            15 -> {
                primary = AtomicInteger()
                secondary = AtomicInteger()
            }
            else -> {
                primary = AtomicReference<Any?>()
                secondary = d2.a_2<Any?, Any?>()
            }
        }
    }

    constructor(payload: String?) : this(0, "", "") {
        try {
            val json = JSONObject(payload)
            json.optString("placement_id")
            json.optString("ad_format")
            json.optString("platform_name")
            primary = json.optString("platform_placement_id")
            secondary = json.optString("bid_payload")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    constructor(db: WorkDatabase_Impl) : this(1, db, null) {
        secondary = E4.c_2(db, 0)
    }

    constructor(dictionary: Ma.c_2) : this(7, dictionary, null) {
        val factory = Sa.b_2.b
        val type = resolveValue()
        val actionClass = factory.a.get(type) as Class<*>?
        // Instantiate the class registered for this type, if any
        val action: Sa.a_2? = if (actionClass == null) {
            null
        } else {
            try {
                actionClass.getDeclaredConstructor().newInstance() as Sa.a_2
            } catch (e: NoSuchMethodException) {
                throw RuntimeException(e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException(e)
            } catch (e: InstantiationException) {
                throw RuntimeException(e)
            } catch (e: InvocationTargetException) {
                throw RuntimeException(e)
            }
        }
        secondary = action
    }

    constructor(core: l9.l_2, executor: ExecutorService, name: String?) : this(12, executor, core)

    constructor(controller: l9.p, task: a8.k_2) : this(13, task, controller)

// ---- first commit, from line 318
    }

    fun createMarkerFile() {
        val cacheKey = primary as String
        try {
            val cacheDirectory = secondary as q9.b_2
            File(cacheDirectory.b, cacheKey).createNewFile()
        } catch (ex: IOException) {
            Log.e("FirebaseCrashlytics", "Error creating marker: $cacheKey", ex)
        }
    }

    override fun o() {
        (secondary as DeferredAction).invoke()
    }

    override fun onComplete(task: Task<Any?>) {
        val manager = primary as I8.F_2
        val taskCompletionSource = secondary as TaskCompletionSource<*>
        synchronized(manager.f) { manager.e.remove(taskCompletionSource) }
    }

    override fun onConsentFormLoadFailure(error: R8.e_2?) {
        DebugLog.log(
            if (error != null) "ConsentManager onConsentFormLoadFailure:" + error.a
            else "ConsentManager onConsentFormLoadFailure"
        )
        (secondary as ConsentCallback).proceed()
    }

    fun resolveValue(): String? {
        val key = Ma.g_2.A
        val value: Ma.b_2? = (primary as Ma.c_2).p(key)
        return if (value is Ma.g_2) value.b else if (value is Ma.p) value.b() else null
    }

    @Synchronized
    fun getSnapshot(): Map<*, *> {
        if ((secondary as Map<*, *>?) == null) {
            secondary = Collections.unmodifiableMap(HashMap(primary as HashMap<Any?, Any?>))
        }
        return secondary as Map<*, *>
    }

    override fun r() {
        (primary as PendingAction).invoke()
    }

    fun onAnalyticsEvent(id: Int, extras: Bundle) {
        val locale = Locale.US
        val message = "Analytics listener received message. ID: $id, Extras: $extras"
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", message, null)
        }
        val name = extras.getString("name")
        if (name != null) {
            var params = extras.getBundle("params")
            if (params == null) {
                params = Bundle()
            }
            // Events from Crashlytics itself ("_o" == "clx") go to the first receiver
            val receiver: j9.b_2? = if ("clx" == params.getString("_o")) {
                primary as C4.q_2?
            } else {
                secondary as C5.b_2?
            }
            if (receiver != null) {
                receiver.j(params, name)
            }
        }
    }

    override fun t(): Ma.b_2 {
        return primary as Ma.c_2
    }

    fun cacheBinding(first: Class<*>?, second: Class<*>?, third: Class<*>?, list: List<*>?) {
        synchronized(secondary as d2.a_2<Any?, Any?>) {
            (secondary as d2.a_2<Any?, Any?>).put(K5.i_2(first, second, third), list)
        }
    }

    override fun a(s: String?): ArrayList<String?> {
        val query = f4.k_2.f(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
        if (s == null) {
            query.h0(1)
        } else {
            query.T(1, s)
        }
        val db = primary as WorkDatabase_Impl
        db.b()
        val cursor = db.l(query)
        val ids = try {
            val list = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                list.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
            list
        } finally {
            cursor.close()
            query.g()
        }
        return ids
