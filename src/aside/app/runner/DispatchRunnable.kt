// Put aside from src/main/java/app/runner/DispatchRunnable.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 44

import com.inmobi.media.A0_2
import com.inmobi.media.B0_2
import com.inmobi.media.F_2
import com.inmobi.media.I_2
import com.inmobi.media.J4_2
import com.inmobi.media.M1_2
import com.inmobi.media.O4_2
import com.inmobi.media.T7

// ---- first commit, from line 113
            8 -> CommandReceiver.handleIntent(target as Intent)
            9 -> with(target as IntentTaskHolder) {
                Log.w("FirebaseMessaging",
                    "Service took too long to process intent: " + intent.action +
                        " finishing.")
                completionSource.trySetResult(null)
            }
