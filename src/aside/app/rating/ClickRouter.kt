// Put aside from src/main/java/app/rating/ClickRouter.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 9
import com.inmobi.ads.InMobiNative
import com.my.target.D_2
import com.my.target.d9_2
import com.my.target.nativeads.views.PromoCardRecyclerView
import com.my.target.w_2
import com.my.target.y0_2

// ---- first commit, from line 39
            1 -> (target as w_2).e.a(2, v)

            2 -> {
                target as d9_2
                if (v!!.isEnabled) {
                    target.s?.let {
                        (it as D_2.b_2).a(1)
                    }
                }
            }

            3 -> (target as y0_2).g.b(1, v)

