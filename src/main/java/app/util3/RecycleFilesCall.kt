package app.util3

import android.content.Context
import model.FileItem

/** The viewer's form of [RecycleFiles]: a call to run later that hands back the files moved to the bin. */
fun RecycleFiles(context: Context, list: List<FileItem>, extra: Any?): suspend () -> List<FileItem> =
    { RecycleFiles(context, list) }
