/*
 * Base fragment that inflates its layout into rootView and, once the view exists and an activity
 * is attached, calls setupViews then initData. It tracks whether the user can see it from both
 * hidden changes and pause/resume, and reports every change through updateVisibility to onShown or
 * onHidden. viewCache is emptied whenever the view is destroyed.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

abstract class BaseFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it or calling findView earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    var isVisibleToUser = false
    val viewCache = linkedMapOf<Any, Any>()


    fun <T : View> findView(@IdRes viewResId: Int): T = rootView.findViewById(viewResId)

    /**
     * 子类在该方法中实现各种事件触发、信息填充等逻辑。
     * 对于来自已创建完毕的显示视图的数据，应全部通过[activity]获取
     */
    abstract fun setupViews(activity: FragmentActivity)

    abstract fun initData(activity: FragmentActivity)

    /**
     * 子类在该方法返回需要显示的内容的布局id，不需要手动inflate（但必须设置root）。
     * 该方法应只返回一个简单的常量值。
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With attachToRoot false the container only supplies layout params, and the fragment
        // manager attaches the view.
        rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once the fragment holds its view: subclasses read requireView().
        // setupViews runs before initData, and both are skipped when there is no activity.
        activity?.let {
            setupViews(it)
            initData(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    final override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            updateVisibility(false)
        } else {
            updateVisibility(true)
        }
    }

    final override fun onPause() {
        // A hidden fragment was already reported hidden by onHiddenChanged, so pause and resume
        // skip it.
        if (!isHidden) updateVisibility(false)
        super.onPause()
    }

    override fun onResume() {
        if (!isHidden) updateVisibility(true)
        super.onResume()
    }

    /**
     * Fragment被隐藏或暂停的时候被调用
     */
    open fun onHidden(activity: FragmentActivity) {}

    /**
     * Fragment被重新显示或恢复的时候被调用
     */
    open fun onShown(activity: FragmentActivity) {}

    /**
     * 更新Fragment显示状态
     */
    fun updateVisibility(show: Boolean) {
        isVisibleToUser = show
        // The flag changes even without an activity; only the callbacks need one.
        activity?.let {
            if (show) onShown(it)
            else onHidden(it)
        }
    }
}
