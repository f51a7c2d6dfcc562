/*
 * No-op ActionDialog listener, passed when printing PDF files.
 */
package all.documentreader.filereader.office.viewer.wps

import dialogs.ActionDialog

class EmptyCallback : ActionDialog.Listener {
        override fun onAction() {}
    }
