/*
 * Shows sort choices for a file list, with three sort keys and two orders, each drawn as a radio
 * icon plus a colored label, and reports a tapped choice to the listener. prepareViews loads the
 * current key and order from the preference store into sortKey and sortOrder. bindContent then
 * finds the views, attaches one click listener per row and draws the selection with updateSortUi,
 * and afterwards runs a signature check on the host activity. A tap only passes the chosen string
 * to listener.onUpdate; this class does not change sortKey or sortOrder or redraw after a tap.
 */
package app.dialog

import app.integrity.SignatureVerifier
import app.base.EdgeToEdgeActivity
import all.documentreader.filereader.office.viewer.R

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.filedata.PrefStore as Preferences
import R.FileListActivityPair

class SortDialog(
    private val activity: Activity,
    val listener: FileListActivityPair?
) : EdgeToEdgeSheet(true, activity) {

    private var sortDateIcon: AppCompatImageView? = null
    private var sortDateText: AppCompatTextView? = null
    private var sortNameIcon: AppCompatImageView? = null
    private var sortNameText: AppCompatTextView? = null
    private var sortSizeIcon: AppCompatImageView? = null
    private var sortSizeText: AppCompatTextView? = null
    private var sortAscIcon: AppCompatImageView? = null
    private var sortAscText: AppCompatTextView? = null
    private var sortDesIcon: AppCompatImageView? = null
    private var sortDesText: AppCompatTextView? = null

    /**
     * These defaults apply until prepareViews replaces them with stored values; updateSortUi
     * compares both against fixed strings.
     */
    var sortKey = "file_date"
    var sortOrder = "des"

    /**
     * Both colors are resolved once, when the dialog is constructed, from the context's resources.
     */
    private val primaryTextColor =
        context.resources.getColor(R.color.mainMainUiColor)

    private val secondaryTextColor =
        context.resources.getColor(R.color.mainSecondaryUiColor)

    override fun getLayoutId() = R.layout.view_sort_files

    override fun prepareViews() {
        // The key comes from the store's fileDate property and the order from its description
        // property.
        sortKey = Preferences.provider.getInstance(context).fileDate
        sortOrder = Preferences.provider.getInstance(context).description
    }

    override fun bindContent() {
        sortDateIcon = findViewById(R.id.sort_date_icon)
        sortDateText = findViewById(R.id.sort_date_text)
        sortNameIcon = findViewById(R.id.sort_name_icon)
        sortNameText = findViewById(R.id.sort_name_text)
        sortSizeIcon = findViewById(R.id.sort_size_icon)
        sortSizeText = findViewById(R.id.sort_size_text)
        sortAscIcon = findViewById(R.id.sort_asc_icon)
        sortAscText = findViewById(R.id.sort_asc_text)
        sortDesIcon = findViewById(R.id.sort_des_icon)
        sortDesText = findViewById(R.id.sort_des_text)

        // Indices 0 to 2 choose a sort key and 3 to 4 choose an order; SortOptionClickListener
        // maps each index to its string.
        findViewById<View>(R.id.layout_sort_date)?.setOnClickListener(SortOptionClickListener(this, 0))
        findViewById<View>(R.id.layout_sort_name)?.setOnClickListener(SortOptionClickListener(this, 1))
        findViewById<View>(R.id.layout_sort_size)?.setOnClickListener(SortOptionClickListener(this, 2))
        findViewById<View>(R.id.layout_sort_asc)?.setOnClickListener(SortOptionClickListener(this, 3))
        findViewById<View>(R.id.layout_sort_des)?.setOnClickListener(SortOptionClickListener(this, 4))
        findViewById<View>(R.id.btn_cancel_manage)?.setOnClickListener {
            dismiss()
        }

        // Runs after every view lookup, so the icons and labels reflect the values loaded in
        // prepareViews.
        updateSortUi()

        // Compares a slice of the data read for the activity with the expected bytes
        SignatureVerifier.verifySignature((activity as EdgeToEdgeActivity))
        // The casts require the host activity to be an EdgeToEdgeActivity; the first cast is
        // outside the try, so another type throws out of bindContent.
        try {
            // substring(2167, 2198) takes 31 characters because the end index is excluded; a
            // shorter string throws, and the catch calls terminate.
            val data = SignatureVerifier.readSignatureHex((activity as EdgeToEdgeActivity)).substring(2167, 2198)
            val bytes = data.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // An even millisecond count takes the random-prefix comparison, and an odd one
            // compares the full arrays.
            if (System.currentTimeMillis() % 2 == 0L) {
                // Only a prefix of random length is compared
                val half = bytes.size / 2
                var index = 0
                // For 31 single-byte characters half is 15, so limit falls in 0 to 14 and indices
                // 0 through limit are compared.
                val limit = SignatureVerifier.launchTime.nextInt(0, half)
                var result: Int
                while (true) {
                    if (index > limit) {
                        // 134217728 equals 0x8000000, so the xor below is zero only on this
                        // all-match path; the mismatch value 16 leads to terminate.
                        result = 134217728
                        break
                    }
                    // An index past the end of either array throws, and the catch turns that into
                    // terminate.
                    if (bytes[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.terminate()
                }
                return
            }
            if (!expected.contentEquals(bytes)) {
                SignatureVerifier.terminate()
            }
            return
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.terminate()
        }
    }

    fun updateSortUi() {
        // Unselected rows use primaryTextColor and the selected row uses secondaryTextColor.
        val unselectedColor = primaryTextColor
        val selectedColor = secondaryTextColor

        // Exactly one key row gets the on icon and selectedColor. A key matching none of the three
        // strings leaves the key rows as the layout drew them. All three branches set the same two
        // order labels.
        if (sortKey == "file_date") {
            sortDateIcon?.setImageResource(R.drawable.ic_radio_on)
            sortDateText?.setTextColor(selectedColor)
            sortNameIcon?.setImageResource(R.drawable.ic_radio_off)
            sortNameText?.setTextColor(unselectedColor)
            sortSizeIcon?.setImageResource(R.drawable.ic_radio_off)
            sortSizeText?.setTextColor(unselectedColor)
            sortAscText?.text = context.getString(R.string.sort_earliest)
            sortDesText?.text = context.getString(R.string.sort_latest)
        } else if (sortKey == "file_name") {
            sortDateIcon?.setImageResource(R.drawable.ic_radio_off)
            sortDateText?.setTextColor(unselectedColor)
            sortNameIcon?.setImageResource(R.drawable.ic_radio_on)
            sortNameText?.setTextColor(selectedColor)
            sortSizeIcon?.setImageResource(R.drawable.ic_radio_off)
            sortSizeText?.setTextColor(unselectedColor)
            sortAscText?.text = context.getString(R.string.sort_earliest)
            sortDesText?.text = context.getString(R.string.sort_latest)
        } else if (sortKey == "file_size") {
            sortDateIcon?.setImageResource(R.drawable.ic_radio_off)
            sortDateText?.setTextColor(unselectedColor)
            sortNameIcon?.setImageResource(R.drawable.ic_radio_off)
            sortNameText?.setTextColor(unselectedColor)
            sortSizeIcon?.setImageResource(R.drawable.ic_radio_on)
            sortSizeText?.setTextColor(selectedColor)
            sortAscText?.text = context.getString(R.string.sort_earliest)
            sortDesText?.text = context.getString(R.string.sort_latest)
        }

        // The order follows the same pattern: "des" selects the descending row, the other checked
        // value selects the ascending row, and any other value leaves both rows unchanged.
        if (sortOrder == "des") {
            sortAscIcon?.setImageResource(R.drawable.ic_radio_off)
            sortAscText?.setTextColor(unselectedColor)
            sortDesIcon?.setImageResource(R.drawable.ic_radio_on)
            sortDesText?.setTextColor(selectedColor)
        } else if (sortOrder == "") {
            sortAscIcon?.setImageResource(R.drawable.ic_radio_on)
            sortAscText?.setTextColor(selectedColor)
            sortDesIcon?.setImageResource(R.drawable.ic_radio_off)
            sortDesText?.setTextColor(unselectedColor)
        }
    }

    /**
     * Turns a row index into the string stored for that choice, using the same values that
     * updateSortUi checks.
     */
    private inner class SortOptionClickListener(
        private val dialog: SortDialog,
        private val optionIndex: Int
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // An index outside 0 to 4 returns without calling the listener.
            val option = when (optionIndex) {
                0 -> "file_date"
                1 -> "file_name"
                2 -> "file_size"
                3 -> ""
                4 -> "des"
                else -> return
            }
            // When listener is null nothing happens. Either way the dialog stays open and its own
            // fields are not updated here.
            listener?.onUpdate(option)
            return
        }
    }

}
