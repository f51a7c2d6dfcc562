/*
 * Runnable whose fields carry untyped arguments; run casts them back according to kind and passes
 * them on, and any kind other than 0 does nothing.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity


import save.SaveCallback

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.internal.Ref

class ScheduledTask(
    val kind: Int,
    val target: Any?,
    val value: Any?,
    val extra: Any?,
    val extra2: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val doneCalled = extra as AtomicBoolean
                val resultRef = extra2 as Ref.ObjectRef<Any?>
                // The casts throw ClassCastException if the fields were filled in for another
                // kind.
                JaldeTro2Activity.finishSave(target as JaldeTro2Activity, value as SaveCallback, doneCalled, resultRef)
            }

        }
    }
}
