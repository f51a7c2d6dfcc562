/*
 * Default no-op for the hook run after disk deletion finishes.
 */
package all.documentreader.filereader.office.viewer.process

internal object AfterDeleteFileCallback : () -> Unit {
    override fun invoke() {

    }
}
