/*
 * Cursor over positions 0 through last: with last 2, next returns true for 0, 1 and 2, then false.
 */
package media.loader;

public abstract class BoundedCursor
		implements LongCursor{

	public final long last;

	public long position;

	public BoundedCursor(long last){
		this.last = last;
		this.position = -1;
	}

	@Override
	public final boolean next(){
		return ++position <= last;
	}
}
