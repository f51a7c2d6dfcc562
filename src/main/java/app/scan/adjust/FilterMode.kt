package app.scan.adjust

/**
 * How a scan page's bitmap came out of loading and filtering: shown as is ([Normal], [Success]),
 * filtered on the AI server ([Network]), or not shown ([Skipped], [Cancelled], [Aborted],
 * [Rejected], [Failed]).
 */
sealed class FilterMode {
    object Normal : FilterMode()
    object Network : FilterMode()
    object Success : FilterMode()
    object Skipped : FilterMode()
    object Cancelled : FilterMode()
    object Aborted : FilterMode()
    object Rejected : FilterMode()
    object Failed : FilterMode()
}
