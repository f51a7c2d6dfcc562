/*
 * Joins the Classifier contract with annotation access in one type.
 */
package app.callable

interface ClassifiedElement<T> : Classifier, AnnotationHolder
