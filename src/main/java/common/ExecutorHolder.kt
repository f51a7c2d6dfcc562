// The PDF screen's rename step imports the app's executor under this name.
package common

typealias ExecutorHolder = util.AppExecutors
