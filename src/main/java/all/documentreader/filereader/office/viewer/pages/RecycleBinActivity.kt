/*
 * Keeps the deleted files in dataList and shows them through BinAdapter, whose rows call back into
 * onItemClick and onItemLongClick. Select mode lives in the adapter's selectionMode flag and in
 * each item's isChecked; setSelectMode clears every check when leaving the mode, and
 * refreshSelectionState derives the title, the select-all mark and both bottom buttons from the
 * checked count. reload runs the load step and then hands a handler whether dataList is empty. The
 * delete callback and onRecoverFinished leave select mode and reload, so the list shows the bin's
 * files again. RecoverProgress owns the blocking progress dialog and the result toasts.
 */
package all.documentreader.filereader.office.viewer.pages

import R.RecycleBinActionHandler
import R.RecycleBinClickHandler
import R.RecycleBinLoadData
import R.RecycleBinRecoverTask
import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ActionDispatcher
import app.dialog.ClickHandler
import app.dialog.FileRecycleDeleteConfirmDialog
import app.dialog.ItemListener
import app.dialog.ResultListener
import app.ui.actions.UiActionHandler
import app.ui2.BaseActivity
import kotlinx.coroutines.launch
import model.FileItem

/**
 * The recycle bin: the files deleted in the app wait here for 30 days. Lists them with the days
 * left, restores or deletes for good one file (item dialog) or the selected ones (bottom bar).
 */
class RecycleBinActivity : BaseActivity() {

    companion object {
        const val REQUEST_CODE = 1010
        const val EXTRA_FROM = "from"

        /** Opens the bin; [from] tells which screen opened it. */
        @JvmStatic
        fun start(from: Int, activity: Activity) {
            val intent = Intent(activity, RecycleBinActivity::class.java).putExtra(EXTRA_FROM, from)
            // Started for a result, so the opening screen's onActivityResult runs with
            // REQUEST_CODE when the bin closes.
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    val dataList = ArrayList<FileItem>()
    var adapter: BinAdapter? = null
    var contentView: RecyclerView? = null
    var emptyView: View? = null
    var shadowView: View? = null
    var adContainer: ViewGroup? = null
    var bannerShown = false
    var isRecovering = false
    val progressHelper = RecoverProgress(this)

    private var selectAllView: View? = null
    private var bottomBar: View? = null
    private var titleView: TextView? = null

    override fun getLayoutId() = R.layout.activity_recycle_bin

    override fun initViews() {
        titleView = findViewById(R.id.tv_recycle_title)
        contentView = findViewById(R.id.rv_recycle_bin)
        emptyView = findViewById(R.id.ll_recycle_empty)
        shadowView = findViewById(R.id.v_recycle_shadow)
        adContainer = findViewById(R.id.fl_recycle_ad)
        selectAllView = findViewById(R.id.iv_recycle_select_all)
        bottomBar = findViewById(R.id.ll_recycle_bottom)
        findViewById<View>(R.id.iv_recycle_back).setOnClickListener { onBackPressed() }
        selectAllView?.setOnClickListener(ClickHandler(this, 24))
        findViewById<View>(R.id.btn_recycle_restore).setOnClickListener { UiActionHandler(this, 6).invoke(it) }
        findViewById<View>(R.id.btn_recycle_delete).setOnClickListener { RecycleBinClickHandler(this, 1).invoke(it) }
        val binAdapter = BinAdapter(this)
        adapter = binAdapter
        contentView?.layoutManager = LinearLayoutManager(this)
        contentView?.adapter = binAdapter
        // Must come after the adapter is set, since setSelectMode returns at once while adapter is
        // null; here it hides the bottom bar and shows the plain title.
        setSelectMode(false)
    }

    override fun initData() {
        reload()
    }

    fun reload() {
        launch {
            // The load step runs first, and only then is the handler given whether dataList is
            // empty.
            RecycleBinLoadData(this@RecycleBinActivity).loadData()
            RecycleBinActionHandler(this@RecycleBinActivity, 1).invoke(dataList.isEmpty())
        }
    }

    /** A tap on an item: in select mode it toggles the item, else it opens the item's dialog. */
    fun onItemClick(item: FileItem) {
        val binAdapter = adapter ?: return
        if (binAdapter.selectionMode) {
            // The check lives on the FileItem itself; refresh redraws every row, then the handler
            // gets the toggled item.
            item.isChecked = !item.isChecked
            binAdapter.refresh()
            RecycleBinClickHandler(this, 0).invoke(item)
        } else {
            ActionDispatcher(this, 9).invoke(item)
        }
    }

    /** A long press starts select mode with the pressed item selected. */
    fun onItemLongClick(item: FileItem) {
        // Ignored while already in select mode, so a long press there leaves the other selections
        // as they are.
        if (adapter?.selectionMode == true) return
        setSelectMode(true)
        item.isChecked = true
        adapter?.refresh()
        RecycleBinActionHandler(this, 0).invoke(item)
    }

    fun setSelectMode(selectMode: Boolean) {
        val binAdapter = adapter ?: return
        // Only leaving the mode clears checks; entering keeps them, which is why onItemLongClick
        // marks its item after calling this.
        if (!selectMode) dataList.forEach { it.isChecked = false }
        binAdapter.selectionMode = selectMode
        binAdapter.refresh()
        bottomBar?.visibility = if (selectMode) View.VISIBLE else View.GONE
        refreshSelectionState()
    }

    /** Shows how many files are selected, and enables the bottom bar when some are. */
    fun refreshSelectionState() {
        val binAdapter = adapter ?: return
        val count = binAdapter.getSelectedFiles().size
        // For example, with 3 of 5 files checked the title shows the selected string with 3 and
        // select-all stays unselected; with 5 of 5 it is selected.
        titleView?.text = if (binAdapter.selectionMode) {
            getString(R.string.recycle_bin_selected, count)
        } else {
            getString(R.string.recycle_bin_title)
        }
        // count > 0 keeps an empty list from showing select-all as selected, since 0 would equal a
        // size of 0.
        selectAllView?.isSelected = count > 0 && count == dataList.size
        findViewById<View>(R.id.btn_recycle_restore).isEnabled = count > 0
        findViewById<View>(R.id.btn_recycle_delete).isEnabled = count > 0
    }

    fun onRecoverFinished() {
        // Leaving select mode clears all checks before the list is loaded again.
        setSelectMode(false)
        reload()
    }

    override fun onBackPressed() {
        // Back first leaves select mode; only a back press outside it closes the screen.
        if (adapter?.selectionMode == true) {
            setSelectMode(false)
        } else {
            super.onBackPressed()
        }
    }

    /** The item dialog's choices: restore the file, or delete it for good after a confirmation. */
    class ItemCallback(private val activity: RecycleBinActivity) : ItemListener {
        override fun onItemClick(item: FileItem) {
            // Runs the restore in the activity's coroutine with this one item only.
            activity.launch { RecycleBinRecoverTask(activity, listOf(item), false).recoverFiles() }
        }

        override fun onItemRemove(item: FileItem) {
            // Deleting for good asks first; DeleteCallback reloads only when the user went ahead.
            FileRecycleDeleteConfirmDialog.create(listOf(item), activity, DeleteCallback(activity)).show()
        }
    }

    /** After files were deleted for good the list is loaded again. */
    class DeleteCallback(private val activity: RecycleBinActivity) : ResultListener {
        override fun onResult(isProceed: Boolean) {
            if (isProceed) {
                activity.setSelectMode(false)
                activity.reload()
            }
        }
    }

    /** Progress while many files are restored, and the outcome after. */
    class RecoverProgress(private val activity: RecycleBinActivity) {
        private var dialog: AlertDialog? = null

        fun showProgress() {
            // Not cancelable, so back or an outside tap cannot close it; only dismissProgress
            // does.
            dialog = AlertDialog.Builder(activity)
                .setView(ProgressBar(activity))
                .setMessage(R.string.recycle_bin_recovering)
                .setCancelable(false)
                .show()
        }

        fun dismissProgress() {
            dialog?.dismiss()
            // Cleared so a second dismissProgress does nothing.
            dialog = null
        }

        fun showSuccess(files: List<FileItem>, showPath: Boolean) {
            val text = activity.resources.getQuantityString(R.plurals.recycle_bin_recovered, files.size, files.size)
            // Only the first file's path is added, on a new line; for two restored files with
            // showPath the toast is the plural text for 2 followed by the first file's path.
            val path = if (showPath && files.isNotEmpty()) "\n" + files[0].path else ""
            Toast.makeText(activity, text + path, Toast.LENGTH_SHORT).show()
        }

        fun showFailure() {
            Toast.makeText(activity, R.string.recycle_bin_recover_failed, Toast.LENGTH_SHORT).show()
        }
    }

    class BinAdapter(private val activity: RecycleBinActivity) : RecyclerView.Adapter<BinAdapter.Holder>() {
        var dataList: List<FileItem> = emptyList()
        val items: List<FileItem> get() = dataList
        var hasData = false
        var selectionMode = false

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tv_recycle_item_name)
            val days: TextView = view.findViewById(R.id.tv_recycle_item_days)
            val check: ImageView = view.findViewById(R.id.iv_recycle_item_check)
        }

        /**
         * Redraws every row, since a mode change or a toggle can change the check marks of all
         * rows.
         */
        fun refresh() = notifyDataSetChanged()

        fun getSelectedFiles(): List<FileItem> = dataList.filter { it.isChecked }

        override fun getItemCount() = dataList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_recycle_bin, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = dataList[position]
            holder.name.text = item.name
            // Days left out of 30, never below 0: an item 12 days in the bin shows 18, one 35 days
            // in shows 0.
            val days = (30 - item.daysInBin()).coerceAtLeast(0)
            holder.days.text = activity.resources.getQuantityString(R.plurals.recycle_bin_days_left, days, days)
            holder.check.visibility = if (selectionMode) View.VISIBLE else View.GONE
            holder.check.isSelected = item.isChecked
            // Each row hands its own FileItem to the activity, so a toggle changes that object's
            // isChecked directly.
            holder.itemView.setOnClickListener { activity.onItemClick(item) }
            holder.itemView.setOnLongClickListener { activity.onItemLongClick(item); true }
        }
    }
}
