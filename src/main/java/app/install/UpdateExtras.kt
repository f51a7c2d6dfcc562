/*
 * Parsed extras, where each key maps to a list of strings.
 */
package app.install

data class UpdateExtras(
    val map: HashMap<String, ArrayList<String>>? = null
)
