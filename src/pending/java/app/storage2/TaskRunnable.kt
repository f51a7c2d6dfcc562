package app.storage2

import android.app.ActivityManager
import android.os.Build
import app.core2.AppHelper
import app.editor.task.PriorityTask
import app.editor.task.TaskScheduler
import app.math.FeatureChecker
import app.pages.decor.ToastUtils
import app.security.bundle.IntegrityChecker
import attribution.AttributionHelper
import attribution.AttributionStore
import com.inmobi.media.oe_2
import com.inmobi.unifiedId.InMobiUnifiedIdService
import errors.ErrorReporter
import memory.MemoryMonitor

class TaskRunnable(val type: Int): java.lang.Runnable {

    override fun run() {

        when(type) {

            1 -> {

                val context = com.facebook.e_2.a()

                val inAppPurchases = AttributionHelper.queryInAppPurchases(context, AttributionStore.purchaseCache)

                AttributionStore.logPurchases(context, inAppPurchases, false)

                val purchaseCache = AttributionStore.purchaseCache

                var subscriptions: ArrayList<String>? = null

                if (!ErrorReporter.isCrashing(AttributionHelper::class.java)) {

                    try {

                        subscriptions = AttributionHelper.filterPurchases(

                            AttributionHelper.queryPurchases(context, purchaseCache, "subs")

                        )

                    } catch (e: Throwable) {

                        ErrorReporter.handleThrowable(AttributionHelper::class.java, e)

                    }

                }

                AttributionStore.logPurchases(context, subscriptions, true)

            }

            3 -> {

                oe_2.b()

            }

            4 -> {

                if (!ErrorReporter.isCrashing(FeatureChecker::class.java)) {

                    try {

                        if (!ErrorReporter.isCrashing(IntegrityChecker::class.java)) {

                            try {

                                IntegrityChecker.enabled = true

                                IntegrityChecker.isSampleEnabled = com.facebook.internal.f_2.b(

                                    "FBSDKFeatureIntegritySample", com.facebook.e_2.b(), false

                                )

                            } catch (e: Throwable) {

                                ErrorReporter.handleThrowable(IntegrityChecker::class.java, e)

                            }

                        }

                    } catch (e: Throwable) {

                        ErrorReporter.handleThrowable(FeatureChecker::class.java, e)

                    }

                }

            }

            5 -> {

                InMobiUnifiedIdService.a()

            }

            6 -> {

                if (!ErrorReporter.isCrashing(MemoryMonitor::class.java)) {

                    try {

                        val activityManager = com.facebook.e_2.a().getSystemService("activity") as ActivityManager

                        MemoryMonitor.checkMemory(activityManager)

                    } catch (e: Exception) {

                    } catch (e: Throwable) {

                        ErrorReporter.handleThrowable(MemoryMonitor::class.java, e)

                    }

                }

            }

            2 -> {

                // Runs queued tasks while the scheduler is active, waiting on its lock when the queue is empty
                while (TaskScheduler.isRunning) {

                    val runnable: PriorityTask? = TaskScheduler.taskQueue.poll()

                    if (runnable != null) {

                        runnable.run()

                        continue

                    }

                    val lock = TaskScheduler.lock

                    synchronized(lock) {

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
