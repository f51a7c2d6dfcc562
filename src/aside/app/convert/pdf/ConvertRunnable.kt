// Put aside from src/main/java/app/convert/pdf/ConvertRunnable.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 8
import app.text.StringCodec
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.ForcedSender
import com.google.firebase.crashlytics.internal.send.ReportQueue

// ---- first commit, from line 22
            1 -> {
                val request = target as LoadRequest
                request.callback.owner.listener.onError(arg as Exception)
            }

// ---- first commit, from line 27
            3 -> {
                val queue = target as ReportQueue
                try {
                    ForcedSender.sendBlocking(queue.transport, Priority.HIGHEST)
                } catch (ignored: Exception) {
                }
                (arg as CountDownLatch).countDown()
            }
