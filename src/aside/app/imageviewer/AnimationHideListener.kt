// Put aside from src/main/java/app/imageviewer/AnimationHideListener.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 22
    }

    constructor(pdfReaderActivity: AnimatorOwner, animatorCollection: AnimatorCollection) : super() {
        type = 1
        extra = pdfReaderActivity
        target = animatorCollection

// ---- first commit, from line 34
            }
            else -> {
                (extra as AnimatorOwner).currentAnimators.add(animation)

// ---- first commit, from line 53
            }
            else -> {
                (target as AnimatorCollection).remove(animation)
                (extra as AnimatorOwner).currentAnimators.remove(animation)
