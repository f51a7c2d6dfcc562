/*
 * Single-method callback that receives a FileNode through onSelected.
 */
package app.ui.callback

import io.cache.FileNode

interface ItemSelectListener {
    fun onSelected(type: FileNode)
}
