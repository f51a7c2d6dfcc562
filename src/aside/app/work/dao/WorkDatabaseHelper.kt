// Put aside from src/main/java/app/work/dao/WorkDatabaseHelper.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 3
import app.common.Holder
import app.connect.Connector
import app.db.Database
import app.db.SqlQuery

// ---- first commit, from line 8
import app.provider.ComponentHelper
import app.provider.ResultHolder
import app.provider.ResultListener

// ---- first commit, from line 12
import app.refs.ControllerRef
import app.reports.ReportController
import app.startup.StartupTask
import app.tasks.PendingTasks
import app.tasks4.AdResult
import app.tasks4.ContextHolder
import app.tasks4.InstanceRegistry
import app.tasks4.StateReader
import app.tasks4.StateSession

// ---- first commit, from line 32
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.measurement.internal.zzmh
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks

// ---- first commit, from line 65
    constructor(state: zzmh) {
        this.kind = 7
        this.state = state
    }


// ---- first commit, from line 76
    constructor(database: WorkDatabase_Impl, kind: Int) {
        this.kind = kind
        when (kind) {
            1 -> {
                this.target = database
                this.state = TagInsertAdapter(database, 2)
                TagStatement(database, 2)
            }
            else -> {
                this.target = database
                this.state = NameInsertAdapter(database, 0)
            }
        }
    }

    constructor() {
        this.kind = 14
        this.target = Any()
        this.state = LinkedHashMap<WorkKey, Any?>()
    }

    override fun initialize(): Any? {
        when (kind) {
            3 -> {
                val result = (target as ResultHolder).initialize()
                val factory = IndexedFactory(state as Connector, 2)
                val holder = ResultHolder(factory)
                return StateSession(result as StateReader, holder)
            }
            else -> {
                val result = (target as ResultHolder).initialize()
                val context: Context = ((state as Holder).value as ContextHolder).context
                val adResult = result as AdResult
                ComponentHelper.update(context.packageManager, ComponentName(context.packageName, "com.google.android.play.core.assetpacks.AssetPackExtractionService"))
                ComponentHelper.update(context.packageManager, ComponentName(context.packageName, "com.google.android.play.core.assetpacks.ExtractionForegroundService"))
                InstanceRegistry.register(adResult)
                return adResult
            }
        }
    }

    override fun getNamesByWorkSpecId(workSpecId: String?): ArrayList<String?> {
        val statement = SqlQuery.acquire(1, "SELECT name FROM workname WHERE work_spec_id=?")
        if (workSpecId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, workSpecId)
        }
        val database: Database = target as WorkDatabase_Impl
        database.checkThread()
        val cursor = database.query(statement)
        try {
            val names = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                names.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
            return names
        } finally { cursor.close(); statement.release() }
    }


// ---- first commit, from line 137

    override fun insert(workName: WorkName) {
        val database: Database = target as WorkDatabase_Impl
        database.checkThread()
        database.beginTransaction()
        try {
            (state as NameInsertAdapter).insert(workName)
            database.setTransactionSuccessful()
        } finally { database.endTransaction() }
    }

    override fun insertTags(workSpecId: String?, tags: Set<String>) {
        for (tag in tags) {
            val workTag = WorkTag(tag, workSpecId)
            val database: Database = target as WorkDatabase_Impl
            database.checkThread()
            database.beginTransaction()
            try {
                (state as TagInsertAdapter).insert(workTag)
                database.setTransactionSuccessful()
            } finally { database.endTransaction() }
        }
    }

    // target = executor for sending, state = startup task that holds the report controller
    override fun then(obj: Any?): Task<Any?> {
        val task: Task<Any?>
        if (obj != null) {
            val ref = (state as StartupTask).container as ControllerRef
            ReportController.prepare(ref.controller as ReportController)
            (ref.controller as ReportController).sender.send(target as ExecutorService, null)
            (ref.controller as ReportController).sentSignal.complete(null)
            task = Tasks.forResult(null)
        } else {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            task = Tasks.forResult(null)
        }
        return task
    }

// ---- first commit, from line 184
    fun containsKey2(key: WorkKey): Boolean {
        val map = state as LinkedHashMap<WorkKey, Any?>
        return synchronized(target!!) { map.containsKey(key) }
    }


// ---- first commit, from line 192
    }

    fun removeByWorkSpecId(workSpecId: String): List<Any?> {
        val tokens = state as LinkedHashMap<WorkKey, Any?>
        return synchronized(target!!) {
            val matching = LinkedHashMap<WorkKey, Any?>()
            for ((key, value) in tokens) {
                if (key.workSpecId == workSpecId) matching[key] = value
            }
            for (key in matching.keys) {
                (state as LinkedHashMap<WorkKey, Any?>).remove(key)
            }
            matching.values.toList()
        }
    }

    fun remove2(key: WorkKey): WorkToken? {
        val map = state as LinkedHashMap<WorkKey, Any?>
        return synchronized(target!!) { map.remove(key) as WorkToken? }

// ---- first commit, from line 224

    fun getOrCreate(key: WorkKey): WorkToken {
        val tokens = state as LinkedHashMap<WorkKey, Any?>
        return synchronized(target!!) {
            tokens.getOrPut(key) { WorkToken(key) } as WorkToken
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val owner = target as PendingTasks
        val completionSource = state as TaskCompletionSource<Any?>
        synchronized(owner.lock) {
            owner.sources.remove(completionSource)
        }
    }

    override fun onPaidEvent(adValue: AdValue) {
        val loader = state as InterstitialLoader
        AdEvents.reportPaid(target as Context, adValue, loader.unitId,
            if (loader.interstitialAd.responseInfo != null) loader.interstitialAd.responseInfo.a() else "", "AdmobInterstitial", loader.label)
    }

    override fun getTagsByWorkSpecId(workSpecId: String?): ArrayList<String?> {
        val statement = SqlQuery.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        if (workSpecId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, workSpecId)
        }
        val database: Database = target as WorkDatabase_Impl
        database.checkThread()
        val cursor = database.query(statement)
        try {
            val tags = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                tags.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
            return tags
        } finally { cursor.close(); statement.release() }
    }
