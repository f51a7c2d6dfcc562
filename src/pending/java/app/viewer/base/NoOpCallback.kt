/*
 * Implements OptionsDialog.Callback with no overrides, adding no behavior of its own.
 */
package app.viewer.base

import dialog.OptionsDialog

class NoOpCallback : OptionsDialog.Callback
