/*
 * Gives access to the annotations of any element that carries them.
 */
package app.callable

import java.lang.annotation.Annotation

interface AnnotationHolder {
    val annotations: List<Annotation>
}
