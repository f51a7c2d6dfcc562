// The PDF screen's conversion stores the converted file through the app's database under this name.
package repository

typealias FileRepository = androidx.appcompat.app.b.DBDataRepo
