/*
 * Dispatches a dismiss event to one of five branches picked by kind, casting owner to the class
 * each branch expects; any kind above 3 falls to the default branch. Depending on kind, it shows a
 * dialog again, sets a flag on a host activity, clears an ad state's loading dialog and runs its
 * dismiss action, or finishes an activity.
 */
package app.dialog;

import all.documentreader.filereader.office.viewer.MainActivity;
import all.documentreader.filereader.office.viewer.ad.AdState;
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity;

import android.content.DialogInterface;

import app.base.EdgeToEdgeActivity;
import app.dialog2.DialogFlagSink;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * ObjectDismissListener 是一个 dismiss 监听器，
 * 用于在不同的类中处理 DialogInterface 的 dismiss 事件。
 * <p>
 * 它有一个 kind 属性，用于区分不同的 dismiss 事件，
 * 另有一个 owner 属性，用于获得与当前 Listener 关联的对象。
 */
public final class ObjectDismissListener implements DialogInterface.OnDismissListener {

    /**
     * 类型，用于区分不同的 dismiss 事件
     */
    public final int kind;
    /**
     * The owner must match the class that the branch for kind casts it to, or dismissal throws
     * ClassCastException.
     */
    public final Object owner;

    public ObjectDismissListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (kind) {

            // Shows the owner dialog again as soon as the dialog being listened to is dismissed.
            case 0: { // 关联的对象为 MainFeatureDialog
                ((MainFeatureDialog) owner).show();
                return;
            }

            case 1: { // 关联的对象为 RecommendBottomDialog
                EdgeToEdgeActivity context = ((RecommendBottomDialog) owner).context;
                DialogFlagSink flagSink = (context instanceof DialogFlagSink) ? (DialogFlagSink) context : null;
                if (flagSink != null) {
                    flagSink.setFlag(65536, true);
                }
                return;
            }

            case 2: { // 关联的对象为 FolderListDialog
                MainActivity activity = ((FolderListDialog) owner).activity;
                // activity is already declared as MainActivity, so this check only filters out
                // null before the flag is set.
                if (!(activity instanceof MainActivity)) {
                    activity = null;
                }
                if (activity != null) {
                    activity.setFlag(262144, true);
                }
                return;
            }

            case 3: { // 关联的对象为 AdState
                AdState adState = (AdState) owner;
                // The loading dialog reference is cleared before the callback runs, so the
                // callback finds no dialog on the ad state.
                adState.setLoadingDialog(null);
                Function0<Unit> callback = adState.getDismissAction();
                if (callback != null) {
                    callback.invoke();
                }
                return;
            }

            default: { // 关联的对象为 ImgToPDFChooseActivity
                ImgToPDFChooseActivity activity = (ImgToPDFChooseActivity) owner;

                // The activity closes only when its finishOnDismiss field is true; otherwise the
                // dismiss has no effect.
                if (activity.finishOnDismiss) {
                    activity.finish();
                }
                return;
            }
        }
    }
}
