// Put aside from src/main/java/app/tasks/DispatchTask.java: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 23
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.google.android.gms.common.util.BiConsumer;
import com.inmobi.media.D8_2;
import com.inmobi.media.J8_2;
import com.my.target.Y_2;

import ad.core.AdBase;
import ad.core.AdErrorType;

// ---- first commit, from line 43

import media.LoadData;
import media.LoadEventListener;
import media.SourceInfo;

import worker.TaskCallback;
import worker.TaskExecutor;

// ---- first commit, from line 83
            case 6:
                J8_2 adData = (J8_2) this.value;
                D8_2.a((D8_2) this.receiver, adData, (ViewGroup) this.extra);
                return;
            case 7:
                Pair pair = (Pair) this.value;
                SortOrderClickListener.EventForwarder forwarder = (SortOrderClickListener.EventForwarder) this.receiver;
                LoadEventListener loadListener = forwarder.outer.eventListener;
                int windowIndex = ((Integer) pair.first).intValue();
                SourceInfo.PeriodId periodId = (SourceInfo.PeriodId) pair.second;
                // Throws NullPointerException before the listener is called when the period id is
                // null.
                periodId.getClass();
                loadListener.onLoadEvent(windowIndex, periodId, (LoadData) this.extra);
                return;
            case 8:
                Y_2 adView = (Y_2) this.receiver;
                Y_2.b_2 adListener = adView.d;
                if (adListener != null) {
                    adListener.h((AdBase) this.value, (AdErrorType) this.extra);
                    // Clearing the listener means the failure is reported at most once; with no
                    // listener set, the event is dropped.
                    adView.d = null;
                    return;
                }
                return;
            case 9:
                TaskExecutor taskExecutor = (TaskExecutor) this.receiver;
                Object taskCallback = (TaskCallback) this.extra;
                Runnable runnable = (Runnable) this.value;
                // The work runs on the executor's own executor, not on the thread running this
                // task.
                taskExecutor.executor.execute(new com.adjust.sdk.c_2(6, runnable, taskCallback));
                return;
            default:
                // Every kind without its own case lands here, not just one value.
                LoadEventListener.EventTarget eventTarget = (LoadEventListener.EventTarget) this.receiver;
                int targetIndex = eventTarget.windowIndex;
                Object listenerObject = this.value;
                LoadData loadData = (LoadData) this.extra;
                ((LoadEventListener) listenerObject).onDataEvent(targetIndex, eventTarget.periodId, loadData);
                return;

// ---- first commit, from line 208
                return;
            case 2:
                ((BiConsumer) this.receiver).accept((String) this.value, (com.google.firebase.remoteconfig.internal.b_2) this.extra);
