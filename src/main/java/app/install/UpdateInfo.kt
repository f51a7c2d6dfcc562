package app.install

data class UpdateInfo(
    val version: String = "",
    val url: String = "",
    val notice: UpdateNotice? = null,
    val features: UpdateExtrasHolder? = null
)
