/*
 * A no-argument action whose invoke does nothing.
 */
package all.documentreader.filereader.office.viewer.debug

internal object InitView3Action : Function0<Unit> {
    override fun invoke() {

    }
}
