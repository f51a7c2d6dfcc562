// Put aside from src/main/java/app/pdf/actions/PdfActionRunnable.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 53
            }
            4 -> {
                val context = target as Context
                if (!h7.a_2.b(W6.f_2::class.java)) {
                    try {
                        val packageName = context.packageName
                        W6.f_2.a.a(arg, packageName)
                    } catch (e: Throwable) {
                        h7.a_2.a(W6.f_2::class.java, e)
                    }
                }
            }
            5 -> {
                val manager = (target as Z2.d_2.a_2).`this$0`
                when (arg) {
                    -3, -2 -> if (arg != -2) {
                        manager.c(3)
                    } else {
                        manager.b(0)
                        manager.c(2)
                    }
                    -1 -> {
                        manager.b(-1)
                        manager.a()
                    }
                    1 -> {
                        manager.c(1)
                        manager.b(1)
                    }
                    else -> Log.w("AudioFocusManager", "Unknown focus change type: $arg")
                }
