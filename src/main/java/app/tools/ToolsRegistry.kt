package app.tools

/**
 * Whether the PDF editor's annotation tools changed the open document since it was last saved;
 * the editor asks before it leaves the annotation mode with changes.
 */
class ToolsRegistry private constructor() {
    @Volatile
    var modified = false

    fun isModified(): Boolean = modified

    fun isEnabled(): Boolean = modified

    object Holder {
        @JvmField
        val instance = ToolsRegistry()

        /** Forgets the tools' changes once the page's free-text views are dropped. */
        fun reset() {
            instance.modified = false
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(): ToolsRegistry = Holder.instance
    }
}
