package kotlin.jvm.internal

internal interface FunctionBase<out R> : Function<R> {
    /**
     * Returns the arity of this function.
     *
     */
    public val arity: Int
}
