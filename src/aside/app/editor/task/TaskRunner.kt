// Put aside from src/pending/java/app/editor/task/TaskRunner.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 9
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

// ---- first commit, from line 19
import com.inmobi.media.D8_2
import com.inmobi.media.E6_2
import com.inmobi.media.M1_2
import com.inmobi.media.T7
import com.inmobi.media.f0_2
import com.inmobi.media.ic_2
import com.inmobi.media.l9_2
import com.inmobi.media.m6_2
import com.inmobi.media.v6_2
import com.inmobi.media.we_2
import com.my.target.common.views.StarsRatingView

// ---- first commit, from line 64
    constructor(
        callback: com.facebook.internal.h_2.b_2,
        settings: com.facebook.internal.g_2?,
    ) : this(callback, 19)

// ---- first commit, from line 97
            6 -> D8_2.b(target as WeakReference<*>)
            7 -> E6_2.b(target as E6_2)
            8 -> M1_2.f(target as M1_2)
            9 -> T7.d(target as T7)
            10 -> f0_2.b(target as com.inmobi.media.d_2)
            11 -> ic_2.a(target as ic_2)
            12 -> l9_2.c(target as l9_2)
            13 -> m6_2.d(target as m6_2)
            14 -> v6_2.b(target as v6_2)
            15 -> we_2.c(target as we_2)
            16 -> {
                val task = target as TrackConfig
                val bundle = task.currentEventTime()
                task.dispatchEvent(bundle, 1028, BundleDecoder(bundle))
                task.eventListeners.release()
            }
