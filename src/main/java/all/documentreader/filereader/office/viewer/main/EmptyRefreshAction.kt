/*
 * A callback that does nothing, for callers that require a refresh function.
 */
package all.documentreader.filereader.office.viewer.main

/**
 * 空的刷新回调。
 */
object EmptyRefreshAction : () -> Unit {

    override fun invoke() {
        // no-op
    }

}
