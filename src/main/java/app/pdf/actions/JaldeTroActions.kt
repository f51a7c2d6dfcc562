/*
 * Handles viewer-screen callbacks for one activity, with mode choosing between logging an edit,
 * leaving the current mode, and mirroring a view. Mode 1 is the main path. It stops a running
 * process, or, when nothing is loading, shows a one-time hint, logs, and resets the screen through
 * a PdfResetAction. It first asks for confirmation when annotations exist, the tools registry is
 * enabled, or text has changes.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import app.core2.AppHelper
import app.dialog.ActionLambda
import app.dispatch2.ActionDispatcher
import app.util.AppUtils
import app.util3.AnalyticsLogger
import app.viewer.base.UiEventDispatcher
import app.tools.ToolsRegistry

class JaldeTroActions(val activity: JaldeTro2Activity, val mode: Int) :
    Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any {
        when (mode) {
            0 -> {
                val value = input as Int?
                if (value != null && value == 1001 && activity.mode == JaldeTro2Activity.Mode.DEFAULT) {
                    AnalyticsLogger.logEditOnce(AnalyticsLogger.EditType.EditTypeB)
                }
                return Unit
            }
            1 -> {
                // A running process is stopped and nothing else happens; while loading, the call
                // does nothing.
                if (activity.isProcessing) {
                    activity.stopProcessing()
                } else if (!activity.isLoading) {
                    if (!activity.hasShownHint) {
                        val hint = activity.getString(2131755819)
                        activity.showHint(hint, 2131166264)
                    }
                    val currentMode = activity.mode
                    if (currentMode != JaldeTro2Activity.Mode.EDIT) {
                        AppUtils.logFeatureA(1)
                    }
                    val resetAction = PdfResetAction(activity, 1)
                    // Branches go by the mode's ordinal position, so reordering the Mode enum
                    // changes which branch runs.
                    when (activity.mode.ordinal) {
                        3 -> {
                            val annotationManager = activity.zjPdfCore?.pdfAnnotationManager
                            val hasAnnotations = annotationManager?.hasAnnotations() == true

                            // With annotations present, a message is shown and dirtyFlag records
                            // whether all of them are marked, before the confirmation is
                            // requested; without annotations they are cleared and the reset runs
                            // at once.
                            if (hasAnnotations) {
                                activity.showMessage(AppHelper.decodeString("", ""))
                                activity.dirtyFlag.set(
                                    activity.zjPdfCore
                                        ?.pdfAnnotationManager
                                        ?.areAllMarked() == true
                                )
                            }
                            if (hasAnnotations) {
                               activity.showConfirm(2, 1, ActionLambda(5, activity, resetAction))
                            } else {
                                activity.zjPdfCore?.pdfAnnotationManager?.clearAll()
                                activity.resetAnnotations()
                                resetAction.invoke()
                            }
                        }
                        4 -> {
                            // When the tools registry is enabled the reset waits for confirmation;
                            // otherwise editing finishes, the reset runs and pending items are
                            // cleared, in that order.
                            if (ToolsRegistry.Holder.instance.isEnabled()) {
                                activity.showConfirm(2, 2, ActionDispatcher(3, activity, resetAction))
                            } else {
                                activity.finishEditing()
                                resetAction.invoke()
                                activity.pendingItems.clear()
                            }
                        }
                        else -> {
                            // Modes other than EDIT just reset; in EDIT, text changes lead to a
                            // confirmation before the edit action, and with none it runs directly.
                            if (activity.mode != JaldeTro2Activity.Mode.EDIT) {
                                resetAction.invoke()
                            } else {
                                val editAction = JaldeTroAction2(activity, 2)
                                val textEditing = activity.zjPdfCore?.jaldeTroTextManager?.hasChanges() == true
                                if (textEditing) {
                                    activity.showConfirm(7, 3, UiEventDispatcher(editAction, 6))
                                } else {
                                    editAction.invoke()
                                }
                            }
                        }
                    }
                }
                return Unit
            }
            else -> {
                val isVertical = input as Boolean
                val flipView = activity.flipView ?: return Unit
                // True mirrors the view vertically with scaleY -1 and false restores 1; without a
                // flip view nothing changes.
                flipView.scaleY = if (isVertical) -1f else 1f
                return Unit
            }
        }
    }
}
