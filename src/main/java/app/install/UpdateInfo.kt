package app.install

data class UpdateInfo(
    val version: String = "",
    val url: String = "",
    val notice: UpdateNotice? = null,
    val features: UpdateExtrasHolder? = null,
    /** The update dialog's kind (normal or major), as the update notes name it. */
    val type: String = ""
)
