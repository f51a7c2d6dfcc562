// Put aside from src/main/java/app/pdf/actions/ViewTaskRunnable.java: blocks of the first commit's file that were cut out so that the rest
// compiles (cases that reach only outside SDKs' decompiled internals: InMobi, the media player).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, imports
import com.inmobi.media.t4_2;
import media.AspectRatioUtils;
import player.FlagChangedEvent;
import player.Holder;
import sink.SinkCallback;

// ---- first commit, cases 1 and 2 of run()
            case 1:
                t4_2.a((t4_2) target, null, flag);
                return;
            default:
                SinkCallback sinkCallback = (SinkCallback) target;
                sinkCallback.getClass();
                int version = AspectRatioUtils.version;
                Holder holder = sinkCallback.listener.outer;
                if (holder.enabledFlag != flag) {
                    holder.enabledFlag = flag;
                    FlagChangedEvent event = new FlagChangedEvent(flag);
                    holder.listeners.sendEvent(23, event);
                    return;
                }
                return;
