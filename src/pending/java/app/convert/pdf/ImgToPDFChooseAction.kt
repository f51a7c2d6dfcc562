package app.convert.pdf

import ads.AdHelper
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseAutoCheckPermission
import androidx.lifecycle.I_2
import androidx.lifecycle.J_2
import app.common.PermissionUtils
import app.core2.AppHelper
import app.viewmodel.ReaderToolsViewModel

class ImgToPDFChooseAction(val activity: ImgToPDFChooseActivity, val mode: Int) : () -> Any? {
    override fun invoke(): Any? {
        when(mode) {
            0 -> {
                activity.setLoading(true)
            }
            1 -> {
                activity.loadJob?.cancel()
                activity.loadJob = AppHelper.startCoroutine(activity, null, { ImgToPDFChooseAutoCheckPermission(activity) }, 3)
                val activity2 = activity
                PermissionUtils.openAppSettings(activity2)
                activity.returnedFromSettings = true
                AdHelper.setAdShown(activity)
            }
            else -> {
                val viewModelStore = activity.viewModelStore
                val defaultViewModelProviderFactory = activity.defaultViewModelProviderFactory
                val canonicalName = ReaderToolsViewModel::class.java.canonicalName
                if (canonicalName == null) {
                    throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                }
                val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName
                var viewModel = viewModelStore.b(key)
                if (ReaderToolsViewModel::class.java.isInstance(viewModel)) {
                    if (defaultViewModelProviderFactory is J_2) {
                        defaultViewModelProviderFactory.b(viewModel)
                    }
                } else {
                    viewModel = if (defaultViewModelProviderFactory is I_2) {
                        defaultViewModelProviderFactory.c(ReaderToolsViewModel::class.java, key)
                    } else {
                        defaultViewModelProviderFactory.a(ReaderToolsViewModel::class.java)
                    }
                    val previous = viewModelStore.a.put(key, viewModel)
                    previous?.a()
                }
                return viewModel as ReaderToolsViewModel
            }
        }
        return Unit
    }
}
