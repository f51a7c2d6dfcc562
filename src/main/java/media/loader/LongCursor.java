package media.loader;

import java.util.NoSuchElementException;

/**
 * Forward cursor over long values; next() advances and reports whether there is a current value.
 */
public interface LongCursor{

	/**
	 * Cursor whose {@link #next} call returns false and its {@link #getCurrent} and {@link #getLast}
	 * calls throw {@link NoSuchElementException}.
	 */
	LongCursor EMPTY =
			new LongCursor(){
				@Override
				public final boolean next(){
					return false;
				}

				@Override
				public final long getCurrent(){
					throw new NoSuchElementException();
				}

				@Override
				public final long getLast(){
					throw new NoSuchElementException();
				}
			};

	boolean next();

	long getCurrent();

	long getLast();
}
