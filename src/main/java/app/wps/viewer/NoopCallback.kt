/*
 * Declares a ConfirmDialog.Listener that overrides nothing, so only the interface's default
 * behaviour applies.
 */
package app.wps.viewer

import app.dialog.ConfirmDialog

internal class NoopCallback : ConfirmDialog.Listener
