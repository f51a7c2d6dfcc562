/*
 * Mutable start and end pair; the three-argument constructor ignores its byte argument.
 */
package app.playback;

public final class Span
{
	public int start;
	public int end;

	public Span(byte isStart, int startTime, int endTime)
	{
		this.start = startTime;
		this.end = endTime;
	}

	public Span()
	{

	}
}
