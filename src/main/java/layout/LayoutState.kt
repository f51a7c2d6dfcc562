package layout

import app.ref.FloatValue

/** The layout options of one ad placement's sources: the native ad layout and the cover width. */
class LayoutState {
    /** The layout resource of a native ad; 0 for the default one. */
    @JvmField
    var layoutId: Int = 0

    /** The cover (media) width of the ad, when the placement's config gives one. */
    @JvmField
    var floatValue: FloatValue? = null

    /** Set by app.dispatch3.TaskDispatcher when the placement's views must be laid out again. */
    @JvmField
    var pendingRelayout: Boolean = false
}
