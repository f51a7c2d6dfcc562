/*
 * Action0 that starts actions on an ImgToPDFChooseActivity. Kind 0 shows the chooser. Kind 1
 * refreshes ConvertRepository, clears needsReload, then opens an image picker through one of two
 * result launchers. Any other kind returns a new ImageChooserAdapter instead of Unit. Which
 * launcher runs depends on the Android version, whether an activity resolves the picker intent,
 * and whether the primary launcher throws.
 */
package app.convert.pdf;

import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity;
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity.ActivityHolder;
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.activity.result.ActivityResultLauncher;

import functions.Action0;
import kotlin.Unit;
import app.preview.ImageChooserAdapter;
import app.storage2.PickerContracts;
import app.ui.AppHelper;
import io.cache.ConvertRepository;

public final class ImgToPdfLaunchTask implements Action0 {
    public final int kind;
    public final ImgToPDFChooseActivity activity;

    public ImgToPdfLaunchTask(ImgToPDFChooseActivity ref, int kind) {
        this.kind = kind;
        this.activity = ref;
    }

    @Override
    public final Object invoke() {
        ImgToPDFChooseActivity ref = activity;
        switch (kind) {
            case 0: {
                ImgToPDFChooseActivity.Companion companion = ImgToPDFChooseActivity.companion;
                ref.showChooser();
                break;
            }
            case 1: {
                ImgToPDFChooseActivity.Companion companion = ImgToPDFChooseActivity.companion;
                ref.getSelectedItems().getClass();
                ConvertRepository.INSTANCE.getClass();
                ConvertRepository.refresh();
                // needsReload is cleared before a picker opens.
                ref.needsReload = false;

                PickerContracts.INSTANCE.getClass();

                // Below Android 13 the fallback launcher is used when nothing handles the picker intent.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
                    // A null result or a thrown exception both leave info null, which counts as no
                    // handler for the intent.
                    ResolveInfo info = null;
                    try {
                        Intent intent = new Intent(PickerContracts.defaultMimeType);
                        info = ref.getPackageManager().resolveActivity(intent, 1114112);
                    } catch (Exception ignored) {
                    }
                    if (info == null) {
                        try {
                            ActivityResultLauncher<Integer> fallbackLauncher = ref.fallbackLauncher;
                            if (fallbackLauncher != null) {
                                // 100 is the launcher input used on every path.
                                fallbackLauncher.launch(100);
                            }
                            // This break leaves the switch, so the primary launcher is skipped on
                            // this path even when fallbackLauncher is null or throws.
                            break;
                        } catch (Throwable e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }

                // The activity is recorded in DebugSettings only when AppHelper has a service.
                if (AppHelper.INSTANCE.getService() != null) {
                    DebugSettings.instance.record(ref);
                }
                try {
                    // This runs on Android 13 and later, or when an activity resolves the intent.
                    // If launch throws, the fallback is tried once and its own failure is only
                    // printed.
                    ActivityResultLauncher<Integer> primaryLauncher = ref.primaryLauncher;
                    if (primaryLauncher != null) {
                        primaryLauncher.launch(100);
                    }
                } catch (Throwable e) {
                    try {
                        ActivityResultLauncher<Integer> fallbackLauncher = ref.fallbackLauncher;
                        if (fallbackLauncher != null) {
                            fallbackLauncher.launch(100);
                        }
                    } catch (Throwable fallbackError) {
                        fallbackError.printStackTrace();
                    }
                }
                break;
            }
            default: {
                ImgToPDFChooseActivity.Companion companion = ImgToPDFChooseActivity.companion;
                // Returning the adapter makes this kind's result an ImageChooserAdapter rather
                // than Unit.
                return new ImageChooserAdapter(ref, new ActivityHolder(ref));
            }
        }
        return Unit.INSTANCE;
    }
}
