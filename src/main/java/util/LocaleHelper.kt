// The signature bar imports the app's locale lookup under this name.
package util

typealias LocaleHelper = app.core2.AppHelper
