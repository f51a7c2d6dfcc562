// Names that first-commit files use in this package, for classes that stand under another name:
// each is joined to that class here (a typealias), so the callers stay as written.
package app.callable

typealias Visibility = kotlin.reflect.KVisibility
typealias Classifier = kotlin.reflect.KClassifier
