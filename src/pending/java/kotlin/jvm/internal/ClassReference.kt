/*
 * Class handle without full reflection: equal when wrapping the same Java Class, hashing and
 * printing through it.
 */
package kotlin.jvm.internal

internal class ClassReference(override val jClass: Class<*>) : ClassBasedDeclarationContainer {

    override fun equals(other: Any?) =
            other is ClassReference && jClass == other.jClass

    override fun hashCode(): Int = jClass.hashCode()

    override fun toString() = jClass.toString() + " (Kotlin reflection is not available)"
}
