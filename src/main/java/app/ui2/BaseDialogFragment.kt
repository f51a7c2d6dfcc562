/*
 * Base dialog fragment where subclasses supply a layout id and setupViews. onCreateView inflates
 * the layout, drops the title bar and calls setupViews with the host activity. onSaveInstanceState
 * stores the "kb_csism" flag, and onActivityCreated dismisses any instance recreated with that
 * flag, so dialogs close instead of coming back after state restoration. onStart sizes the window
 * to a share of the screen width capped at 480 dp and is re-run on configuration changes.
 * showDialog removes this instance, then shows it, falling back to a bare add transaction.
 */
package app.ui2

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Constant true, so the dismissal in onActivityCreated depends only on the saved flag.
     */
    val isStateRestorable = true
    /**
     * Emptied in onDestroyView; nothing else here reads it.
     */
    val viewCache = linkedMapOf<Any, Any>()


    /**
     * 子类在该方法中实现各种事件触发、信息填充等逻辑。
     * 对于来自已创建完毕的显示视图的数据，应全部通过[activity]获取
     */
    abstract fun setupViews(view: View, activity: FragmentActivity)

    /**
     * 子类在该方法返回需要显示的内容的布局id，不需要手动inflate（但必须设置root）。
     * 该方法应只返回一个简单的常量值。
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Fraction of the screen width in dp used before the 480 dp cap.
     */
    open fun getWidthRatio(): Float = 0.9147f

    fun showDialog(manager: FragmentManager) {
        try { // if midway state restoration occurs, it will throw an exception
            val transaction = manager.beginTransaction()
            // Removing first keeps a second add of this same instance from failing when it is
            // already in the manager.
            transaction.remove(this)
            transaction.commitAllowingStateLoss()
            show(manager, javaClass.simpleName)
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                val transaction = manager.beginTransaction()
                // Fallback adds the fragment under the same class-name tag that show uses.
                transaction.add(this, javaClass.simpleName)
                transaction.commitAllowingStateLoss()
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
    }


    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The flag is only present when this fragment's own onSaveInstanceState ran, so a first
        // show never takes this branch.
        if (isStateRestorable && savedInstanceState?.getBoolean("kb_csism", false) == true) {
            try {
                dismissAllowingStateLoss()    // call 先于 onViewStateRestored 调用
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(getLayoutId(), container)
        dialog?.requestWindowFeature(STYLE_NO_TITLE)
        activity?.let { setupViews(root, it) }
        return root
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("kb_csism", true)
    }

    /**
     * 当onResume时（包括旋转屏幕时），会执行该onStart方法，
     * 在这里为dialog设置布局参数，使尺寸适应竖屏与横屏
     */
    override fun onStart() {
        try {
            super.onStart()
            dialog?.let { dialog ->
                activity?.let { context ->
                    val width = (context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density + 0.5).toInt()
                    var dw = width * getWidthRatio()
                    if (dw > 480) dw = 480f
                    dialog.window?.run {
                        setLayout((dw * context.resources.displayMetrics.density + 0.5).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                        setBackgroundDrawableResource(android.R.color.transparent)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-running onStart resizes the window for the new width, and it also calls super.onStart
        // again.
        onStart()
    }

    final override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
