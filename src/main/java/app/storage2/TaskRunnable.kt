/*
 * Runs one of three jobs chosen by the type given at construction. Type 2 is a worker loop that
 * drains TaskScheduler's queue, type 0 shows ToastUtil's pending toast, and any other value calls
 * ToastUtils.showCurrentToast.
 */
package app.storage2

import android.os.Build
import app.core2.AppHelper
import app.editor.task.PriorityTask
import app.editor.task.TaskScheduler
import app.pages.decor.ToastUtils

class TaskRunnable(val type: Int): java.lang.Runnable {

    override fun run() {

        when(type) {

            2 -> {

                // Runs queued tasks while the scheduler is active, waiting on its lock when the queue is empty
                while (TaskScheduler.running) {

                    // poll returns null on an empty queue instead of blocking, which leads to the
                    // wait below.
                    val runnable: PriorityTask? = TaskScheduler.queue.poll()

                    if (runnable != null) {

                        runnable.run()

                        continue

                    }

                    val lock = TaskScheduler.lock

                    synchronized(lock) {

                        // The wait must hold the lock's monitor, and it ends only on a notify on
                        // this lock or an interrupt. An interrupt is ignored, and the loop checks
                        // running again.
                        try {

                            (lock as java.lang.Object).wait()

                        } catch (e: InterruptedException) {

                        }

                    }

                }

            }

            0 -> {

                try {

                    val toast = ToastUtil.currentToast

                    toast?.run {

                        if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {

                            ToastUtil.hookToastHandler(this)

                        }

                        // Clearing the view after show means a second run for the same toast finds
                        // no view and shows nothing.
                        if (getView() != null) {

                            show()

                            setView(null)

                        }

                    }

                } catch (e: Throwable) {

                    app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)

                }

            }

            else -> {

                ToastUtils.showCurrentToast()

            }

        }

    }

}
