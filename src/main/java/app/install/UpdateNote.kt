/*
 * One notice item, made of a numeric code and its text.
 */
package app.install

data class UpdateNote(
    val code: Int = 0,
    val text: String = ""
)
