/*
 * The update notice, made of a title and its list of coded items.
 */
package app.install

data class UpdateNotice(
    val title: String = "",
    val items: ArrayList<UpdateNote>? = null
)
