/*
 * One click handler shared by several views: kind picks the branch, and target and argument are
 * cast to the types that branch expects, so a mismatched pair throws ClassCastException only when
 * clicked. Branches dismiss a guide and run its anchor callback, pass a crop item to an adapter's
 * listener, drop an image from a selection preview, open three-choice dialogs preselected from a
 * stored int, or show an anchored toast. Kinds 1, 2 and any value outside 0 to 7 reach the
 * default, which opens storage settings.
 */
package tasks;

import app.viewer.base.GuideAnchor;

import app.common.PrefsHelper;

import app.ui2.BaseActivity;

import app.settings.RemoteConfig;

import app.ui.AppHelper;


import all.documentreader.filereader.office.viewer.convert.ImgSelectPreviewActivity;
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity;
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings;
import all.documentreader.filereader.office.viewer.wps.guide.PreviewFloatGuideLayout2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;


import app.util.ListUtils;

import pages.PageViewHolder;

import callbacks.SwitchCallback;

import app.debug.listeners.ClickListener;

import java.util.ArrayList;

import app.scan.adjust.CropItem;

import adjust.AdjustPageAdapter;

import app.obvalia.ObvaLiaResultCallback;

import app.preview.ImagePreviewAdapter;
import app.preview.ImagePreviewAdapter2;

import io.cache.TaskState;

import app.filelist.actions.AllFilesFragment;

import app.debug.listeners.DebSettingsAdapter;
import app.debug.listeners.DebugIndexCallback;
import app.debug.listeners.SettingsItemBinder;
import app.debug.listeners.DebugItemDelegate;

import app.pages.decor.ToastUtils;

public final class SwitchClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; target and argument change meaning with it.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public SwitchClickListener(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        // Read once up front because kinds 5 and 6 both look up stored preferences through it.
        PrefsHelper.Provider prefsProvider = PrefsHelper.provider;
        switch (kind) {
            // The guide is dismissed before the anchor callback runs.
            case 0: {
                ((PreviewFloatGuideLayout2) target).dismiss();
                ((GuideAnchor) argument).invoke();
                return;
            }

            case 3: {
                AdjustPageAdapter adapter = (AdjustPageAdapter) target;
                CropItem item = (CropItem) argument;
                ObvaLiaResultCallback callback = adapter.getStageListener();
                // With no listener set on the adapter the click does nothing.
                if (callback != null) {
                    callback.invoke(item);
                }

                return;
            }

            case 4: {
                ImagePreviewAdapter2.ImageViewHolder holder = (ImagePreviewAdapter2.ImageViewHolder) target;
                ImagePreviewAdapter2 adapter = (ImagePreviewAdapter2) argument;
                // Only a position strictly before the selection shifts it: clicking position 1
                // while 3 is selected sets it to 2, while clicking 3 itself leaves it at 3.
                if (holder.getAdapterPosition() < adapter.getSelectedPosition()) {
                    adapter.setSelectedPosition(adapter.getSelectedPosition() - 1);
                }

                ArrayList<TaskState> items = adapter.getItems();
                int position = holder.getAdapterPosition();
                // When this yields null, the whole removal below is skipped.
                TaskState item = (TaskState) ListUtils.getOrNull(position, items);
                if (item != null) {
                    ImgSelectPreviewActivity.ActivityRef activityRef = adapter.getListener();
                    app.core2.AppHelper.decodeString("", "");
                    AppHelper.reportItem("img", app.core2.AppHelper.decodeString("", ""));
                    AppHelper.reportItem("img", app.core2.AppHelper.decodeString("", ""));

                    ImgSelectPreviewActivity activity = activityRef.getActivity();
                    // The item is unselected and the pager redrawn before it leaves the live list.
                    item.setSelected(false);
                    ((ImagePreviewAdapter) activity.getPagerAdapterLazy().getValue()).notifyDataSetChanged();
                    LiveData liveData = activity.getViewModel().getWidgetsLiveData();
                    ArrayList list = (ArrayList) liveData.getValue();
                    // The list is changed in place and set back so LiveData observers are
                    // notified; a null value skips both steps.
                    if (list != null) {
                        list.remove(item);
                        ((androidx.lifecycle.MutableLiveData) liveData).setValue(list);
                    }
                }
                return;
            }

            case 5: {
                BaseActivity activity = (BaseActivity) target;

                String[] all = {app.core2.AppHelper.decodeString("", ""), app.core2.AppHelper.decodeString("", ""), app.core2.AppHelper.decodeString("", "")};
                RemoteConfig config = RemoteConfig.factory.getInstance(activity);
                int prefer1 = prefsProvider.getInstance(config.getContext()).getInt(0, "");

                // Maps the stored int to the preselected row: 1 and 2 keep their value, while 0
                // and anything else, such as 5 or -1, select row 0, so the index always fits the
                // three choices.
                int checkedItem;
                if (prefer1 != 0) {
                    if (prefer1 != 1) {
                        if (prefer1 != 2) {
                            checkedItem = 0;
                        } else {
                            checkedItem = 2;
                        }
                    } else {
                        checkedItem = 1;
                    }
                } else {
                    checkedItem = 0;
                }
                SwitchCallback action = new SwitchCallback(activity, 26);
                // The dialog uses the adapter's host as its context, not the target activity, and
                // a choice click goes through ClickListener to the callback built above.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(((DebSettingsAdapter) argument).getHost());
                builder.setSingleChoiceItems((CharSequence[]) all, checkedItem, new ClickListener(action, 1));
                builder.show();
                return;
            }
            case 6: {
                DebActivity activity = (DebActivity) target;

                String[] list = {app.core2.AppHelper.decodeString("", ""), app.core2.AppHelper.decodeString("", ""), app.core2.AppHelper.decodeString("", "")};
                DebugSettings.DebugSettingsProvider provider = DebugSettings.provider;
                DebugSettings debugSettings = provider.getInstance(activity);
                // Same mapping as kind 5, but the value comes from the debug settings' context
                // under CHOICE_PREF_KEY and the dialog is built by the binder.
                int shouldDebug = prefsProvider.getInstance(debugSettings.getContext()).getInt(0, DebugSettings.CHOICE_PREF_KEY);

                int checkedItem;
                if (shouldDebug != 0) {
                    if (shouldDebug != 1) {
                        if (shouldDebug != 2) {
                            checkedItem = 0;
                        } else {
                            checkedItem = 2;
                        }
                    } else {
                        checkedItem = 1;
                    }
                } else {
                    checkedItem = 0;
                }
                DebugIndexCallback callback = new DebugIndexCallback(activity, 6);
                ((SettingsItemBinder) argument).showSingleChoiceDialog(list, checkedItem, callback);

                return;
            }
            case 7: {
                DebugItemDelegate.DebugItemViewHolder debugItemViewHolder = (DebugItemDelegate.DebugItemViewHolder) argument;
                // The target must be a DebActivity, though only its resources are used here.
                androidx.appcompat.app.AppCompatActivity activity = (DebActivity) target;

                // The resource dimension is resolved to pixels and handed to the toast along with
                // the holder's item view as anchor.
                int dimensionPixelSize = activity.getResources().getDimensionPixelSize(2131100146);
                ToastUtils.showAnchoredToast(activity, debugItemViewHolder.itemView, dimensionPixelSize, null);
                return;
            }

            default: {
                ((AllFilesFragment) target).openStorageSettings((FragmentActivity) argument, false);
                return;
            }
        }
    }
}
