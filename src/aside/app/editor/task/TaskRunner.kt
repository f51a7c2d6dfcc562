// Put aside from src/main/java/app/editor/task/TaskRunner.kt: blocks of the first commit's file that were cut out so that the rest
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

// ---- first commit, from line 41
import app.events.filter.ViewFilter
import app.events.views.ActivityViewObserver
import app.events.views.ViewEventProcessor
import app.events.views.ViewHierarchy
import app.format.FileFormats
import app.lifecycle.DeferredCall
import app.logging.Logger
import app.meldelin.BundleDecoder

// ---- first commit, from line 64
    constructor(
        callback: com.facebook.internal.h_2.b_2,
        settings: com.facebook.internal.g_2?,
    ) : this(callback, 19)
