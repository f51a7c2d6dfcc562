/*
 * Base for bitmap filter chains: a subclass's setupFilters fills the filter lists during
 * construction, and every constructed chain is added to a weak set. applyFilters passes a bitmap
 * through the processBitmap hook, then through a GPU filter group built from filterModels, and
 * turns any throwable into a logged error and a null result. The companion's release deletes each
 * tracked chain's GPU image, drops its last result and empties the set.
 */
package app.filter

import android.content.Context
import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter as AdjustableFilter
import app.errors.ErrorLogger
import app.filtertypes.FilterType
import app.util.AppUtils
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup

abstract class FilterChain(
    val context: Context
) {
    /**
     * Only this list feeds applyFilters; while it is null or empty, the processBitmap result is
     * returned without a GPU pass.
     */
    var filterModels: ArrayList<FilterModel>? = null
    val chainFilters = ArrayList<FilterModel>(3)
    var resultBitmap: Bitmap? = null

    /**
     * Made only when AppUtils.gpuAvailable is not false, so null counts as available; a failed
     * construction is logged and leaves this null, and applyFilters then skips the filter group.
     */
    val gpuImage: GPUImage? = try {
        if (AppUtils.gpuAvailable != false) {
            try {
                GPUImage(context)
            } catch (e: Throwable) {
                ErrorLogger.logError(e, "fhggi")
                null
            }
        } else null
    } catch (e: Throwable) {
        ErrorLogger.logError(e, "bgaf_gpu")
        null
    }

    /**
     * Runs after the property initializers above, so the lists exist when setupFilters fills them,
     * but before any subclass's own property initializers, which run afterwards and can overwrite
     * what setupFilters stored in subclass fields.
     */
    init {
        setupFilters()
        synchronized(liveChains) { liveChains.add(this) }
    }

    abstract fun setupFilters()

    open fun processBitmap(context: Context,m:Bitmap?): Bitmap? {
        return m
    }

    fun applyFilters(bitmap: Bitmap?): Bitmap? {
        try {
            resultBitmap = processBitmap(context,bitmap)
            val models = filterModels
            if (models != null)
            if (models.isNotEmpty()) {
                resultBitmap?.let {
                    if (!it.isRecycled) {
                    // The cast is to the same class imported under another alias; the group runs
                    // the filters in list order.
                    val filtersArr = models.map { z -> z.filter as GPUImageFilter }
                    val filterGroup = GPUImageFilterGroup(filtersArr)
                    gpuImage?.let {
                        gpuImage.setFilter(filterGroup)
                        resultBitmap = gpuImage.getBitmapWithFilterApplied(resultBitmap)
                    }
                }
                }
            }

            return resultBitmap
        } catch (e: Throwable) {
            ErrorLogger.logError(e, "bgafd")
            return null
        }
    }


    class FilterModel(
        val filterType: FilterType,
        val filter: AdjustableFilter
    ) {

        /**
         * Two models are equal when both type and filter are equal, which matches hashCode: type
         * hash 2 and filter hash 5 give 31*2+5 = 67.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is FilterModel) {
                return false
            }

            if (this.filterType != other.filterType) {
                return false
            }
            if (this.filter != other.filter) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            return 31 * this.filterType.hashCode() + this.filter.hashCode()
        }

        override fun toString(): String {
            val str1 = this.filterType
            val str2 = this.filter
            return "AdjustableAiFilterModel(type=$str1, adjustableAiFilter=$str2)"
        }
    }

    companion object {
        /** The chains made since the last [release], whose GPU images and results the scan's end frees. */
        private val liveChains = java.util.Collections.newSetFromMap(java.util.WeakHashMap<FilterChain, Boolean>())

        @JvmStatic
        fun getInstance(): Companion = this

        fun release() {
            synchronized(liveChains) {
                liveChains.forEach { it.gpuImage?.deleteImage(); it.resultBitmap = null }
                liveChains.clear()
            }
        }
    }
}
