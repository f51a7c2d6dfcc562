/*
 * Immutable holder that groups a guide's style action, anchor and text.
 */
package tasks

import app.viewer.base.GuideAnchor
import app.viewer.base.GuideText
import app.viewer.base.ZeroArgAction

class GuideConfig(

    val styleHolder: ZeroArgAction,

    val anchorHolder: GuideAnchor,

    val textHolder: GuideText
)
