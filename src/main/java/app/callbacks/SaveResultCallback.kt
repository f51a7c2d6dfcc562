// The PDF save task hands its result on under this name.
package app.callbacks

typealias SaveResultCallback = dratetro.SaveCallback
