package sa

import java.io.File

/** Names the copy of a file in the recycle bin: the time of the move and the file's own name. */
class e_2 {
    private var last = 0L

    @Synchronized
    fun N(path: String): String {
        var stamp = System.currentTimeMillis()
        if (stamp <= last) stamp = last + 1
        last = stamp
        return stamp.toString() + "_" + File(path).name
    }
}
