// Put aside from src/main/java/app/dispatch3/ActionDispatcher.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 83
            0 -> {
                V8_2.y(target as V8_2)
            }
            1 -> {
                val context = target as Context
                Ya_2.a(context)
            }
            2 -> {
                c1_2.a(target as c1_2)
            }
            3 -> {
                val y32 = target as Y3_2
                j5_2.a(y32)
            }
            4 -> {
                val mCursor = target as lf_2
                kf_2.a(mCursor)
            }
            5 -> {
                val provider = target as l9_2
                l9_2.e(provider)
            }
            6 -> {
                m6_2.b(target as m6_2)
            }
            7 -> {
                v6_2.a(target as v6_2)
            }
            8 -> {
                x1_2.a(target as x1_2)
            }

// ---- first commit, from line 124
            }
            10 -> {
                InMobiUnifiedIdService.b(target as InMobiUnifiedIdInterface)

// ---- first commit, from line 191
            18 -> {
                val provider = target as MyTargetContentProvider
                try {
                    val context = provider.context!!
                    val mode = context.packageManager
                        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
                        .get("com.my.target.autoInitMode") as Int?
                    if (mode == null || mode != 0) {
                        AdLog.debug("Start autoinitialization")
                        AdSdkInitializer.initialize(context)
                    }
                } catch (e: Throwable) {
                    AdLog.debug("Autoinitialization failed - " + e.message)
                }
            }

// ---- first commit, from line 209
            20 -> {
                target as FlutterRenderer.c_2
            }
            21 -> {
                (target as m_2).e(false)
            }

// ---- first commit, from line 285
            }
            27 -> {
                val view = target as SphericalGLSurfaceView
                val surface = view.h
                if (surface != null) {
                    for (listener in view.a) {
                        listener.c()
                    }
                }
                val surfaceTexture = view.g
                surfaceTexture?.release()
                surface?.release()
                view.g = null
                view.h = null
