package common

import app.storage3.StorageHelper
import kotlin.jvm.internal.Ref

/**
 * Kind 1, the multi-select screen's delete: the storage prompt showed instead of the delete. Marks
 * it, and once the list has also changed, lets the storage check run again.
 */
class RefUpdateAction(
    private val prompted: Ref.BooleanRef,
    private val changed: Ref.BooleanRef,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        prompted.element = true
        if (changed.element) StorageHelper.dirsChecked = false
    }
}
