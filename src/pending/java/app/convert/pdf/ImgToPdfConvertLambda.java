/*
 * Runs one of two actions chosen by kind. Kind 0 tears down a conversion session: it passes a
 * ClearCacheTask and later a CacheTask to F8.d_2.B, may show an interstitial ad, empties the
 * bitmap cache and calls AppHelper.cleanUp. It then sets each ConvertRepository value it touches
 * to null and clears the previous selection. Any other kind returns a new PhotoAdapter built from
 * the activity.
 */
package app.convert.pdf;

import Fd.P_2;
import Fd.d0_2;

import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity;
import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity.ClearCacheTask;

import app.scan.adjust.BitmapCache;

import ads.AdState;

import cache.CacheTask;
import io.cache.ConvertRepository;

import core.AppHelper;

import helper.AppHelperCompanion;

import app.preview.PhotoAdapter;

public final class ImgToPdfConvertLambda implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final ImgToPDFConvertActivity activity;

    public ImgToPdfConvertLambda(ImgToPDFConvertActivity imgToPDFConvertActivity, int i) {
        this.kind = i;
        this.activity = imgToPDFConvertActivity;
    }

    @Override
    public final Object invoke() {
        ImgToPDFConvertActivity imgToPDFConvertActivity = this.activity;
        switch (this.kind) {
            case 0:
                ImgToPDFConvertActivity this$0 = imgToPDFConvertActivity;
                ImgToPDFConvertActivity.Companion companion = ImgToPDFConvertActivity.companion;
                d0_2 scope = d0_2.a;
                Md.b_2 dispatcher = P_2.b;
                F8.d_2.B(scope, dispatcher, new ClearCacheTask(this$0, null), 2);
                AppHelperCompanion appHelperCompanion = AppHelper.companion;
                if (AppHelper.showAdInter(this$0)) {
                    // The shown flag is set only when showAdInter returns true; a false result
                    // leaves it as it was.
                    AdState.interShown = true;
                }
                BitmapCache bitmapCache = BitmapCache.INSTANCE;
                bitmapCache.getClass();
                BitmapCache.INSTANCE.clearAll();
                AppHelper.cleanUp(this$0);
                this$0.getViewModel().getClass();
                ConvertRepository.INSTANCE.getClass();
                // After these resets the repository holds no images, folders, result or selection
                // for the next session.
                ConvertRepository.imagesLiveData.setValue(null);
                ConvertRepository.selectedFolder.setValue(null);
                ConvertRepository.currentFolder.setValue(null);
                ConvertRepository.resultLiveData.setValue(null);
                ConvertRepository.selectedImages.setValue(null);
                ConvertRepository.previousSelection().clear();
                // The second task is handed over only after the in-memory state above has been
                // reset.
                F8.d_2.B(scope, dispatcher, new CacheTask(2, null), 2);
                return kotlin.Unit.INSTANCE;
            default:
                ImgToPDFConvertActivity this$02 = imgToPDFConvertActivity;
                ImgToPDFConvertActivity.Companion companion2 = ImgToPDFConvertActivity.companion;
                // The activity is passed for both constructor arguments.
                return new PhotoAdapter(this$02, this$02);
        }
    }
}
