package item

/** One tile of the home tab's category grid: [id] the category key, [desc] the count line under its name. */
class HomeItem {
    var id: String = ""
    var type: Int = 0
    private var description: String = ""
    val desc: String get() = description

    fun setKey(key: String) {
        id = key
    }

    fun setDesc(desc: String) {
        description = desc
    }
}
