// Put aside from src/main/java/app/animation/ViewAnimatorListener.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 8
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.transformation.ExpandableTransformationBehavior

// ---- first commit, from line 20

            4 -> {
                val bottomAppBar = target as BottomAppBar
                bottomAppBar.i0.onAnimationStart(animator)
                val fab: FloatingActionButton? = bottomAppBar.A()
                if (fab != null) fab.setTranslationX(BottomAppBar.v(bottomAppBar))
            }

// ---- first commit, from line 36
            0 -> {
                val ap = target as com.google.android.material.textfield.a_2
                ap.a.setEndIconVisible(false)
            }
            1 -> {
                val trans = target as ExpandableTransformationBehavior
                trans.b = null
            }
