/*
 * A debug screen that binds seven buttons in activity_iapanim to click handlers. Each handler is
 * built from a handler class, this activity and an integer code that picks its action. The
 * activity exposes two animation helpers, entryAnim and exitAnim, as public properties, so the
 * handlers can reach them.
 */
package all.documentreader.filereader.office.viewer.utils.debug

import all.documentreader.filereader.office.viewer.R
import app.base.EdgeToEdgeActivity
import app.billing.ImageViewWrapper
import app.billing.StartLoadingAnimHelper
import app.dialog.ActionDispatcher
import app.dialog.ActionHandler
import app.dialog.ActionLambda
import app.dialog.Consumer2
import app.tasks4.ViewUtils
import app.viewer.base.UiEventDispatcher
import debugui.IapCallback
import kotlin.jvm.internal.Ref

class IapAnimActivity : EdgeToEdgeActivity() {

	companion object {
		@JvmField
		val DEFAULT_INDEX = 0
	}

	/**
	 * Both helpers are created with the activity during construction, before initData inflates any
	 * views.
	 */
	val entryAnim = StartLoadingAnimHelper(this)
	val exitAnim = ImageViewWrapper(this)

	override fun getLayoutId() = R.layout.activity_iapanim

	override fun initViews() = Unit

	override fun initData() {
		ViewUtils.setClickAction(findViewById(R.id.open_dialog_load_anim), IapCallback(this, 0))
		ViewUtils.setClickAction(findViewById(R.id.open_dialog_load_full_anim), Consumer2(this, 22))
		ViewUtils.setClickAction(findViewById(R.id.on_dismiss_loading), ActionHandler(this, 14))
		ViewUtils.setClickAction(findViewById(R.id.play_splash_anim), ActionDispatcher(this, 25))
		ViewUtils.setClickAction(findViewById(R.id.stop_splash_anim), UiEventDispatcher(this, 26))
		ViewUtils.setClickAction(findViewById(R.id.change_splash_anim), IapCallback(this, 1))
		// One IntRef is created per initData call and handed to the last handler, so the same
		// mutable integer persists between its clicks.
		val ref = Ref.IntRef()
		ViewUtils.setClickAction(findViewById(R.id.stop_splash_next_start), ActionLambda(9, ref, this))
	}
}
