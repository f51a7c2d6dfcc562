// Put aside from src/main/java/app/animation/ActionAnimatorListener.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 11
            2 -> {
                val listener = target as r8.a_2
                listener.d()
            }

// ---- first commit, from line 23
            2 -> {
                val listener = target as r8.a_2
                listener.onAnimationStart(animator)
            }

// ---- first commit, from line 35
            0 -> {
                val delegate = target as com.google.android.material.textfield.b_2
                delegate.c.setChecked(delegate.j)
                delegate.p.start()
            }

            1 -> {
                val behavior = target as HideBottomViewOnScrollBehavior
                behavior.d = null
            }
            2 -> {
                val listener = target as r8.a_2
                listener.b()
            }
