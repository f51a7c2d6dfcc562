// Put aside from src/main/java/app/sheet/TaskRunnable.java: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 5
import app.tasks4.FileCleaner;
import app.tasks4.NoopCallback;
import app.tasks4.TaskClient;
import app.tasks4.TaskRequest;

import app.sheet.header.HeaderManager;

import app.ads.RegionProvider;

import common.DocumentCache;

import callout.CalloutHelper;

import provider.ExecutorProvider;

import tasks.PendingTask;


// ---- first commit, from line 27
import com.google.android.gms.common.api.internal.zact;
import com.google.android.gms.measurement.internal.zzhj;
import com.google.android.gms.measurement.internal.zzks;
import com.google.android.gms.measurement.internal.zzkx;
import com.google.android.gms.measurement.internal.zzlw;

// ---- first commit, from line 63
            case 0: {
                // The target is cast to the type this case expects, so a target of any other type
                // throws ClassCastException here.
                SheetPresenter presenter = (SheetPresenter)this.target;
                // A presenter marked disposed is skipped, so a run that arrives after disposal
                // does nothing.
                if (!presenter.disposed) {
                    Spreadsheet spreadsheet = presenter.spreadsheet;
                    if (spreadsheet != null) {
                        DocumentCache cache = spreadsheet.control.appContext.options;

                        // With no cache the spreadsheet is left as it is.
                        if (cache != null) {
                            try {
                                // Any exception from loading is swallowed, so a failed load leaves
                                // the spreadsheet as it was and this run still ends normally.
                                spreadsheet.loadCache(cache);
                            } catch(Exception ignored) {
                            }
                        }
                    }
                }
                break;
            }
            case 1: {
                TaskRequest request = (TaskRequest)this.target;
                // The client comes from the request's provider on each run, and the cleaner's
                // request is what gets scheduled.
                TaskClient taskClient = (TaskClient)request.clientProvider.get();
                FileCleaner callback = request.cleaner;
                PendingTask task = taskClient.schedule(callback.createRequest());
                ExecutorProvider exec = request.executorProvider;
                // Success and failure callbacks both run on the executor taken from the same
                // provider; success goes to the cleaner wrapped with tag 5, failure goes to a
                // callback that does nothing.
                task.addSuccessCallback((Executor)exec.getExecutor(), new TaggedCallback(callback, 5));
                task.addFailureCallback((Executor)exec.getExecutor(), new NoopCallback());
                break;
            }
            case 2: {
                ((HeaderManager)this.target).owner.getControl().handleEvent(536870922, null);
                break;
            }
            case 3: {
                // The helper may be null when no callout is shown; then nothing is dismissed.
                CalloutHelper helper = ((CalloutView)this.target).helper;
                if (helper != null) {
                    helper.dismiss();
                }
                break;
            }
            case 4: {
                Word word = (Word)this.target;
                // The relayout happens only in view mode 2, with a print view whose list view
                // exists and holds exactly one child.
                if (word.viewMode == 2) {
                    PrintWord printWord = word.printWord;
                    if (printWord != null) {
                        APageListView listView = printWord.getListView();
                        if (listView != null && listView.getChildCount() == 1) {
                            listView.requestLayout();
                        }
                    }
                }
                break;
            }
            case 5: {
                zzks measurement = (zzks)this.target;
                measurement.f = measurement.k;
                break;
            }
            case 6: {
                zzlw connection = (zzlw)this.target;
                zzkx client = connection.c;
                // The component name is built before the check below, so it is ready for the log
                // line.
                ComponentName name = new ComponentName(((zzhj) connection.c.b_4).a, "com.google.android.gms.measurement.AppMeasurementService");
                client.P();
                // The disconnect message is logged only when a connection was held, and the field
                // is cleared before logging.
                if (client.e != null) {
                    client.e = null;
                    client.zzj().o.c("Disconnected from device MeasurementService", name);
                    client.P();
                    client.b0();
                }
                break;
            }
            case 7: {
                ReaderView readerView = (ReaderView)this.target;
                // Only views whose key reports needsUpdate are refreshed; the others keep their
                // current content.
                for (Map.Entry<RegionProvider, View> entry : readerView.pageViews.entrySet()) {
                    if (entry.getKey().needsUpdate) {
                        readerView.refreshView(entry.getValue());
                    }
                }
                break;
            }
            case 8: {
                ((zact)this.target).g.b(new ConnectionResult(4));
                break;
            }
            case 9: {
                jp.co.cyberagent.android.gpuimage.a_2 renderer = (jp.co.cyberagent.android.gpuimage.a_2)this.target;
                // Holding the monitor is required by Object.notify(), which throws
                // IllegalMonitorStateException otherwise; the call before it happens under the
                // same lock, so a thread waiting on this object sees its effect once woken.
                synchronized (renderer.f) {
                    renderer.f.a();
                    renderer.f.notify();
                }
                break;
            }
            /**
             * The value is set only for the thread that runs this task, because each thread has
             * its own copy of a ThreadLocal.
             */
            case 10: {
                ((ThreadLocal)((ThreadFlagHolder)this.target).flag).set(Boolean.TRUE);
                break;
            }
