// The viewer's print task imports the print helper as storage.AppUtils.
package storage

typealias AppUtils = app.util3.AppUtils
