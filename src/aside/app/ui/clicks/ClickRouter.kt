// Put aside from src/main/java/app/ui/clicks/ClickRouter.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 17
import com.inmobi.media.A2_2
import com.my.target.w_2
import com.my.target.x_2
import com.my.target.y0_2

// ---- first commit, from line 106
            }

            7 -> {
                A2_2.a(instance as A2_2, view)
