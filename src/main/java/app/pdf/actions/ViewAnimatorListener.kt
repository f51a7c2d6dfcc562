/*
 * Ends view animations, chosen by `kind`. Kind 0 settles a PreviewSeekBar: it clears the drag
 * offset, snaps progress to targetProgress and reports that value as a user change. Any other kind
 * hides the view. Start, cancel and repeat are ignored, so a cancelled animation leaves the view
 * as it was.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.PreviewSeekBar
import android.animation.Animator
import android.view.View

class ViewAnimatorListener(@JvmField val view: View, @JvmField val kind: Int) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                val seekBar = view as PreviewSeekBar
                seekBar.dragOffset = 0.0f
                seekBar.progress = seekBar.targetProgress
                val callback = seekBar.seekBarCallback
                // fromUser is reported as true even though the change is applied by the
                // animation's end.
                callback?.onProgressChanged(seekBar.targetProgress, true)
            }
            else -> {
                view.visibility = View.GONE
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
