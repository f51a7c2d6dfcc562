package app.widget

/**
 * The completion step handed to a list reload, by [kind]; it holds no screen. 12, the reload after
 * files were deleted: the list itself already shows the result, so nothing follows.
 */
class LoadCallback(private val kind: Int) : () -> Unit {
    override fun invoke() = Unit
}
