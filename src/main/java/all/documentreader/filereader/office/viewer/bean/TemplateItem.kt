/*
 * Holds one template's id, type, type name, VIP flag, preview URL and version exclusions. It also
 * carries a mutable loadCoverStatus that starts as not loaded and is meant to take one of the four
 * companion constants.
 */
package all.documentreader.filereader.office.viewer.bean

import androidx.annotation.Keep

@Keep
data class TemplateItem(
    val templateId: String? = "",
    val templateType: Int = 0,
    val templateTypeName: String? = "",
    val isVip: Boolean,
    val previewUrl: String? = "",
    val ignoreVersions: List<String>? = null,
    var loadCoverStatus: Int = LOAD_COVER_STATUS_NOT_LOADED,
) {

    companion object {
        const val LOAD_COVER_STATUS_NOT_LOADED = 0
        const val LOAD_COVER_STATUS_SUCCESS = 1
        const val LOAD_COVER_STATUS_FAILED = 2
        const val LOAD_COVER_STATUS_LOADING = 3
    }

}
