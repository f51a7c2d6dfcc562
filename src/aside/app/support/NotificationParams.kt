// Put aside from src/main/java/app/support/NotificationParams.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 20
import com.google.android.gms.ads.nonagon.signalgeneration.zzbk
import com.google.android.gms.internal.ads.zzdes
import com.google.android.gms.internal.ads.zzfpj
import com.google.android.gms.internal.ads.zzgdj
import com.google.android.gms.internal.measurement.zzs
import com.google.android.gms.internal.measurement.zzv
import com.google.android.gms.measurement.internal.zzfy
import com.google.android.gms.measurement.internal.zzgt
import com.google.android.gms.measurement.internal.zznc

// ---- first commit, from line 113
    // 1
    constructor(adManager: zzk) {
        this.id = 1
        this.target = adManager
    }


// ---- first commit, from line 405
    override fun onResult(url: String?, status: Int, error: IOException?, body: ByteArray?, headers: Map<*, *>?) {
        (this.target as zznc).w(true, status, error, body)
    }

