/*
 * Describes a callable's visibility, parameters, return type and modifiers; it can be called with
 * positional or mapped arguments.
 */
package app.callable

interface CallableMember<R> : AnnotationHolder {
    val visibility: Visibility?
    val typeParameters: List<Any>
    val parameters: List<Any>
    val returnType: TypeInfo

    val isOpen: Boolean
    val isAbstract: Boolean
    val isSuspend: Boolean
    val isFinal: Boolean

    fun call(vararg args: Any?): R
    fun callBy(args: Map<Any, Any>): R
}
