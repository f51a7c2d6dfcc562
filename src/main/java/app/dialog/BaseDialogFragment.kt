/*
 * Base class for bottom-sheet dialogs: it inflates one shared layout and hands it to the subclass
 * through bindContent together with the host activity. Saving state writes a flag that makes any
 * recreated instance dismiss itself in onCreate, so a sheet never reappears after its host is
 * recreated. Each onStart, and every configuration change (which reruns onStart), restyles the
 * navigation bar for day or night and portrait or landscape, and caps the sheet's width at the
 * shorter screen side. showFragment removes any existing instance before showing, and falls back
 * to a plain add if showing throws.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.core2.AppHelper
import app.runner.LightBarsHelper
import app.runner.WindowInsetsHelper
import app.util3.StatusBarUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseDialogFragment : BottomSheetDialogFragment() {
    companion object {
        @JvmField
        val savedStateKey: String = AppHelper.decodeString("", "")
    }
    /**
     * Declared as a final constant true, so the dismiss-on-restore check in onCreate depends only
     * on the saved flag.
     */
    val allowRestoreDismiss: Boolean = true
    /**
     * Called once from onCreateView with the inflated root; it is skipped when the fragment has no
     * activity.
     */
    abstract fun bindContent(view: View, activity: FragmentActivity)
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The second argument is the theme resource that setStyle applies alongside the no-title
        // style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 2131820555)
        // On a fresh create savedInstanceState is null, so the safe call yields null, the
        // comparison with true fails and the sheet stays open.
        if (allowRestoreDismiss && savedInstanceState?.getBoolean(savedStateKey, false) == true) {
            try {
                // A sheet restored from saved state is closed right away
                dismissAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.m_point_sealistatue, container)
        // Without an attached activity, the view is still returned but left unbound.
        activity?.let {
            bindContent(view, it)
        }
        return view
    }
    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back by onCreate, where it triggers dismissAllowingStateLoss for the restored
        // instance.
        outState.putBoolean(savedStateKey, true)
    }
    final override fun onStart() {
        try {
            super.onStart()
            val dialog = this.dialog ?: return
            val context = activity
            if (context != null) {
                // Masking keeps only the night bits of uiMode, so other mode bits cannot affect
                // the day/night test.
                val currentNightMode = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                val isPortrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                // Light (dark-icon) navigation styling applies only in day mode and portrait;
                // night or landscape both take the else branch, which clears it.
                if (!currentNightMode && isPortrait) {
                    dialog.window?.let { window ->
                        val decorView = window.decorView
                        // From API 30 the insets controller is used; older versions fall back to
                        // systemUiVisibility flags.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                            decorView.windowInsetsController?.let {
                                LightBarsHelper.applyLightBars(it)
                            }
                        } else {
                            val flags = decorView.systemUiVisibility
                            decorView.systemUiVisibility = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26, so
                                // below that the flags are written back unchanged.
                                flags or android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                            } else {
                                flags
                            }
                        }
                        // Below API 26 no light flag was set above, so the bar gets a color
                        // resource rather than white.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                            StatusBarUtils.setNavigationBarColor(window, ContextCompat.getColor(context, R.color.color_097A60))
                        } else {
                            StatusBarUtils.setNavigationBarColor(window, android.graphics.Color.WHITE)
                        }
                    }
                } else {
                    dialog.window?.let { window ->
                        val decorView = window.decorView
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                            decorView.windowInsetsController?.let {
                                WindowInsetsHelper.clearLightBars(it)
                            }
                        } else {
                            val flags = decorView.systemUiVisibility
                            decorView.systemUiVisibility = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                // and with the inverted flag clears only that bit, leaving every
                                // other visibility flag as it was.
                                flags and android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                            } else {
                                flags
                            }
                        }
                        // Night mode uses the dark color resource; day mode in landscape uses the
                        // decoded color string.
                        StatusBarUtils.setNavigationBarColor(window, if (currentNightMode) {
                            ContextCompat.getColor(context, R.color.color_base_dark)
                        } else {
                            Color.parseColor(AppHelper.decodeString("", ""))
                        })
                    }
                }
            }
            // design_bottom_sheet is the Material container that holds the sheet content; if it is
            // absent, the width is left alone.
            val designSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            designSheet?.let { sheet ->
                val layoutParams = sheet.layoutParams
                if (layoutParams != null) {
                    val screenWidth = sheet.context.resources.displayMetrics.widthPixels
                    val screenHeight = sheet.context.resources.displayMetrics.heightPixels
                    // Width becomes the shorter side: 1080x2340 in portrait gives 1080, and
                    // 2340x1080 in landscape also gives 1080.
                    layoutParams.width = if (screenWidth > screenHeight) screenHeight else screenWidth
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        AppHelper.decodeString("", "")
        // Not final, unlike the other lifecycle overrides; subclasses replacing it must call super
        // to keep the show listener.
        dialog.setOnShowListener(BottomSheetShowListener())
        return dialog
    }
    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reruns the whole onStart, including super.onStart, so bar colors and sheet width follow
        // the new orientation or night mode.
        onStart()
    }
    final override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Passes the host window, or null when the fragment is already detached.
        StatusBarUtils.removeInsetsListener(activity?.window)
    }
    final fun showFragment(manager: FragmentManager) {
        try {
            manager.beginTransaction().apply {
                // Removing first means a fragment already held by the manager is detached before
                // show adds it again under its class's simple name.
                remove(this@BaseDialogFragment)
                commitAllowingStateLoss()
                this@BaseDialogFragment.show(manager, this@BaseDialogFragment.javaClass.getSimpleName())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // If remove or show threw, the fragment is added in a fresh transaction with the same
            // tag; a second failure is only printed.
            try {
                manager.beginTransaction().apply {
                    AppHelper.decodeString("", "")
                    add(this@BaseDialogFragment, this@BaseDialogFragment.javaClass.getSimpleName())
                    commitAllowingStateLoss()
                }
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
    }
}
