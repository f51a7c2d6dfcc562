// The viewer's print task names the app-open ad state AdBase.
package all.documentreader.filereader.office.viewer.ad

typealias AdBase = AdState
