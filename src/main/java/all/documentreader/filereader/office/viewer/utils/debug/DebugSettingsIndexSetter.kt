/*
 * A Function1 that passes an index to DebugSettings.setDebugIndex for the activity; only the
 * values 0 through 4 are forwarded, each unchanged, and any other value is ignored without error.
 */
package all.documentreader.filereader.office.viewer.utils.debug

internal class DebugSettingsIndexSetter(private val activity: DebugActivity) : Function1<Int, Unit> {

    override fun invoke(index: Int) {
        when (index) {
            0 -> {
                DebugSettings.getInstance(activity).setDebugIndex(0)
            }

            1 -> {
                DebugSettings.getInstance(activity).setDebugIndex(1)
            }

            2 -> {
                DebugSettings.getInstance(activity).setDebugIndex(2)
            }

            3 -> {
                DebugSettings.getInstance(activity).setDebugIndex(3)
            }

            4 -> {
                DebugSettings.getInstance(activity).setDebugIndex(4)

            }
        }
    }
}
