/*
 * Reacts to a dialog answer: true calls the activity's confirm handler, and either answer clears
 * the activity's dialog reference.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import kotlin.jvm.internal.Lambda

class InitViewCallback(private val activity: JaldeTro2Activity) :
    Lambda<Unit>(1), (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            activity.onDialogConfirmed()
        }

        activity.dialog = null
    }
}
