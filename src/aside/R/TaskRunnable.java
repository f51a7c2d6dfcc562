// Put aside from src/main/java/R/TaskRunnable.java: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 10
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.inmobi.media.L3_2;

// ---- first commit, from line 32
            case 1:
                L3_2.N();
                return;
            case 2:
                int receiverFlag = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
