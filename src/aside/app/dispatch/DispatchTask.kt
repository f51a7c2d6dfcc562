// Put aside from src/main/java/app/dispatch/DispatchTask.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 96
            5 -> {
                val worker = target as ConstraintTrackingWorker
                // skip when the worker's future was already cancelled
                if (worker.h.a !is G4.a_2.b_2) {
                    // Reads the delegate's class name from the input data. A null or empty name
                    // skips to the final else branch, which logs and completes the outer future
                    // with Failure.
                    val s = worker.inputData.b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
                    val logger = v4.i_2.d()
                    if (s != null && s.length != 0) {
                        // The factory builds the delegate from that class name. A null result
                        // means nothing can run, so the outer future is completed with Failure.
                        worker.i = worker.workerFactory.a(worker.applicationContext, s, worker.e)
                        if (worker.i == null) {
                            logger.a(I4.a_2.a, "No worker to delegate to.")
                            worker.h.i(ListenableWorker.Result.Failure())
                        } else {
                            val workManager = w4.x_2.d(worker.applicationContext)
                            // The work spec is looked up by this worker's id string. Without a
                            // spec there are no constraints to track, so the run fails.
                            val workSpec = workManager.c.u().i(worker.id.toString())
                            if (workSpec == null) {
                                worker.h.i(ListenableWorker.Result.Failure())
                            } else {
                                val tracker = A4.e_2(workManager.j)
                                val dispatcher = workManager.d.b()
                                val job = A4.h_2.a(tracker, workSpec, dispatcher, worker)
                                // The listener is attached before constraints are checked, so it
                                // is in place whatever result the outer future gets below.
                                worker.h.addListener(ActionRunnable(job, 7), F4.t_2())
                                // The delegate is started only when the tracker reports the spec's
                                // constraints as met. Otherwise the outer future asks for Retry.
                                if (tracker.a(workSpec)) {
                                    logger.a(I4.a_2.a, "Constraints met for delegate $s")
                                    try {
                                        val delegateFuture = worker.i!!.startWork()
                                        // The delegate's future is observed on the worker's
                                        // background executor, so its outcome is handled there
                                        // once it completes.
                                        delegateFuture.addListener(DispatchRunnable(2, worker, delegateFuture), worker.backgroundExecutor)
                                    } catch (th: Throwable) {
                                        val tag = I4.a_2.a
                                        val message = "Delegated worker $s threw exception in startWork."
                                        // The throwable is logged only when the logger's level is
                                        // 3 or lower, and 3 matches Android's Log.DEBUG.
                                        if ((logger as v4.i_2.a_2).c <= 3) {
                                            Log.d(tag, message, th)
                                        }
                                        // Holding worker.f as the lock, the flag worker.g picks
                                        // the outcome of a throwing startWork: true gives Retry
                                        // and false gives Failure.
                                        synchronized(worker.f) {
                                            if (worker.g) {
                                                logger.a(tag, "Constraints were unmet, Retrying.")
                                                worker.h.i(ListenableWorker.Result.Retry())
                                            } else {
                                                worker.h.i(ListenableWorker.Result.Failure())
                                            }
                                        }
                                    }
                                } else {
                                    logger.a(I4.a_2.a, "Constraints not met for delegate $s. Requesting retry.")
                                    worker.h.i(ListenableWorker.Result.Retry())
                                }
                            }
                        }
                    } else {
                        logger.b(I4.a_2.a, "No worker to delegate to.")
                        worker.h.i(ListenableWorker.Result.Failure())
                    }
                }
            }

// ---- first commit, from line 153
            8 -> {
                val messaging = target as FirebaseMessaging
                // h runs only when f.b() returns true. Otherwise this case does nothing.
                if (messaging.f.b()) {
                    messaging.h()
                }
            }

// ---- first commit, from line 165
            10 -> (target as Lc.c_2.f_2).b()
            /**
             * Like case 10, cases 11 and 12 cast the target and make a single call. A target of
             * another type throws ClassCastException.
             */
            11 -> (target as com.facebook.c_2).a()
            12 -> (target as Nc.c_2).b.e.prefetchDefaultFontManager()
