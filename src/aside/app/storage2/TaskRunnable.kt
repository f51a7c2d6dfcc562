// Put aside from src/main/java/app/storage2/TaskRunnable.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 10
import app.security.bundle.IntegrityChecker
import attribution.AttributionHelper
import attribution.AttributionStore
import com.inmobi.media.oe_2
import com.inmobi.unifiedId.InMobiUnifiedIdService
import errors.ErrorReporter
import logging.ErrorLogger
import memory.MemoryMonitor

// ---- first commit, from line 25
            1 -> {

                val context = com.facebook.e_2.a()

                val inAppPurchases = AttributionHelper.queryInAppPurchases(context, AttributionStore.purchaseCache)

                AttributionStore.logPurchases(context, inAppPurchases, false)

                val purchaseCache = AttributionStore.purchaseCache

                var subscriptions: ArrayList<String>? = null

                // Any Throwable from the subscription query goes to handleThrowable instead of
                // escaping this case.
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

                // The outer guard covers FeatureChecker and the inner one IntegrityChecker. Each
                // is skipped when its class is flagged as crashing, and each reports Throwables
                // under its own class.
                if (!ErrorReporter.isCrashing(FeatureChecker::class.java)) {

                    try {

                        if (!ErrorReporter.isCrashing(IntegrityChecker::class.java)) {

                            try {

                                // enabled is set before the sample flag is read, so if that read
                                // throws, enabled stays true while isSampleEnabled keeps its
                                // earlier value.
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

                        // A failed cast or call throws an Exception, which the empty catch below
                        // drops unreported.
                        val activityManager = com.facebook.e_2.a().getSystemService("activity") as ActivityManager

                        MemoryMonitor.checkMemory(activityManager)

                    } catch (e: Exception) {

                    } catch (e: Throwable) {

                        // Only Throwables that are not Exceptions, such as Errors, reach the
                        // reporter.
                        ErrorReporter.handleThrowable(MemoryMonitor::class.java, e)

                    }

                }

            }

