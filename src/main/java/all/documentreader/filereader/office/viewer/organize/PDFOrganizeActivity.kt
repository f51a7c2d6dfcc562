package all.documentreader.filereader.office.viewer.organize

import all.documentreader.filereader.office.viewer.R
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.pdfeditor.ZjPDFCore
import model.ColorOption
import model.Highlight
import repository.PdfRepository

/**
 * Organizes a PDF's pages: shows them as a grid, inserts blank pages or other files' pages at a
 * place, undoes the last change and saves, all on the PDF core that [PdfRepository] holds.
 */
class PDFOrganizeActivity : BaseActivity() {

    /** The pages the grid shows, by index; [clear] forgets them. */
    class OrganizeViewModel : ViewModel() {
        val pages = MutableLiveData<List<Int>>(emptyList())

        fun clear() {
            pages.postValue(emptyList())
        }
    }

    /** Draws each page of the core as a thumbnail with its number. */
    inner class PageAdapter : RecyclerView.Adapter<PageAdapter.Holder>() {
        val pages = ArrayList<Int>()

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val thumb: ImageView = view.findViewById(R.id.iv_organize_page)
            val number: TextView = view.findViewById(R.id.tv_organize_page_number)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(layoutInflater.inflate(R.layout.item_organize_page, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val page = pages[position]
            holder.number.text = (page + 1).toString()
            // a tap shows the page in the preview; a long press resizes or recolours it (PDFPageOrganizeActivity)
            holder.itemView.setOnClickListener {
                startActivity(Intent(this@PDFOrganizeActivity, PdfOrganizePagePreviewActivity::class.java)
                    .putExtra(PdfOrganizePagePreviewActivity.EXTRA_START_PAGE, page))
            }
            holder.itemView.setOnLongClickListener {
                PdfRepository.selectedPages = listOf(page)
                startActivity(Intent(this@PDFOrganizeActivity, PDFPageOrganizeActivity::class.java))
                true
            }
            holder.thumb.setImageBitmap(null)
            val core = PdfRepository.core ?: return
            launch {
                val bitmap = withContext(Dispatchers.IO) { renderThumb(core, page) }
                if (holder.bindingAdapterPosition == position) holder.thumb.setImageBitmap(bitmap)
            }
        }

        override fun getItemCount(): Int = pages.size
    }

    val viewModel: OrganizeViewModel by lazy { ViewModelProvider(this)[OrganizeViewModel::class.java] }
    var pageAdapter: PageAdapter? = null
    var loadingDialog: Dialog? = null
    var hintView: View? = null
    var hintOverlay: View? = null
    var isProcessing = false
    var isPickerShowing = false
    var isFilePicked = false
    var isHintShowing = false
    var filePath = ""

    override fun getLayoutId(): Int = R.layout.activity_pdf_organize

    override fun initViews() {
        findViewById<View>(R.id.iv_organize_back).setOnClickListener { finish() }
        hintView = findViewById(R.id.tv_organize_hint)
        hintOverlay = findViewById(R.id.organize_hint_overlay)
        hintOverlay?.setOnClickListener { OrganizeCallbacks(this).onConfirm() }
        isHintShowing = hintView?.visibility == View.VISIBLE
        val adapter = PageAdapter()
        pageAdapter = adapter
        val list: RecyclerView = findViewById(R.id.rv_organize_pages)
        list.layoutManager = GridLayoutManager(this, 3)
        list.adapter = adapter
        findViewById<View>(R.id.btn_organize_undo).setOnClickListener { undo() }
        findViewById<View>(R.id.btn_organize_save).setOnClickListener { save() }
        // a blank page after the selected page: the plainest page (that page's size in millimetres, white, no lines)
        findViewById<View>(R.id.btn_organize_blank).setOnClickListener {
            val at = selectedPage()
            val size = PdfRepository.core?.getPageSize(at) ?: return@setOnClickListener
            val page = PdfRepository.BlankPage(ColorOption.WHITE, PdfRepository.Size(PointF(size.x * 25.4f / 72f, size.y * 25.4f / 72f)), PdfRepository.Style(0))
            insertBlankPages(at, PdfRepository.BlankPageRequest(page, 1, 1))
        }
        findViewById<View>(R.id.btn_organize_add_file).setOnClickListener { pdfPicker.launch(arrayOf("application/pdf")) }
        viewModel.pages.observe(this) { pages ->
            adapter.pages.clear()
            adapter.pages.addAll(pages)
            adapter.notifyDataSetChanged()
        }
    }

    override fun initData() {
        filePath = intent.getStringExtra(EXTRA_PATH) ?: ""
        findViewById<TextView>(R.id.tv_organize_title).text = java.io.File(filePath).name
        launch {
            val core = withContext(Dispatchers.IO) {
                PdfRepository.core ?: ZjPDFCore(this@PDFOrganizeActivity, filePath).takeIf { !it.needsPassword() }
            }
            if (core == null || core.countPages() == 0) {
                Toast.makeText(this@PDFOrganizeActivity, R.string.pdf_open_failed, Toast.LENGTH_SHORT).show()
                finish()
                return@launch
            }
            PdfRepository.core = core
            WaitForFile(this@PDFOrganizeActivity, filePath).run()
            loadPages(core)
        }
    }

    /** The page inserts go after: the last chosen page (a long press or the preview's select), else the last page. */
    fun selectedPage(): Int = PdfRepository.selectedPages.lastOrNull() ?: (pageAdapter!!.pages.size - 1)

    /** The system's document picker: the picked PDF is copied to the cache, as the viewer opens a picked document, and its pages go after the selected page. */
    val pdfPicker = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri == null) return@registerForActivityResult
        launch {
            val copy = withContext(Dispatchers.IO) {
                java.io.File.createTempFile("insert", ".pdf", cacheDir).also { file ->
                    contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
                }
            }
            insertFiles(selectedPage() + 1, 0, arrayListOf(Highlight().apply { path = copy.path }))
        }
    }

    /** Back from the page size and colour screen (or the preview): the grid draws its thumbnails again. */
    override fun onRestart() {
        super.onRestart()
        PdfRepository.core?.let { loadPages(it) }
    }

    fun loadPages(core: ZjPDFCore) {
        viewModel.pages.value = (0 until core.countPages()).toList()
    }

    /** Inserts the blank pages [request] describes after page [at]. */
    fun insertBlankPages(at: Int, request: PdfRepository.BlankPageRequest) {
        if (isProcessing) return
        isProcessing = true
        val waiting = Job()
        launch { InsertBlankPagesJob(this@PDFOrganizeActivity, at, waiting, request).run() }
    }

    /** Inserts the pages of the chosen files at [at]; [position] is handed on as the count the toast tells (0: none). */
    fun insertFiles(at: Int, position: Int, files: ArrayList<Highlight>) {
        if (isProcessing) return
        isProcessing = true
        val waiting = Job()
        launch { InsertFilesJob(this@PDFOrganizeActivity, at, position, waiting, files).run() }
    }

    fun undo() {
        if (isProcessing) return
        launch {
            if (UndoTask(this@PDFOrganizeActivity).run()) PdfRepository.core?.let { loadPages(it) }
        }
    }

    fun save() {
        val core = PdfRepository.core ?: return
        launch {
            val saved = withContext(Dispatchers.IO) { core.save() }
            Toast.makeText(this@PDFOrganizeActivity, if (saved) R.string.organize_saved else R.string.organize_save_failed, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        if (isFinishing) launch { ClearPagesTask(this@PDFOrganizeActivity).run() }
        // the next organize opens its own file
        if (isFinishing) PdfRepository.core = null
        super.onDestroy()
    }

    private fun renderThumb(core: ZjPDFCore, page: Int): Bitmap? {
        val size = core.getPageSize(page) ?: return null
        val width = THUMB_WIDTH
        val height = (width * size.y / size.x).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        core.drawPageWithoutFreeText(bitmap, page, width, height, 0, 0, width, height, null)
        return bitmap
    }

    companion object {
        const val EXTRA_PATH = "organize_path"
        private const val THUMB_WIDTH = 240

        @JvmStatic
        fun start(context: Context, path: String) {
            context.startActivity(Intent(context, PDFOrganizeActivity::class.java).putExtra(EXTRA_PATH, path))
        }

        /** Shows the pages after an insert: the grid reloads and scrolls to [at]; [count] pages were added. */
        @JvmStatic
        fun showInsertedPages(activity: PDFOrganizeActivity, at: Int, count: Int) {
            val core = PdfRepository.core ?: return
            activity.loadPages(core)
            activity.findViewById<RecyclerView>(R.id.rv_organize_pages)?.scrollToPosition(at.coerceAtLeast(0))
            if (count > 0) {
                Toast.makeText(activity, activity.resources.getQuantityString(R.plurals.organize_pages_inserted, count, count), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
