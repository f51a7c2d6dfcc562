/*
 * Adds flags that apply only to functions on a callable that is also a Function.
 */
package app.callable

interface FunctionMember<R> : CallableMember<R>, Function<R> {
    val isInline: Boolean
    val isExternal: Boolean
    val isInfix: Boolean
    val isOperator: Boolean
    override val isSuspend: Boolean
}
