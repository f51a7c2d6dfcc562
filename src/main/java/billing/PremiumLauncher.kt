package billing

import all.documentreader.filereader.office.viewer.pages.TemplateListActivity

/** The template list's reload after the premium state changed while it was in the background. */
object PremiumLauncher {
    /** Set when the list must be loaded again on its next return to the front. */
    @JvmStatic
    var needReload: Boolean = false

    /** Loads the template list again, so its premium marks follow the new state. */
    @JvmStatic
    fun reload(activity: TemplateListActivity) {
        activity.loadDataFromJson()
    }
}
