// Put aside from src/main/java/app/dispatch3/ClickDispatcher.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 23
            0 -> {
                Xb_2.b(first as GeolocationPermissions.Callback?, second as String?, dialog, which)
            }
