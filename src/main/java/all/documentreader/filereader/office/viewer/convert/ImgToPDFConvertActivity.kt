/*
 * Shows the images held in SingleToolViewModel's toolData, lets the user set the PDF name, and on
 * convert queues one ConvertPageTask per image on a fixed two-thread pool. All the page tasks
 * share one ImageToPdfTask, one PdfDocumentWriter and the same list, total and file name. Progress
 * goes to the ConvertDialog through updateProgress. startConvert then leads to openSuccessScreen,
 * which launches PdfConvertSuccessActivity with the first entry in ConvertRepository and finishes
 * this screen. If convertOnResume is set, onResume runs that step once, and onDestroy cancels
 * whatever task is current.
 */
package all.documentreader.filereader.office.viewer.convert

import all.documentreader.filereader.office.viewer.R
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.convert.pdf.BaseDocActivity
import app.convert.pdf.ConvertSupplier
import app.convert.pdf.ImgToPdfResumeLambda
import app.imageconvert.ConvertPageTask
import app.imageconvert.ImageToPdfTask
import app.viewmodel.SingleToolViewModel
import dialogs.ConvertDialog
import io.cache.ConvertRepository
import io.cache.TaskState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import pdfdoc.PdfDocumentWriter
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Images to PDF, second step: the chosen images and the file name; "convert" writes one page per
 * image, with a progress dialog, then opens [PdfConvertSuccessActivity].
 */
class ImgToPDFConvertActivity : BaseDocActivity() {

    @JvmField var convertType = 0
    @JvmField var sourceName = ""
    @JvmField var job: Job? = null
    @JvmField var permissionRequested = false
    @JvmField var permissionPending = false
    /** The PDF is written and the success screen may open. */
    @JvmField var ready = false
    @JvmField var convertOnResume = false
    @JvmField var convertOnDismiss = false
    @JvmField var outputPath: String? = null
    private var convertTask: ImageToPdfTask? = null
    private var nameInput: EditText? = null
    private var countText: TextView? = null

    val isPausedState: Boolean get() = isPaused
    @JvmField val mainHandler: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }
    val viewModel: SingleToolViewModel by lazy { ConvertSupplier(this, 1).invoke() as SingleToolViewModel }
    @get:JvmName("getProgressDialogLazy")
    val progressDialog: ConvertDialog by lazy { ImgToPdfResumeLambda(this, 1).invoke() as ConvertDialog }

    fun getProgressDialog(): ConvertDialog = progressDialog
    /** The failure message dialog, made at the first failed conversion (worker.TaskDispatcher). */
    var uiState: app.dialog3.ConfirmDialog? = null

    /** Logs a conversion event with the screen's convert type. */
    fun logFileName(event: String) = app.util4.CommonUtils.logEvent(event, getTypeName())

    fun loadingDialog(): ConvertDialog = progressDialog
    fun getConvertTask(): ImageToPdfTask? = convertTask
    fun getTypeName(): String = convertType.toString()

    override fun getLayoutId(): Int = R.layout.activity_img_to_pdf_convert

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields already hold them during it; a
        // missing extra leaves 0 and an empty name.
        convertType = intent?.getIntExtra(EXTRA_TYPE, 0) ?: 0
        sourceName = intent?.getStringExtra(ImgToPDFChooseActivity.EXTRA_FROM) ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        findViewById<View>(R.id.convert_back)?.setOnClickListener { onBackPressed() }
        nameInput = findViewById(R.id.convert_file_name)
        countText = findViewById(R.id.convert_page_count)
        findViewById<View>(R.id.convert_start)?.setOnClickListener { convert() }
        findViewById<View>(R.id.convert_add_more)?.setOnClickListener {
            ImgToPDFChooseActivity.start(convertType, this)
        }
    }

    override fun initData() {
        // The default name from ConvertSupplier(this, 0) is shown without ".pdf"; convert adds the
        // suffix back.
        nameInput?.setText((ConvertSupplier(this, 0).invoke() as String).removeSuffix(".pdf"))
        // The page count follows toolData; a null list shows 0.
        viewModel.toolData.observe(this) { list ->
            countText?.text = getString(R.string.img_to_pdf_page_count, list?.size ?: 0)
        }
    }

    /** The images handed on, in order (the chooser hands on only usable ones; the scan's pages carry no size). */
    private fun pages(): ArrayList<TaskState> =
        ArrayList(viewModel.toolData.value ?: emptyList())

    /** Writes one page per image on a small pool; [ImageToPdfTask] reports the file. */
    fun convert() {
        val items = pages()
        // With no images nothing is queued and no dialog appears.
        if (items.isEmpty()) return
        // An empty or all-space name falls back to the default; "Report" becomes "Report.pdf" and
        // "a.pdf" stays as it is.
        var name = nameInput?.text?.toString()?.trim().orEmpty()
        if (name.isEmpty()) name = ConvertSupplier(this, 0).invoke() as String
        if (!name.endsWith(".pdf")) name += ".pdf"
        // A task left from an earlier tap is cancelled before convertTask is replaced.
        convertTask?.cancelAll()
        val task = ImageToPdfTask()
        task.activity = this
        // Two fixed threads and an unbounded queue: every page is queued at once, and at most two
        // run at a time.
        val pool = ThreadPoolExecutor(2, 2, 30L, TimeUnit.SECONDS, LinkedBlockingQueue())
        task.executor = pool
        convertTask = task
        progressDialog.show()
        progressDialog.updateProgress(0, items.size)
        // This one writer is handed to every page task along with its index i, the total and the
        // full list.
        val writer = PdfDocumentWriter()
        items.forEachIndexed { i, state ->
            pool.execute(ConvertPageTask(task, this, writer, i, state, items.size, items, name, this))
        }
    }

    fun startConversion() = convert()

    fun updateProgress(done: Int, total: Int) {
        progressDialog.updateProgress(done, total)
    }

    /** The PDF is written: on to the success screen, now or once this screen is back. */
    fun startConvert() {
        // openSuccessScreen clears this flag again straight away.
        ready = true
        openSuccessScreen()
    }

    fun openSuccessScreen() {
        ready = false
        // If ConvertRepository has no converted files, nothing opens and the screen stays.
        val entry = ConvertRepository.getConvertedFiles().firstOrNull() ?: return
        PdfConvertSuccessActivity.launch(this, entry.path, convertType, 0, entry.path)
        finish()
    }

    override fun onResume() {
        super.onResume()
        if (convertOnResume) {
            // The flag is cleared first, so each time it is set yields exactly one startConvert.
            convertOnResume = false
            startConvert()
        }
    }

    override fun onDestroy() {
        // The current conversion task, if there is one, is cancelled before the activity is torn
        // down.
        convertTask?.cancelAll()
        super.onDestroy()
    }

    /** Drops the images copied for this conversion. */
    class ClearCacheTask(val activity: ImgToPDFConvertActivity, val completion: Any?) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // Removes the "picked" folder under cacheDir together with everything in it.
            File(activity.cacheDir, "picked").deleteRecursively()
        }
    }

    companion object {
        @JvmField val companion: Companion = this
        const val EXTRA_TYPE = "type"
    }
}
