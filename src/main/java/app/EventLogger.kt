/*
 * Sends analytics for the file-list screens. Type and bookmark events pass straight to
 * FileTypeHelper, while permission events build a label by joining their arguments and send it
 * through CommonUtils.logEvent.
 */
package app

import android.content.Context
import all.documentreader.filereader.office.viewer.data.FileTypeHelper
import app.util4.CommonUtils

/** Events of the file-list screens: the page they come from and the file type, as FileTypeHelper names them. */
object EventLogger {
    fun getTypeName(sortType: Int): String = FileTypeHelper.fileTypeLabel(sortType)

    fun logMoreClick(sortType: Int, fileType: Int) = FileTypeHelper.logMoreClicked(sortType, fileType)

    fun logFavoriteAdd(sortType: Int, fileType: Int) = FileTypeHelper.logBookmarkAdded(sortType, fileType)

    fun logFavoriteRemove(sortType: Int, fileType: Int) = FileTypeHelper.logBookmarkRemoved(sortType, fileType)

    fun logPermissionGranted(context: Context, screen: String, source: String, fromSettings: Boolean) {
        // For example, screen "home", source "list" and fromSettings true give the label
        // "home_list_settings"; with fromSettings false the suffix is left off.
        CommonUtils.logEvent("permission_granted", screen + "_" + source + if (fromSettings) "_settings" else "")
    }

    fun logPermissionSuccess(page: Int, context: Context, promoShown: Boolean) {
        // Page 3 with no promo gives "page3", and with a promo "page3_promo"; the banner event
        // below builds its label the same way.
        CommonUtils.logEvent("permission_success", "page" + page + if (promoShown) "_promo" else "")
    }

    fun logPermissionShow(context: Context, requestCode: Int, fromList: Boolean) {
        CommonUtils.logEvent("permission_show", "code" + requestCode + if (fromList) "_list" else "")
    }

    fun logPermissionBannerShow(context: Context, page: Int, promoShown: Boolean) {
        CommonUtils.logEvent("permission_banner_show", "page" + page + if (promoShown) "_promo" else "")
    }
}
