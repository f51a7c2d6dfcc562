package app.core

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.os.FileObserver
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
import app.monitor.FileWatcher
import app.storage.StoragePaths
import app.ui.actions.ActionHandler
import app.watch.WatcherGroup
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import lib.pdfeditor.TextChar
import observer.FileObserverListener
import observer.ObserverDirModel
import org.json.JSONException
import org.json.JSONObject

@Suppress("UNCHECKED_CAST")
class CompositeHandler(
    @JvmField val kind: Int,
    @JvmField var primary: Any?,
    @JvmField var secondary: Any?
) : E4.b_2, H8.x0_2, OnCompleteListener<Any?>, FileObserverListener, ActionHandler,
    Ra.a_2, AppOpMode, SuccessContinuation<Any?, Any?>,
    R8.f_2, t7.b_2 {

    constructor(context: Context, listener: FileObserverListener) : this(5, listener, null) {
        val path = Environment.getExternalStorageDirectory().path
        val sdPath = StoragePaths.getSecondaryStoragePath(context)
        val storageRoot: File? = if (!path.isNullOrEmpty()) File(path) else null
        val sdRoot: File? = if (!sdPath.isNullOrEmpty()) File(sdPath) else null
        val dirs = ArrayList<File>()
        if (storageRoot != null && storageRoot.exists() && storageRoot.isDirectory) {
            collectDirectories(storageRoot, dirs)
        }
        if (sdRoot != null && sdRoot.exists() && sdRoot.isDirectory) {
            collectDirectories(sdRoot, dirs)
        }
        if (dirs.size > 8000) {
            // Too many directories to watch: count the matching files in each, sort, and keep the first 8000
            val models = ArrayList<ObserverDirModel>()
            for (dir in dirs) {
                val model = ObserverDirModel(dir, 6)
                val files = dir.listFiles()
                if (files != null) {
                    for (child in files) {
                        val extension = FileTypeUtils.getExtension(child.name.lowercase())
                        if (FileTypeUtils.matches(extension, FileTypes.first) ||
                            FileTypeUtils.matches(extension, FileTypes.second) ||
                            FileTypeUtils.matches(extension, FileTypes.third) ||
                            FileTypeUtils.matches(extension, FileTypes.fourth) ||
                            FileTypeUtils.matches(extension, FileTypes.fifth)
                        ) {
                            model.count++
                        }
                    }
                }
                models.add(model)
            }
            models.sort()
            val kept = ArrayList<File>(8000)
            for (i in 0 until 8000) {
                val file = models.getOrNull(i)?.file
                if (file != null) {
                    kept.add(file)
                }
            }
            secondary = WatcherGroup(kept, this)
        } else {
            secondary = WatcherGroup(dirs, this)
        }
        AppLogger.log("watching file size = " + dirs.size)
    }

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

    constructor(text: StringBuilder) : this(10, null, text)

    override fun a(): Any {
        val names = secondary as List<String>
        val manager = primary as H8.y0_2
        val sessions = manager.b(E9.b_2(1, manager, names)) as Map<*, *>
        val states = HashMap<String, Int>()
        for (name in names) {
            val session = sessions[name] as H8.v0_2?
            if (session == null) {
                states[name] = 8
                continue
            }
            val state = session.c
            val current = state.d
            if (current == 1 || current == 7 || current == 2 || current == 9 || current == 3) {
                try {
                    state.d = 6
                    (manager.f.a() as Executor).execute(H8.s0_2(manager, session))
                    manager.b.b(name)
                } catch (e: H8.j0) {
                    H8.y0_2.g.d(
                        "Session %d with pack %s does not exist, no need to cancel.",
                        session.a, name
                    )
                }
            }
            states[name] = state.d
        }
        return states
    }

    override fun onFileModified(s: String) {
        (primary as FileObserverListener).onFileModified(s)
    }

    override fun c() {
        if ((primary as StringBuilder).length > 0) {
            val dest = secondary as StringBuilder
            if (dest.length > 0) {
                dest.append('\n')
            }
            dest.append(primary as StringBuilder)
        }
    }

    override fun d(tc: TextChar) {
        (primary as StringBuilder).append(tc.c)
    }

    override fun e(s: String?): Boolean {
        val query = f4.k_2.f(
            1,
            "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)"
        )
        if (s == null) {
            query.h0(1)
        } else {
            query.T(1, s)
        }
        val db = primary as WorkDatabase_Impl
        db.b()
        val cursor = db.l(query)
        try {
            return if (cursor.moveToFirst()) cursor.getInt(0) != 0 else false
        } finally {
            cursor.close()
            query.g()
        }
    }

    override fun f(o: Any?): Task<Any?> {
        when (kind) {
            12 -> {
                val task: Task<*>
                if ((o as s9.b_2?) == null) {
                    Log.w(
                        "FirebaseCrashlytics",
                        "Received null app settings, cannot send reports at crash time.",
                        null
                    )
                    task = Tasks.e(null)
                } else {
                    val controller = (secondary as l9.l_2).e
                    task = Tasks.f(
                        Arrays.asList(
                            l9.p.b(controller),
                            controller.m.f(primary as ExecutorService, null)
                        )
                    )
                }
                return task as Task<Any?>
            }
            else -> {
                val enabled = o as Boolean?
                return (secondary as l9.p).e.b(X7.D0_2(1, this, enabled)) as Task<Any?>
            }
        }
    }

    override fun onFileCreated(s: String) {
        (primary as FileObserverListener).onFileCreated(s)
    }

    override fun get(): Any {
        val scheduler = w4.z_2()
        val clock = F8.d_2()
        val o = y7.f_2.a_2.a.get()
        val o1 = (primary as s7.j_2).get()
        return y7.j_2(scheduler, clock, o as y7.e_2, o1 as y7.p, secondary as cd.a_2)
    }

    // A directory made under a watched one gets a watcher of its own.
    override fun onDirCreated(file: File) {
        if (file.exists()) {
            val group = secondary as WatcherGroup
            val observer: FileObserver = FileWatcher(file, group.listener as FileObserverListener)
            (group.observers as ArrayList<FileObserver>).add(observer)
            observer.startWatching()
        }
    }

    override fun i(dependency: E4.a_2) {
        val db = primary as WorkDatabase_Impl
        db.b()
        db.c()
        try {
            (secondary as E4.c_2).g(dependency)
            db.n()
        } finally {
            db.j()
        }
    }

    override fun j(s: String?): Boolean {
        val query = f4.k_2.f(1, "SELECT COUNT(*)>0 FROM dependency WHERE prerequisite_id=?")
        if (s == null) {
            query.h0(1)
        } else {
            query.T(1, s)
        }
        val db = primary as WorkDatabase_Impl
        db.b()
        val cursor = db.l(query)
        try {
            return if (cursor.moveToFirst()) cursor.getInt(0) != 0 else false
        } finally {
            cursor.close()
            query.g()
        }
    }

    override fun onFileRemoved(s: String) {
        (primary as FileObserverListener).onFileRemoved(s)
    }

    override fun l() {
        primary = StringBuilder()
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
    }

    companion object {
        /** Adds [file] and all its non-hidden subdirectories to [list]. */
        @JvmStatic
        fun collectDirectories(file: File, list: ArrayList<File>) {
            if (file.isDirectory && file.name != "." && file.name != "..") {
                val name = file.name
                if (name.startsWith(".", false)) {
                    return
                }
                list.add(file)
                val files = file.listFiles()
                if (files != null && files.isNotEmpty()) {
                    for (child in files) {
                        collectDirectories(child, list)
                    }
                }
            }
        }
    }
}
