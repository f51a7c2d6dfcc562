// Put aside from src/main/java/R/ViewTouchListener.java: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 17
import com.inmobi.ads.rendering.InMobiAdActivity;
import com.inmobi.media.Y3_2;
import com.my.target.j0;
import com.my.target.s6_2;

// ---- first commit, from line 72
            case 1:
                /**
                 * Cases 1 and 2 return the delegate's own result, so whether the touch is consumed
                 * is decided there.
                 */
                return InMobiAdActivity.a((InMobiAdActivity) this.target, view, motionEvent);
            case 2:
                return Y3_2.b((Y3_2) this.target, view, motionEvent);
            case 3:
                j0.e_2 bannerGestureDetector = (j0.e_2) this.target;
                int bannerFlag = j0.g;
                /**
                 * Action 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE; a down always goes
                 * to the detector, and other actions such as cancel are ignored.
                 */
                int action = motionEvent.getAction();
                View detectorView;
                if (action != 0) {
                    if (action != 1) {
                        if (action == 2 && (detectorView = bannerGestureDetector.a) != null) {
                            float x = motionEvent.getX();
                            float y = motionEvent.getY();
                            // Coordinates are relative to the view and the edges count as inside,
                            // so for a 100 by 50 view a move at (100, 50) is forwarded and one at
                            // (-1, 10) is dropped.
                            boolean inside = x >= 0.0f && x <= ((float) detectorView.getWidth()) && y >= 0.0f && y <= ((float) detectorView.getHeight());
                            if (inside) {
                                bannerGestureDetector.onTouchEvent(motionEvent);
                            }
                        }
                    } else if (bannerGestureDetector.b != null) {
                        // On release the click is recorded only when b is registered on the
                        // detector; otherwise only a log line is written.
                        Logger2.log(null, "BannerWebView$ViewGestureDetector: Gestures - user clicked");
                        ((j0) bannerGestureDetector.b.b).e = true;
                    } else {
                        Logger2.log(null, "BannerWebView$ViewGestureDetector: View's onUserClick() is not registered");
                    }
                } else {
                    bannerGestureDetector.onTouchEvent(motionEvent);
                }
                /**
                 * Returning false leaves the event unconsumed, so the view's own touch handling
                 * still runs after the detector has seen it.
                 */
                return false;
            case 4:
                /**
                 * Same handling as case 3, applied to the other detector type with its own log
                 * messages.
                 */
                s6_2.b_2 mraidGestureDetector = (s6_2.b_2) this.target;
                int mraidFlag = s6_2.g;
                int mraidAction = motionEvent.getAction();
                View mraidView;
                if (mraidAction != 0) {
                    if (mraidAction != 1) {
                        if (mraidAction == 2 && (mraidView = mraidGestureDetector.a) != null) {
                            float x2 = motionEvent.getX();
                            float y2 = motionEvent.getY();
                            boolean mraidInside = x2 >= 0.0f && x2 <= ((float) mraidView.getWidth()) && y2 >= 0.0f && y2 <= ((float) mraidView.getHeight());
                            if (mraidInside) {
                                mraidGestureDetector.onTouchEvent(motionEvent);
                            }
                        }
                    } else if (mraidGestureDetector.b != null) {
                        Logger2.log(null, "MraidWebView$ViewGestureDetector: Gestures - user clicked");
                        ((s6_2) mraidGestureDetector.b.b).e = true;
                    } else {
                        Logger2.log(null, "MraidWebView$ViewGestureDetector: View's onUserClick() is not registered");
                    }
                } else {
                    mraidGestureDetector.onTouchEvent(motionEvent);
                }
                return false;
