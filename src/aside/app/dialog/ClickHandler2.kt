// Put aside from src/main/java/app/dialog/ClickHandler2.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 119
            24 -> {
                (target as l9_2).A?.c()
            }

            23 -> {
                val ad = target as com.my.target.t_2
                val context = view.context
                val controller = ad.b
                if (controller == null) {
                    val url = ad.d
                    if (url != null) {
                        UrlOpener.open(url, null, null, null, context)
                    }
                } else if (!controller.d()) {
                    controller.b(context)
                }
            }

