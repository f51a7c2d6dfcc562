// Put aside from src/main/java/app/click/ClickDispatcher2.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 484
            27 -> {

                e9_2.a(
                    (target as e9_2),
                    v
                )
            }

