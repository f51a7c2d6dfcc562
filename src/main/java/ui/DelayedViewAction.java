package ui;

import android.content.Intent;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.editor.task.DeleteImageTask;
import app.editor.task.EditAction;
import app.editor.task.ImageBlockEntity;
import app.editor.task.InsertImageTask;
import app.editor.task.ShareSelectedTextTask;
import app.editor.task.TextEditorHelper;
import lib.pdfeditor.ZjPDFCore;

/**
 * Results of the PDF text editor's core tasks, handed to the main thread; [scene] selects the step
 * and [target] and [extra] are cast for it.
 */
public final class DelayedViewAction implements Runnable {
   public final int scene;
   public final Object target;
   public final Object extra;

   public DelayedViewAction(int scene, Object target, Object extra) {
      this.scene = scene;
      this.target = target;
      this.extra = extra;
   }

   @Override
   public void run() {
      switch (scene) {
         // The cursor moved: its font and box go to the page view and the listener.
         case 7:
         case 10: {
            TextEditorHelper helper = (TextEditorHelper) target;
            helper.currentFont = (ZjPDFCore.FontInfo) extra;
            helper.pageView.setCursorRect(new RectF(helper.editBox));
            if (helper.listener != null) {
               helper.listener.onCursorMoved();
            }
            helper.notifyFontStyle(null);
            helper.pageView.invalidate();
            break;
         }
         // An image was deleted: the remaining images replace the list.
         case 9: {
            TextEditorHelper helper = ((DeleteImageTask) target).owner;
            helper.clearImageSelection();
            helper.imageItems = new ArrayList<>((List<ImageBlockEntity>) extra);
            helper.invalidatePage();
            break;
         }
         // The selected text is shared.
         case 11: {
            TextEditorHelper helper = ((ShareSelectedTextTask) target).editor;
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, (String) extra);
            Intent chooser = Intent.createChooser(send, null);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            helper.pageView.getContext().startActivity(chooser);
            break;
         }
         // The picked font was applied.
         case 12: {
            TextEditorHelper helper = (TextEditorHelper) target;
            helper.notifyFontStyle((EditAction) extra);
            helper.invalidatePage();
            break;
         }
         // An image was inserted: the page's images replace the list and the new one is selected.
         case 13: {
            TextEditorHelper helper = ((InsertImageTask) target).owner;
            ArrayList<ImageBlockEntity> images = new ArrayList<>((List<ImageBlockEntity>) extra);
            helper.imageItems = images;
            if (!images.isEmpty()) {
               helper.selectImage(images.get(images.size() - 1));
            }
            helper.invalidatePage();
            break;
         }
         // The text selection changed: its style info goes to the listener.
         case 14: {
            TextEditorHelper helper = (TextEditorHelper) target;
            helper.textSelectInfo = (ZjPDFCore.SelectInfo) extra;
            helper.notifySelectStyle(null);
            break;
         }
         default:
            break;
      }
   }
}
