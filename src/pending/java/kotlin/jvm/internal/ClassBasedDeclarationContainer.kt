/*
 * Declaration container backed by a Java Class, exposed as jClass.
 */
package kotlin.jvm.internal

import kotlin.reflect.KDeclarationContainer

internal interface ClassBasedDeclarationContainer : KDeclarationContainer {
    val jClass: Class<*>
}
