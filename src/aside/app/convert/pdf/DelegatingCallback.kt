// Put aside from src/main/java/app/convert/pdf/DelegatingCallback.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 56
    }

    fun applyRefreshRate(display: Display?) {
        val helper = target as n3.i_2
        if (display != null) {
            helper.k = (1.0E9 / display.getRefreshRate()).toLong()
            helper.l = (helper.k * 80) / 100
        } else {
            V2.o_2.h("VideoFrameReleaseHelper", "Unable to query display refresh rate")
            helper.k = -9223372036854775807L
            helper.l = -9223372036854775807L
        }
