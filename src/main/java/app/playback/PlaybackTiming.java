/*
 * Read-only view of a playback position: period index, span, frame and duration.
 */
package app.playback;

public interface PlaybackTiming
{
	public int getPeriodIndex();
	public Span getPosition();
	public Frame getFrame();
	public int getDuration();

	public final class Frame
	{

	}
}
