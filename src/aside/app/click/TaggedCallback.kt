// Put aside from src/main/java/app/click/TaggedCallback.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 42
import com.google.android.gms.internal.ads.zzaqh
import com.google.android.gms.internal.ads.zzaqm
import com.google.android.gms.internal.ads.zzcak
import com.google.android.gms.measurement.internal.zznc

// ---- first commit, from line 344
    override fun asObject(): RenderState {
        return target as PdfDictionary
    }


// ---- first commit, from line 351
    }

    override fun zza(response: zzaqm?) {
        (target as zzcak?)!!.zzd(response)
    }

    override fun current(): Any? {
        return (target as CallbackAdapter?)!!.value
