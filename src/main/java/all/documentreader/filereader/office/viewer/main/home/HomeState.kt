package all.documentreader.filereader.office.viewer.main.home

/** Whether the home lists end with a blank footer row (room under the last file for the banner). */
object HomeState {
    @JvmField var showFooter = false
}
