// Put aside from src/main/java/app/editor/task/ActionRunnable.java: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 8
import audio.AudioPlayer;
import audio.TrackDecoder;
import audio.TrackOutput;
import sync.ConditionLock;
import unnamed.CallbackRunnable;

// ---- first commit, from line 53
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
