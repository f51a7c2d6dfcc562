package app.filelist.actions

/** Posted step of the home list, by [kind]: 0 shows the loading guide over the list's first row once the list has laid it out. */
class PostedTask(private val fragment: AllFilesFragment, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val anchor = fragment.recyclerView?.getChildAt(0)
                val guide = fragment.guideLayout
                if (anchor == null || guide == null) {
                    fragment.isLoadingGuideNeeded = false
                    return
                }
                guide.show(anchor)
                fragment.updateRefreshEnabled()
            }
        }
    }
}
