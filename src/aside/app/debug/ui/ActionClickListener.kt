// Put aside from src/main/java/app/debug/ui/ActionClickListener.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 60
            1 -> {
                val callback = (target as L0).a
                val context = view!!.context
                callback.f(payload as ImageAd, context)
                return
            }
