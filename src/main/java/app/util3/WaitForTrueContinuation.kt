package app.util3

class WaitForTrueContinuation(
    val owner: TimeUtils,
) {
    /** результат, переданный при возобновлении */
    var result: Any? = null

    /** метка состояния; старший бит выставляется при возобновлении */
    var label = 0

    /** возобновление: повторно вызывает waitForTrue */
    suspend fun invokeSuspend(res: Any?): Any? {
        result = res
        label = label or Int.MIN_VALUE
        return owner.waitForTrue(
            null,
            0L, // эти параметры не важны на resume
            0L,
        )
    }
}
