package app.work.dao

import app.common.Holder
import app.connect.Connector
import app.db.Database
import app.db.SqlQuery
import app.dispatch.DispatchRunnable
import app.provider.ComponentHelper
import app.provider.ResultHolder
import app.provider.ResultListener
import app.queue.QueuedTask
import app.refs.ControllerRef
import app.reports.ReportController
import app.startup.StartupTask
import app.tasks.PendingTasks
import app.tasks4.AdResult
import app.tasks4.ContextHolder
import app.tasks4.InstanceRegistry
import app.tasks4.StateReader
import app.tasks4.StateSession
import app.ui.callback.ViewCallback
import app.util.IndexedFactory
import app.util.StringUtils
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity

import android.content.ComponentName
import android.content.Context
import android.util.Log

import androidx.work.impl.WorkDatabase_Impl

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.measurement.internal.zzmh
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks

import com.obrobex.admob.AdEvents
import com.obrobex.admob.InterstitialLoader

import app.util4.WorkToken

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor

// One class serving several roles; kind selects which role an instance plays.
class WorkDatabaseHelper : ConfirmDialog, TagDao, OnCompleteListener<Any?>, ResultListener,
    OnPaidEventListener, ViewCallback, SuccessContinuation<Any?, Any?> {
    val kind: Int
    var target: Any? = null   // meaning depends on kind
    var state: Any? = null    // meaning depends on kind

    constructor(kind: Int) { this.kind = kind }
    constructor(kind: Int, target: Any?, state: Any?) { this.kind = kind; this.target = target; this.state = state }
    constructor(kind: Int, state: Any?, target: Any?, @Suppress("UNUSED_PARAMETER") flag: Boolean) {
        this.kind = kind; this.state = state; this.target = target
    }

    constructor(state: zzmh) {
        this.kind = 7
        this.state = state
    }

    constructor(target: ThreadPoolExecutor) {
        this.kind = 13
        this.target = target
        this.state = ConcurrentLinkedDeque<QueuedTask>()
    }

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

    override fun dismiss() {}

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

    fun clearAll() {
        for (runnable in state as ConcurrentLinkedDeque<QueuedTask>) {
            (target as ThreadPoolExecutor?)?.remove(runnable)
        }
        (state as ConcurrentLinkedDeque<QueuedTask>).clear()
    }

    fun containsKey2(key: WorkKey): Boolean {
        val map = state as LinkedHashMap<WorkKey, Any?>
        return synchronized(target!!) { map.containsKey(key) }
    }

    fun enqueue(task: QueuedTask) {
        (state as ConcurrentLinkedDeque<QueuedTask>).add(task)
        (target as ThreadPoolExecutor?)?.execute(DispatchRunnable(15, task, this))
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
    }

    fun cancelAll() {
        for (task in state as ConcurrentLinkedDeque<QueuedTask>) {
            task.cancelled = true
        }
    }

    override fun reload() {
        val message = StringUtils.join("", "")
        (target as ObvaLiaActivity).updateResult(message)
        (state as Function0<*>).invoke()
    }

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
            if (loader.interstitialAd.responseInfo != null) loader.interstitialAd.responseInfo.responseId else "", "AdmobInterstitial", loader.label)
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
}
