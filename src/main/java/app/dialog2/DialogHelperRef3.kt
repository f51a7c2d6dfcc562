package app.dialog2

class DialogHelperRef3(private val helper: MainDialogHelper) {
    fun getHelper(): MainDialogHelper = this.helper

    /** The tools guide on screen: its layout and the view on the page that it points at. */
    class Guide {
        var layout: all.documentreader.filereader.office.viewer.main.guide.ToolsGuideLayout? = null
        val page = Page()
    }

    class Page {
        var anchorView: android.view.View? = null
    }

    val guide = Guide()
}
