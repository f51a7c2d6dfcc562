// Put aside from src/main/java/app/listener/SearchTaskRunnable.java: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 3
import events.SessionListener;

// ---- first commit, from line 12
import com.adjust.sdk.ActivityHandler;

// ---- first commit, from line 33
            case 1: dispatchScrollEvent();break;
            default: onSelectionChanged();

// ---- first commit, from line 37
    private void onSelectionChanged() {
        final ActivityHandler handler = (ActivityHandler) target;
        ActivityHandler.s(handler, flag, (String) payload);
    }

    private void dispatchScrollEvent() {
        final SessionListener listener = (SessionListener) target;
        listener.onVerticalScrollEvent(flag, (Bundle) payload);
    }
