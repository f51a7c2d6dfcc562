// Put aside from src/main/java/worker/TaskDispatcher.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 2

import Dd.n_2

import Fd.P_2
import Fd.d0_2

// ---- first commit, from line 16
import android.os.Process
import android.os.StrictMode
import android.view.Surface

// ---- first commit, from line 79
            0 -> {
                val task = target as AdOrderSender
                Process.setThreadPriority(task.priority)
                task.threadPolicy?.let { StrictMode.setThreadPolicy(it) }
                (argument as Runnable).run()
            }

// ---- first commit, from line 107
            }
            3 -> {
                val view = target as SphericalGLSurfaceView
                val prevTexture = view.g
                val prevSurface = view.h
                val texture = argument as SurfaceTexture
                val surface = Surface(texture)
                view.g = texture
                view.h = surface
                for (listener in view.a) {
                    listener.a(surface)
                }
                prevTexture?.release()
                prevSurface?.release()

// ---- first commit, from line 253
            }
            6 -> {
                val dispatcher = target as AdSlotDispatcher
                val slot = argument as AdSlot2
                synchronized(dispatcher.lock) {
                    for (listener in dispatcher.listeners) {
                        listener.onSlotChanged(slot, false)
                    }
                }
            }
            7 -> {
                val service = target as JobInfoSchedulerService
                val params = argument as JobParameters
                service.jobFinished(params, false)
