package app.convert.pdf

import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import android.content.Context
import android.view.Display

/**
 * Implements multiple callback/listener interfaces, delegating to a stored target.
 */
class DelegatingCallback(
    val target: Any,
    val kind: Int
) : androidx.lifecycle.v_2<Any?>,
    androidx.activity.result.b_2<Any?>,
    i4.c_2.c_3,
    z7.b_2.a_2<Any?> {

    override fun a(configuration: i4.c_2.b_2): i4.c_2 {
        val context = target as Context
        val factory = configuration.c
        val name = configuration.b
        require(!(name == null || name.length == 0)) {
            "Must set a non-null database name to a configuration that uses the no backup directory."
        }
        return j4.c_2(context, name, factory, true, true)
    }

    override fun c(): Any? {
        when (kind) {
            4 -> (target as x7.g_2).i.b()
            else -> {
                val worker = target as x7.j_2
                for (context in worker.b.E()) {
                    worker.c.b(context, 1)
                }
            }
        }
        return null
    }

    override fun g(o: Any?) {
        val result = o as Triple<*, *, *>
        val z = result.first as Boolean
        val docs = result.second as List<*>
        val callbackParam = result.third as Long
        val activity = target as ImgToPDFChooseActivity
        if (!z) {
            activity.needsReload = true
        } else {
            activity.loadFiles(callbackParam, docs)
        }
    }

    override fun m(o: Any?) {
        (target as (Any?) -> Any?).invoke(o)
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
    }


}
