// Put aside from src/main/java/app/base/ClickDispatcher.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 17
import com.my.target.D_2
import com.my.target.N_2
import com.my.target.V
import com.my.target.c1_2
import com.my.target.d9_2
import com.my.target.x8_2
import com.my.target.y0_2

// ---- first commit, from line 64
            3 -> {
                (target as c1_2).p?.let { listener ->
                    (listener as D_2.b_2).a(1)
                }
            }

            4 -> {
                (target as d9_2).u?.c()
            }

            5 -> {
                val callback = target as y0_2
                val engine = callback.o
                val ctx = (engine.t?.get() as Context?) ?: v!!.context
                (ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager?)
                    ?.requestAudioFocus(engine.d, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                if (!engine.w) {
                    if (engine.q == 1) {
                        engine.q = 4
                    }
                    try {
                        V(engine, ctx).show()
                        engine.n = true
                    } catch (t: Throwable) {
                        t.printStackTrace()
                        Logger.log(null, "Unable to start video dialog! Check myTarget MediaAdView, maybe it was created with non-Activity context")
                        engine.j()
                    }
                }
            }

            6 -> {
                val adapter = (target as x8_2).f
                val recycler = adapter.`this$0`
                if (!recycler.d && recycler.isClickable) {
                    val child = recycler.a.findContainingItemView(v!!)
                    if (child != null && recycler.e != null) {
                        val position = recycler.a.getPosition(child)
                        if (position >= 0) {
                            (recycler.e as N_2.a_2).c(child, position, 1)
                        }
                    }
                }
            }

