/*
 * Feeds a RecyclerView with a mixed list of section titles and font rows, each font row showing
 * either a name image or a resolved display name, a selection highlight and a download-state
 * indicator. Lists are replaced through setItems, which diffs old and new rows with
 * FontDiffCallback so unchanged rows keep their views. A single font's download state can also be
 * changed in place through updateFontState. Both paths may send sets of string keys as payloads,
 * and onBindViewHolder redraws only the parts those keys name, falling back to bindFontItem for a
 * full font-row bind.
 */
package android.lib.fendaren.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import androidx.core.content.res.ResourcesCompat
import all.documentreader.filereader.office.viewer.R
import app.errors.AppHelper
import app.fendaren.FontManager
import fonts.DownloadStatus
import fonts.PdfFont
import app.ui3.ClickHandler

class FontListAdapter(
    private val context: Context,
    val listener: OnFontItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list read by every adapter callback; replace it through setItems, because editing it
     * directly sends RecyclerView no change notification.
     */
    val items = mutableListOf<JaldeTroFontAdapterData>();

    companion object {
        /**
         * View type codes returned by getItemViewType; onCreateViewHolder treats any code other
         * than TYPE_TITLE as a font row.
         */
        private const val TYPE_TITLE = 0;
        private const val TYPE_FONT = 1;

        /**
         * Sets the Lottie indicator from the row's download status: hidden for missing or failed
         * downloads, the download animation played while downloading, and for downloaded fonts a
         * static badge only in font-list rows. Each branch sets visibility and stops or starts the
         * animation itself, because holders are recycled and may still show a previous row's
         * state.
         */
        private fun updateStateIndicator(holder: FontItemViewHolder, item: JaldeTroFontAdapterData.JaldeTroFontInfoData) {
            when (item.pdfFont.status) {
                DownloadStatus.NOT_EXIST, DownloadStatus.DOWNLOAD_ERROR -> {
                    holder.animationView.setVisibility(View.GONE);
                    holder.animationView.cancelAnimation();
                }

                DownloadStatus.DOWNLOADING -> {
                    holder.animationView.setVisibility(View.VISIBLE);
                    // Clears any static badge left by an earlier EXIST or OVERSIZE_EXIST bind
                    // before the animation is loaded.
                    holder.animationView.setImageResource(0);
                    holder.animationView.setAnimation(R.raw.ads_downloading);
                    holder.animationView.playAnimation()
                }

                DownloadStatus.EXIST -> {
                    if (item.isFontList) {
                        holder.animationView.setVisibility(View.VISIBLE);
                        // Stopping the animation first keeps a running download animation from
                        // replacing the static badge.
                        holder.animationView.cancelAnimation();
                        holder.animationView.setImageResource(R.drawable.ads_edit_img_downloaded);
                    } else
                        holder.animationView.setVisibility(View.GONE);
                }

                DownloadStatus.OVERSIZE_EXIST -> {
                    if (item.isFontList) {
                        holder.animationView.setVisibility(View.VISIBLE);
                        holder.animationView.cancelAnimation();
                        holder.animationView.setImageResource(R.drawable.ads_edit_img_oversize_downloaded);
                    } else
                        holder.animationView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Changes one font row's status and redraws only its indicator. The match is the first font
     * row with the same fontName that is not flagged isCurrentFont, so a current-font row with
     * that name is left alone and later duplicates are not touched.
     */
    fun updateFontState(pdfFont: PdfFont, editTextFontState: DownloadStatus) {
        val index = items.indexOfFirst {
            it is JaldeTroFontAdapterData.JaldeTroFontInfoData && it.pdfFont.s3FontInfo.fontName == pdfFont.s3FontInfo.fontName && !it.isCurrentFont
        }
        // indexOfFirst returns -1 when nothing matches, the same value as NO_POSITION, so an
        // unknown font is ignored.
        if (index != RecyclerView.NO_POSITION) {
            ((items[index] as JaldeTroFontAdapterData.JaldeTroFontInfoData).pdfFont).status = editTextFontState
            // The fontState key makes onBindViewHolder call only updateStateIndicator for this
            // row.
            notifyItemChanged(index, setOf("fontState"))
        }
    }

    fun setItems(newItems: List<JaldeTroFontAdapterData>) {
        // The callback holds the live items list as its old list, so the diff must be computed
        // here, before items is cleared and refilled.
        val diffCallback = FontListAdapter.FontDiffCallback(items, newItems);
        val diffResult = DiffUtil.calculateDiff(diffCallback);

        items.clear();
        items.addAll(newItems);

        // Dispatching after the swap lets rebinds triggered by the updates read the new items.
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Click callbacks that receive the PdfFont of the touched row.
     */
    interface OnFontItemClickListener {
        fun onFontClick(pdfFont: PdfFont);
        fun onFontLongClick(pdfFont: PdfFont);
    }

    class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: AppCompatTextView = view.findViewById(R.id.title);
    }

    class FontItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: AppCompatImageView = view.findViewById(R.id.iconText);
        val animationView: LottieAnimationView = view.findViewById(R.id.stateIndicator);
        val container: View = view.findViewById(R.id.tabContainer);
        val titleText: AppCompatTextView = view.findViewById(R.id.Text);
    }

    /**
     * Tells DiffUtil how rows in the old and new lists match: titles by their text, font rows by
     * fontName together with isSelect, and rows of different kinds never.
     */
    class FontDiffCallback(
        private val oldList: List<JaldeTroFontAdapterData>,
        private val newList: List<JaldeTroFontAdapterData>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        /**
         * Uses data-class equality, so any changed field, including an unequal PdfFont, makes a
         * matched row count as changed.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]

            return when {
                oldItem is JaldeTroFontAdapterData.JaldeTroFontTitleData && newItem is JaldeTroFontAdapterData.JaldeTroFontTitleData -> {
                    oldItem.title == newItem.title
                }

                oldItem is JaldeTroFontAdapterData.JaldeTroFontInfoData && newItem is JaldeTroFontAdapterData.JaldeTroFontInfoData -> {
                    // Compare unique properties that matter for display
                    oldItem.pdfFont.s3FontInfo.fontName == newItem.pdfFont.s3FontInfo.fontName && oldItem.isSelect == newItem.isSelect
                }

                else -> false
            }
        }

        /**
         * Called for matched rows whose contents differ and returns the set of keys
         * onBindViewHolder understands. For example, a row going from DOWNLOADING to EXIST with
         * the same name and selection yields fontState, plus fontInfo when the two PdfFont objects
         * are not equal.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]

            if (oldItem is JaldeTroFontAdapterData.JaldeTroFontInfoData && newItem is JaldeTroFontAdapterData.JaldeTroFontInfoData) {
                val changes = mutableSetOf<String>();
                if (oldItem.isSelect != newItem.isSelect)
                    changes.add("isSelect");
                if (oldItem.pdfFont.status != newItem.pdfFont.status) {
                    changes.add("fontState");
                }
                if (oldItem.pdfFont != newItem.pdfFont)
                    changes.add("fontInfo")
                return if (changes.isNotEmpty()) changes else null; // Only return payload if there are changes
            }

            return null // Default behavior: rebind full item
        }
    }

    /**
     * Fully binds a font row: click handler, label, selection background, colours and state
     * indicator. Each view property is set in both branches because the holder may have shown
     * another row before.
     */
    fun bindFontItem(holder: FontItemViewHolder, item: JaldeTroFontAdapterData.JaldeTroFontInfoData) {
        val p = item.pdfFont;
        holder.container.setOnClickListener(ClickHandler(0, item, this, p));

        val fontInfo = p.s3FontInfo;
        val icon = holder.icon;
        val titleTextView = holder.titleText;

        // A non-zero image resource takes priority: the label is shown as a picture and the text
        // view is hidden.
        if (fontInfo.displayNameImgRes != 0) {
            titleTextView.visibility = View.GONE;
            icon.visibility = View.VISIBLE;
            icon.setImageResource(fontInfo.displayNameImgRes);

        } else {
            titleTextView.visibility = View.VISIBLE;
            icon.visibility = View.GONE;
            // Name lookup order: string resource, unknown-font text for a null or empty name, the
            // mixed-font text for the MultiFont marker, then the name resolved from the config.
            val fontName = if (fontInfo.displayNameRes != 0) {
                context.resources.getString(fontInfo.displayNameRes);
            } else {
                if (fontInfo.fontName.isNullOrEmpty())
                    context.getString(R.string.ads_edit_unknown_font);
                else if (fontInfo.fontName == "MultiFont")
                    context.getString(R.string.ads_aufwrite_mixed_font);
                else {
                    // Resolve the font display name from the internal font ID
                    val displayName =
                        AppHelper.configHolder?.resolveFontName(fontInfo.fontName) ?: "";
                    // Find the font in fontList and get its displayNameRes
                    val fontDefinition = FontManager.fontList.find {
                        // A font definition matches when the resolved name equals any one of its
                        // regular, bold, italic or bold-italic names; the first match in fontList
                        // wins.
                        it.s3FontInfo.fontInnerInfo.regularName == displayName ||
                                it.s3FontInfo.fontInnerInfo.boldName == displayName ||
                                it.s3FontInfo.fontInnerInfo.italicName == displayName ||
                                it.s3FontInfo.fontInnerInfo.boldItalicName == displayName
                    };
                    // Uses the matched font's display string, or the resolved name itself when no
                    // definition matches.
                    fontDefinition?.s3FontInfo?.displayNameRes?.let {
                        context.getString(it)
                    } ?: displayName;
                }
            };

            titleTextView.text = fontName;
        }


        holder.container.let {
            if (item.isSelect) {
                it.background =
                    ResourcesCompat.getDrawable(context.resources, R.drawable.ads_select_view, null);
            } else {
                // Cleared explicitly so a recycled holder does not keep the highlight of a
                // previously selected row.
                it.background = null;
            }
        }

        val isSelect = item.isSelect;
        // The isSelect payload branch of onBindViewHolder applies the same selected and normal
        // colours; keep both in step.
        icon.setImageTintList(
            if (isSelect)
                context.resources.getColorStateList(R.color.selected_mainScreenText, null)
            else
                context.resources.getColorStateList(R.color.mainScreenText, null)
        );
        titleTextView.setTextColor(
            if (isSelect) context.resources.getColor(
                R.color.selected_mainScreenText,
                null
            )
            else
                context.resources.getColor(R.color.mainScreenText, null)
        );
        // Ends with the indicator so a full bind also refreshes download state.
        updateStateIndicator(holder, item);
    }


    override fun getItemCount() = items.size

    /**
     * The when covers both sealed row types, so no else branch is needed.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is JaldeTroFontAdapterData.JaldeTroFontTitleData -> TYPE_TITLE
            is JaldeTroFontAdapterData.JaldeTroFontInfoData -> TYPE_FONT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context);

        return when (viewType) {
            TYPE_TITLE -> {
                // attachToRoot is false because RecyclerView adds the view itself; parent is still
                // passed so layout params are built for it.
                val view = inflater.inflate(R.layout.ads_layout_mass_edit_info_title, parent, false)
                TitleViewHolder(view)
            }

            else -> {
                val view =
                    inflater.inflate(R.layout.ads_layout_mass_edit_info_layout, parent, false)
                FontItemViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An empty payload list selects the full-bind path of the three-argument overload.
        onBindViewHolder(holder, position, ArrayList());
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Non-empty payloads come from updateFontState or from FontDiffCallback.getChangePayload,
        // both as sets of string keys.
        if (payloads.isNotEmpty()) {
            val item = items[position];
            when (item) {
                is JaldeTroFontAdapterData.JaldeTroFontInfoData -> {
                    // Handle partial update (e.g., based on payloads)
                    val fontHolder = holder as FontItemViewHolder;
                    // Every payload is read and their keys merged. A payload that is not a set
                    // is ignored.
                    val changes = payloads.filterIsInstance<Set<*>>().flatten().toSet();
                    // Keys are applied one at a time and unknown keys are skipped; fontInfo reruns
                    // bindFontItem, which also redoes selection colours and the indicator, so
                    // other keys in the same set are repeated.
                    changes.forEach { change ->
                        when (change) {
                            "isSelect" -> {
                                val isSelected = item.isSelect;
                                fontHolder.icon.setImageTintList(
                                    if (isSelected)
                                        context.resources.getColorStateList(
                                            R.color.selected_mainScreenText,
                                            null
                                        )
                                    else
                                        context.resources.getColorStateList(
                                            R.color.mainScreenText,
                                            null
                                        )
                                );
                                fontHolder.titleText.setTextColor(
                                    if (isSelected) context.resources.getColor(
                                        R.color.selected_mainScreenText,
                                        null
                                    )
                                    else
                                        context.resources.getColor(R.color.mainScreenText, null)
                                );
                            }

                            "fontState" -> updateStateIndicator(fontHolder, item)

                            "fontInfo" -> bindFontItem(fontHolder, item);
                        }
                    }
                }

                else -> {
                    // Fallback to full binding
                    onBindViewHolder(holder, position, ArrayList());
                }
            }
        } else {
            val item = items[position];
            when (item) {
                is JaldeTroFontAdapterData.JaldeTroFontTitleData -> {
                    val titleHolder = holder as TitleViewHolder;
                    titleHolder.titleText.text = item.title;
                    val params =
                        titleHolder.titleText.layoutParams as ViewGroup.MarginLayoutParams;
                    // The top margin is set on every bind because holders are recycled: 12dp for
                    // ordinary titles and 0 for the multi-selected-font title, matched by its
                    // displayed string.
                    params.topMargin =
                        if (item.title != context.getString(R.string.ads_edit_multi_selected_font))
                            context.resources.getDimensionPixelSize(R.dimen.ads_12dp)
                        else 0;
                    // Reassigning layoutParams requests a new layout, which changing the margin
                    // field alone does not.
                    titleHolder.titleText.layoutParams = params
                }

                is JaldeTroFontAdapterData.JaldeTroFontInfoData -> {
                    val fontHolder = holder as FontItemViewHolder;
                    bindFontItem(fontHolder, item);
                }
            }
        }
    }
}
