/*
 * One adapter that serves four callback interfaces for a single target, which is cast on each
 * call. As a Loader.Source it delegates to a ValueProvider. As an Observer it unpacks a three-part
 * Result and either reloads an ImgToPDFChooseActivity or only flags it. As a tab strategy it
 * labels the tabs of an AllFilesFragment. As an activity-result callback it forwards the result to
 * a handler chosen by kind.
 */
package app.convert.pdf;

import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

import app.filelist.actions.AllFilesFragment;
import app.handlers.ResultHandler;
import app.lang.Result;
import app.launch.TaskHelper;
import app.loading.Loader;
import app.models.ValueProvider;

public final class ImgToPdfCallback implements ActivityResultCallback, Observer, TabLayoutMediator.TabConfigurationStrategy, Loader.Source {
    public final int kind;
    public final Object target;

    public ImgToPdfCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object get() {
        return ((ValueProvider) target).provide();
    }

    @Override
    public void onChanged(Object obj) {
        Result result = (Result) obj;
        ImgToPDFChooseActivity.Companion companion = ImgToPDFChooseActivity.companion;
        // The Result is unpacked by position: a Boolean, a List of items and a Number holding
        // elapsed time. A null first part would throw on unboxing.
        boolean needsReload = (Boolean) result.first;
        List items = (List) result.second;
        long elapsed = ((Number) result.third).longValue();
        ImgToPDFChooseActivity ref = (ImgToPDFChooseActivity) target;
        ref.getClass();
        // When the Boolean is false, nothing is loaded and the activity is only marked with
        // needsReload = true.
        if (!needsReload) {
            ref.needsReload = true;
            return;
        }
        ref.loadFiles(elapsed, items);
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        TaskHelper.logEvent("", "");
        Fragment ref = (AllFilesFragment) target;
        // Position 0 gets the first string resource and every other position gets the second, so
        // all tabs after the first share one label.
        if (position == 0) {
            tab.setText(ref.getString(2131755758));
        } else {
            tab.setText(ref.getString(2131755042));
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        // Kind 2 expects a ChooseResultHandler; kind 1 and any other kind expect a ResultHandler.
        switch (kind) {
            case 1: {
                ImgToPDFChooseActivity.Companion companion = ImgToPDFChooseActivity.companion;
                ((ResultHandler) target).invoke(obj);
                break;
            }
            case 2: {
                ImgToPDFChooseActivity.Companion companion = ImgToPDFChooseActivity.companion;
                ((ChooseResultHandler) target).invoke(obj);
                break;
            }
            default:
                ((ResultHandler) target).invoke(obj);
                break;
        }
    }
}
