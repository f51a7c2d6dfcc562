// Put aside from src/main/java/app/dialog/RunnableDispatcher.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 13
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.embedding.SplitInfo
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import com.inmobi.ads.AdMetaInfo
import com.inmobi.media.E1_2
import com.inmobi.media.E6_2
import com.inmobi.media.Ia_2
import com.inmobi.media.Ib_2
import com.inmobi.media.P0_2
import com.inmobi.media.R1_2
import com.inmobi.media.S0_2
import com.inmobi.media.V8_2
import com.inmobi.media.ec_2
import com.inmobi.media.f2_2
import com.inmobi.media.j1_2
import com.inmobi.media.m6_2
import com.inmobi.media.we_2
import com.inmobi.media.z5_2
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import java.lang.ref.WeakReference

// ---- first commit, from line 43
import app.events.PurchaseEventGate
import app.events.OnDeviceEventSender
import engine.SessionController

// ---- first commit, from line 73
            }
            2 -> {
                (target as com.facebook.i_2.b_2).b()

// ---- first commit, from line 107
            4 -> {
                val input = target as View
                val selector = argument as InputObserver
                if (!ErrorReporter.isCrashing(InputObserver::class.java)) {
                    try {
                        if (input is EditText) {
                            selector.observe(input)
                        }
                    } catch (t: Throwable) {
                        ErrorReporter.handleThrowable(InputObserver::class.java, t)
                    }
                }
            }
