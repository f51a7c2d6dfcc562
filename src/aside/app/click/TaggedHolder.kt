// Put aside from src/main/java/app/click/TaggedHolder.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 3
import actions.ActionListener
import adconfig.AdConsent
import all.documentreader.filereader.office.viewer.ad.AdController

// ---- first commit, from line 10
import analytics.Preferences
import analytics.ServiceContext
import analytics.ServiceProvider
import android.content.Context

// ---- first commit, from line 59
import core.AppGlobals
import dialogs.DialogListener
import document.Document
import drawing.PaintPool
import editor.EditorView
import editor.Highlight
import gdpr.ConsentManager
import iapgoogle.GoogleBillingManager
import inject.ValueProvider
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import lib.android.wps.ss.control.Spreadsheet
import lib.android.wps.system.SystemControl
import listeners.ResultListener
import loading.SequenceLoader
import logging.LogUtil
import permission.PermissionHelper
import playback.LoadPosition
import provision.SourceProvider
import registry.Handle
import registry.Registration
import registryapi.HandleSource
import registryowner.RegistryOwner
import shape.ShapeItem
import shape.TextBox
import sheetlayout.SheetGeometry
import sheetmodel.Workbook
import sheettable.Table
import sheetview.SheetView
import startup.StepController
import textmatch.TextMatch
import tracking.Tracker
import view.PageItem

// ---- first commit, from line 334

    fun drawHighlights(canvas: Canvas) {
        // The colour of the paint taken from PaintPool.instance is saved here. Later it is put
        // back together with canvas.restore(), so the colours that drawBorders sets on the paint
        // do not last past this call.
        val paint: Paint = PaintPool.instance.obtain()
        val color: Int = paint.color
        canvas.save()
        val sheetView = target as SheetView
        val sheet = sheetView.sheet
        val styles = sheet.workbook.tableStyles
        val tableList = sheet.tables
        // A null table list becomes a null array. The whole loop is then skipped, as it is when
        // the workbook has no table styles.
        val tables: Array<Table>? = if (tableList != null) (tableList as ArrayList<Table>).toTypedArray() else null
        if (tables != null && styles != null) {
            for (table in tables) {
                if (table.showHeaderRow) {
                    val headerStyleId = table.headerStyleId
                    // A header is drawn only if its main or alternate style id is non-negative.
                    // getStyle is still called with both ids, and only non-null results are drawn.
                    // Both use the same rectangle: the first row of the range, from its first to
                    // its last column. The alternate style is drawn second, so its borders lie
                    // over the main ones.
                    if (headerStyleId >= 0 || table.headerAltStyleId >= 0) {
                        val workbook = sheetView.sheet.workbook
                        val range = table.range
                        val style = styles.getStyle(headerStyleId)
                        val altStyle = styles.getStyle(table.headerAltStyleId)
                        val rectF = SheetGeometry.instance.getRowRect(sheetView, range.firstRow, range.firstColumn, range.lastColumn)
                        if (style != null) {
                            drawBorders(canvas, paint, workbook, style, rectF)
                        }
                        if (altStyle != null) {
                            drawBorders(canvas, paint, workbook, altStyle, rectF)
                        }
                    }
                }
                // The total row works like the header branch but uses range.lastRow. With range
                // rows 2 to 9, the header strip is row 2 and the total strip is row 9.
                if (table.showTotalRow) {
                    val totalStyleId = table.totalStyleId
                    if (totalStyleId >= 0 || table.totalAltStyleId >= 0) {
                        val workbook = sheetView.sheet.workbook
                        val range = table.range
                        val style = styles.getStyle(totalStyleId)
                        val altStyle = styles.getStyle(table.totalAltStyleId)
                        val rectF2 = SheetGeometry.instance.getRowRect(sheetView, range.lastRow, range.firstColumn, range.lastColumn)
                        if (style != null) {
                            drawBorders(canvas, paint, workbook, style, rectF2)
                        }
                        if (altStyle != null) {
                            drawBorders(canvas, paint, workbook, altStyle, rectF2)
                        }
                    }
                }
                // The body style uses the rectangle of the whole range, not a single row. It is
                // drawn after the header and total rows of the same table.
                if (table.bodyStyleId >= 0) {
                    val rectF3 = SheetGeometry.instance.getRangeRect(sheetView, table.range)
                    drawBorders(canvas, paint, sheetView.sheet.workbook, styles.getStyle(table.bodyStyleId), rectF3)
                }
            }
        }
        paint.color = color
        canvas.restore()
    }

    /**
     * Each of the four edges is drawn as a thin filled rectangle, and only when the style has that
     * border set (its getter returns non-zero). Left and right edges are compared with
     * columnHeader.size; top and bottom edges are compared with rowHeader.size. For example, with
     * rect.left = 40 and a column header size of 50, the left border is skipped, while a right
     * edge at 120 is still drawn.
     */
    fun drawBorders(
        canvas: Canvas,
        borderPaint: Paint,
        dataSet: Workbook,
        e: CellStyle,
        rect: RectF
    ) {
        val left = rect.left
        val sheetView = target as SheetView
        // The border thickness is 1.0f. Vertical borders grow rightwards from their edge and
        // horizontal borders grow downwards, so each border sits inside or just past the
        // rectangle.
        val cap: Float = 1.0f
        // Borders are skipped where they would overlap the row and column headers.
        if (left > sheetView.columnHeader.size && e.getLeftBorder() != 0) {
            // ensureBorders is called in each branch before e.borders is read for that edge's
            // colour index.
            e.ensureBorders()
            borderPaint.color = dataSet.getColor(e.borders.left.colorIndex, false)
            val x = rect.left
            canvas.drawRect(x, rect.top, x + cap, rect.bottom, borderPaint)
        }
        if (rect.top > sheetView.rowHeader.size && e.getTopBorder() != 0) {
            e.ensureBorders()
            borderPaint.color = dataSet.getColor(e.borders.top.colorIndex, false)
            val x = rect.left
            val top = rect.top
            canvas.drawRect(x, top, rect.right, top + cap, borderPaint)
        }
        if (rect.right > sheetView.columnHeader.size && e.getRightBorder() != 0) {
            e.ensureBorders()
            borderPaint.color = dataSet.getColor(e.borders.right.colorIndex, false)
            val right = rect.right
            canvas.drawRect(right, rect.top, right + cap, rect.bottom, borderPaint)
        }
        if (rect.bottom > sheetView.rowHeader.size && e.getBottomBorder() != 0) {
            e.ensureBorders()
            borderPaint.color = dataSet.getColor(e.borders.bottom.colorIndex, false)
            val x = rect.left
            val bottom = rect.bottom
            canvas.drawRect(x, bottom, rect.right, bottom + cap, borderPaint)
        }
    }

    /**
     * Returns three possible states: null when the key is absent, so a caller can tell "not
     * configured" apart from an explicit true or false.
     */
    fun isSessionsEnabled(): Boolean? {
        val bundle = target as Bundle
        return if (bundle.containsKey("firebase_sessions_enabled")) bundle.getBoolean("firebase_sessions_enabled") else null
    }

    /**
     * The consent status is read from the consent info. If that info is missing or any throwable
     * is raised, the status falls back to 0. consentGranted is true only for statuses 3 and 1.
     * Then the references held by ConsentManager are dropped and step 4 of the StepController is
     * completed with true. Finally the global callback is cleared, so a second call does not
     * complete the step again.
     */
    fun finishConsentFlow() {
        AppGlobals.isRequestingConsent = false
        val activity = target as SplashActivity
        ConsentManager.getInstance()
        var consentStatus: Int
        try {
            val info = com.google.android.gms.internal.consent_sdk.zza.zza(activity).zzb()
            consentStatus = if (info != null) info.getConsentStatus() else 0
        } catch (e1: Throwable) {
            e1.printStackTrace()
            consentStatus = 0
        }
        AdConsent.consentGranted = consentStatus == 3 || consentStatus == 1
        val manager = ConsentManager.getInstance()
        manager.consentForm = null
        manager.consentInfo = null
        manager.formListener = null
        ConsentManager.loadListener = null
        val callback = AppGlobals.consentCallback
        if (callback != null) {
            (callback.controller as StepController).complete(4, true)
        }
        AppGlobals.consentCallback = null
    }

    private fun noop() {}

    /**
     * getPreferences and getUtils pass the field through zzhj.b before returning it.
     * checkOnSchedulerThread, getEventService and getEventLogger use zzhj.d instead.
     */
    fun getPreferences(): Preferences {
        val h = (target as zzhj).h
        zzhj.b(h)
        return h
    }

    fun getUtils(): zznp {
        val l = (target as zzhj).l
        zzhj.b(l)
        return l
    }

    fun checkOnSchedulerThread() {
        val j = (target as zzhj).j
        zzhj.d(j)
        adapter.P()
    }

    /**
     * Only a null or empty origin is accepted. Any other origin throws before anything is logged.
     * The event is always recorded under the fixed origin "auto" and the name "_err", stamped with
     * the current wall-clock time.
     */
    override fun reportEvent(origin: String?, eventName: String?, params: Bundle?) {
        val empty = TextUtils.isEmpty(origin)
        val scion = target as zziv
        if (!empty) {
            throw IllegalStateException("Unexpected call on client side")
        }
        scion.h0("auto", "_err", params, true, true, System.currentTimeMillis())
    }

    /**
     * The response code comes from the result intent. It is sent to the activity's receiver with
     * the intent's extras, which are null when there is no intent. The message is logged unless
     * the resultCode is -1 (Activity.RESULT_OK) and the responseCode is 0. The activity finishes
     * in every case.
     */
    override fun g(o: Any?) {
        val result = o as androidx.activity.result.a_2
        val activity = target as ProxyBillingActivityV2
        val data = result.b
        val responseCode = com.google.android.gms.internal.play_billing.zzb.zze(data, "ProxyBillingActivityV2").a
        val receiver = activity.d
        receiver?.send(responseCode, data?.extras)
        val resultCode = result.a
        if (resultCode != -1 || responseCode != 0) {
            com.google.android.gms.internal.play_billing.zzb.zzk(
                "ProxyBillingActivityV2",
                "External offer dialog finished with resultCode: $resultCode and billing's responseCode: $responseCode"
            )
        }
        activity.finish()
    }

    override fun getControl(): SystemControl {
        return (target as Spreadsheet).control
    }

    /**
     * This holder exposes no document, highlight or text box, and its edit type is always 1.
     * Callers must handle the null returns.
     */
    override fun getDocument(): Document? {
        return null
    }

    override fun getEditType(): Byte {
        return 1
    }

    override fun getHighlight(): Highlight? {
        return null
    }

    override fun getTextBox(): TextBox? {
        return null
    }

    /**
     * The new position is forwarded to every loader in the array, in array order.
     */
    override fun reevaluateBuffer(positionUs: Long) {
        for (loader in target as Array<SequenceLoader>) {
            loader.reevaluateBuffer(positionUs)
        }
    }

    // Long.MIN_VALUE marks a loader that has reached the end of its source.
    override fun getNextLoadPositionUs(): Long {
        // Returns the smallest next load position among loaders that have not ended. If every
        // loader has ended, or the array is empty, the result is Long.MIN_VALUE. For example,
        // positions [500, MIN_VALUE, 300] give 300, and [MIN_VALUE, MIN_VALUE] give MIN_VALUE.
        var min = Long.MAX_VALUE
        for (loader in target as Array<SequenceLoader>) {
            val position = loader.getNextLoadPositionUs()
            if (position != Long.MIN_VALUE) {
                min = Math.min(min, position)
            }
        }
        return if (min == Long.MAX_VALUE) Long.MIN_VALUE else min
    }

    /**
     * Each round finds the earliest next load position. Loaders at that position, and loaders
     * already at or behind the playback position, are asked to continue. Rounds repeat while any
     * loader reports progress. For example, with loaders at 300 and 800 and playback at 500, only
     * the first loads in the first round. The result is true if any round made progress.
     */
    override fun continueLoading(loadPosition: LoadPosition): Boolean {
        var madeProgress = false
        var madeProgressThisRound: Boolean
        do {
            val nextLoadPositionUs = getNextLoadPositionUs()
            if (nextLoadPositionUs == Long.MIN_VALUE) {
                return madeProgress
            }
            val loaders = target as Array<SequenceLoader>
            madeProgressThisRound = false
            for (loader in loaders) {
                val loaderPositionUs = loader.getNextLoadPositionUs()
                val alreadyBehind = loaderPositionUs != Long.MIN_VALUE && loaderPositionUs <= loadPosition.playbackPositionUs
                if (loaderPositionUs == nextLoadPositionUs || alreadyBehind) {
                    madeProgressThisRound = madeProgressThisRound or loader.continueLoading(loadPosition)
                }
            }
            madeProgress = madeProgress or madeProgressThisRound
        } while (madeProgressThisRound)
        return madeProgress
    }

    /**
     * Returns true as soon as any loader reports that it is loading, and false for an empty array.
     */
    override fun isLoading(): Boolean {
        for (loader in target as Array<SequenceLoader>) {
            if (loader.isLoading()) {
                return true
            }
        }
        return false
    }

    /**
     * An IOException from locate counts as not found. Status 4 with no match becomes 8. Any other
     * status with a match becomes 4. For example, 2 with a match gives 4, 4 without a match gives
     * 8, and 2 without a match stays 2. locate runs a second time for the else branch.
     */
    override fun adjustStatus(status: Int, packName: String?): Int {
        var result = status
        val locator = (target as StatusHelper).locator
        var found = false
        try {
            if (locator.locate(packName) != null) {
                found = true
            }
        } catch (e1: IOException) {
        }
        if (!found && result == 4) {
            result = 8
        } else {
            try {
                if (locator.locate(packName) != null && result != 4) {
                    result = 4
                }
            } catch (e1: IOException) {
            }
        }
        return result
    }

    override fun getHandle(): Handle {
        return target as Registration
    }

    /**
     * Uses the same rule as getNextLoadPositionUs: ended loaders are skipped, and Long.MIN_VALUE
     * is returned when none remain.
     */
    override fun getBufferedPositionUs(): Long {
        var min = Long.MAX_VALUE
        for (loader in target as Array<SequenceLoader>) {
            val position = loader.getBufferedPositionUs()
            if (position != Long.MIN_VALUE) {
                min = Math.min(min, position)
            }
        }
        return if (min == Long.MAX_VALUE) Long.MIN_VALUE else min
    }

    override fun getContext(): Context = (target as zzhj).a

    override fun getMeasurementManager(): zzab = (target as zzhj).f

    override fun getEventService(): zzhc {
        val j = (target as zzhj).j
        zzhj.d(j)
        return j
    }

    override fun getEventLogger(): zzfw {
        val i = (target as zzhj).i
        zzhj.d(i)
        return i
    }

    override fun getClock(): Clock = (target as zzhj).n

    fun hasResult(): Boolean {
        val connection = (target as zabe).d
        return connection != null && connection.f()
    }

    /**
     * The failure is logged and recorded as "sgf", with its message and the current retry count. A
     * retry (F0) happens only while the zzkf flag is on and B is unset. The counter is incremented
     * on each such failure, and F0 runs only while the value before the increment is below the
     * zzkg limit. For example, with a limit of 2, the failures seen at counts 0 and 1 retry and
     * the third does not.
     */
    override fun zza(th: Throwable) {
        zzv.D.h.zzw(th, "SignalGeneratorImpl.initializeWebViewForSignalCollection")
        val signalGenerator = target as zzau
        val retryCount = signalGenerator.C
        zzaa.d(
            signalGenerator.k,
            "sgf",
            Pair("sgf_reason", th.message),
            Pair("se", "query_g"),
            Pair("ad_format", "BANNER"),
            Pair("rtype", Integer.toString(6)),
            Pair("scar", "true"),
            Pair("sgi_rn", Integer.toString(retryCount.get()))
        )
        zzo.e("Failed to initialize webview for loading SDKCore. ", th)
        val zzkf = zzbde.zzkf
        val flags = zzbd.d
        if ((flags.c.zzb(zzkf) as Boolean) && !signalGenerator.B.get()) {
            val andIncrement = retryCount.getAndIncrement()
            val zzkg = zzbde.zzkg
            if (andIncrement < (flags.c.zzb(zzkg) as Int)) {
                signalGenerator.F0()
            }
        }
    }

    /**
     * Success is recorded as "sgs" only while the zzkf flag is on. Setting B afterwards stops any
     * later failure callback from retrying.
     */
    override fun zzb(result: Any?) {
        zzo.b("Initialized webview successfully for SDKCore.")
        val zzkf = zzbde.zzkf
        if (zzbd.d.c.zzb(zzkf) as Boolean) {
            val signalGenerator = target as zzau
            zzaa.d(
                signalGenerator.k,
                "sgs",
                Pair("se", "query_g"),
                Pair("ad_format", "BANNER"),
                Pair("rtype", Integer.toString(6)),
                Pair("scar", "true"),
                Pair("sgi_rn", Integer.toString(signalGenerator.C.get()))
            )
            signalGenerator.B.set(true)
        }
    }

    companion object {
        // Only a single consent character is decoded; anything else stays uninitialized.
        @JvmStatic
        fun fromConsentCode(s: String?): TaggedHolder {
            // For example, both "" and "ab" give UNINITIALIZED, and null does too. A
            // single-character string is decoded by zzin.b from its first character.
            val status: zzim = if (!TextUtils.isEmpty(s) && s!!.length <= 1) zzin.b(s[0]) else zzim.UNINITIALIZED
            return TaggedHolder(status, 15)
        }
    }
