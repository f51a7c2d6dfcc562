/*
 * A singleton that can be passed wherever a () -> Unit argument is expected.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.helper

// No-op callback.
internal object HeightAnimationHide : () -> Unit {
    override fun invoke() {

    }
}
