package results

/** What a picker handed back: whether the user picked, the picked items, and when the result came. */
data class Result<T>(
    val isSuccess: Boolean,
    val data: T,
    val loadTimeInMillis: Long,
)
