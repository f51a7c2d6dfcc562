// The viewer's page-dialog listener imports the file-category labels of its log events as
// files.FileTypes: they stand in NotificationTracker.getLabel.
package files

typealias FileTypes = app.filedata.NotificationTracker
