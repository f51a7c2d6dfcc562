/*
 * A singleton function object: calling it returns Unit and changes no state.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.helper

// No-op callback.
internal object HeightAnimationShow : () -> Unit {
    override fun invoke() {

    }
}
