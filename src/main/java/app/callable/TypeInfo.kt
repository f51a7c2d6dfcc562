/*
 * Describes a type, such as a callable's return type, and carries only its annotations.
 */
package app.callable

interface TypeInfo : AnnotationHolder
