/*
 * Runs one UI action chosen by taskId, casting target and argument to that branch's types: 8 hides
 * a loading view and then runs a callback, 11 finishes progress, and any other code shows an
 * access dialog.
 */
package app.dispatch4

import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity

import android.view.View

import app.imageconvert.ImageToPdfTask

import app.storage5.StorageAccessActivity

import app.convert.pdf.ConvertRunnable

class DispatchRunnable(val taskId: Int, val target: Any?, val argument: Any? ) : Runnable {

    override fun run() {
        when (taskId) {
            8 -> {
                val activity = target as ImgToPDFChooseActivity
                activity.loadingLayout?.visibility = View.GONE
                try {
                    activity.loadingAnimation?.cancelAnimation()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                (argument as () -> Unit).invoke()
            }
            // Progress is set to 100 of 100 first, then a ConvertRunnable with code 4 is posted on
            // mainHandler 200 ms later.
            11 -> (target as ImageToPdfTask).run { activity?.updateProgress(100, 100); mainHandler.postDelayed(ConvertRunnable(4, target, argument as String), 200)  }
            else -> (target as StorageAccessActivity).showAccessDialog(argument as String)
        }
    }

}
