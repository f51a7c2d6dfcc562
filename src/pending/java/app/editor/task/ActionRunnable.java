package app.editor.task;

import android.graphics.RectF;
import android.media.AudioTrack;
import android.os.Handler;

import app.filedata.ActionCallback;
import audio.AudioPlayer;
import audio.TrackDecoder;
import audio.TrackOutput;
import sync.ConditionLock;
import unnamed.CallbackRunnable;

/**
 * Posts a result back to the main thread. `kind` 0 applies a word selection; any other value
 * releases an audio track.
 */
public final class ActionRunnable implements Runnable {
   public final int kind;
   public final Object firstArg;
   public final Object secondArg;
   public final Object thirdArg;
   public final Object fourthArg;
   public final Object fifthArg;

   public ActionRunnable(int kind, Object o, Object o2, Object o3, Object o4, Object o5) {
      this.kind = kind;
      this.firstArg = o;
      this.secondArg = o2;
      this.thirdArg = o3;
      this.fourthArg = o4;
      this.fifthArg = o5;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            RectF blockRect = (RectF)this.secondArg;
            RectF selectRect = (RectF)this.thirdArg;
            RectF rect = (RectF)this.fourthArg;
            // Runs on the main thread and applies the start-character, end-character and word
            // rectangles found by `SelectWordTask`.
            TextEditorHelper editor = ((SelectWordTask)this.firstArg).editor;
            editor.selectTextRange(blockRect, selectRect, rect);
            TouchGestureHandler gestureHandler = (TouchGestureHandler)((ActionCallback)this.fifthArg).target;
            if (gestureHandler.editActive) {
               gestureHandler.selectionChanged = true;
            }

            editor.pageView.invalidate();
            break;
         default:
            AudioTrack track = (AudioTrack)this.firstArg;
            TrackOutput.ConferenceTrackDecode decoder = (TrackOutput.ConferenceTrackDecode)this.secondArg;
            Handler callbackHandler = (Handler)this.thirdArg;
            TrackDecoder.DecodeCallback callback = (TrackDecoder.DecodeCallback)this.fourthArg;
            ConditionLock trackOutput = (ConditionLock)this.fifthArg;

            try {
               track.flush();
               track.release();
            } finally {
               // The decode callback is posted only when the handler's looper thread is still
               // alive.
               if (decoder != null && callbackHandler.getLooper().getThread().isAlive()) {
                  callbackHandler.post(new CallbackRunnable(26, decoder, callback));
               }

               trackOutput.open();
               synchronized(AudioPlayer.releaseLock) {
                  // The count is decremented under the lock. The release that brings it to zero
                  // shuts down the executor and nulls it.
                  if (--AudioPlayer.pendingReleaseCount == 0) {
                     AudioPlayer.releaseExecutor.shutdown();
                     AudioPlayer.releaseExecutor = null;
                  }
               }
            }
      }

   }
}
