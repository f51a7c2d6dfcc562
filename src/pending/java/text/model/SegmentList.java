/*
 * Growable array of segments that keeps a count separate from capacity and finds the segment
 * covering an offset by binary search. clear disposes every held segment and drops the array, so
 * add must not be called afterwards.
 */
package text.model;

import java.util.Iterator;

public final class SegmentList
 {
	public Segment[] items;
	public int count;
	
	public SegmentList(int length)
	 {
		this.items = new Segment[length];
	 }
	
	public final void add(Segment seg)
	 {
		 int count = this.count;
		 Segment[] array = items;
		 
		 // Grows by five slots at a time once the array is full.
		 if(count >= array.length)
		  {
			  Segment[] newArray = new Segment[count + 5];
			  System.arraycopy(array, 0, newArray, 0, count);
			  this.items = newArray;
		  }
		 
		 this.items[this.count] = seg;
		 
		 ++this.count;
	 }
	
	public final void clear()
	 {
		 if(items != null)
		  {
			  for(int i = 0; i < count; ++i)
			   {
				   items[i].dispose();
				   
				   items[i] = null;
			   }
			  
			  // Dropping the array means a later add fails on array.length with
			  // NullPointerException.
			  items = null;
		  }
		 
		 count = 0;
	 }
	
	public final Segment findAt(long offset)
	 {
		 return get(indexOfOffset(offset));
	 }
	
	public final Segment get(int idx)
	 {
		 if ((idx < 0) || (idx >= count))
		  {
			  return null;
		  }
		 
		 return items[idx];
	 }
	
	/**
	 * Expects segments sorted by start and non-overlapping. With [0,5), [5,9) and [9,12), offset 7
	 * first probes index 1, [5,9), and returns 1. An offset in a gap between segments ends the
	 * loop and returns -1.
	 */
	public final int indexOfOffset(long offset)
	 {
		 // Offsets below 0 or at or beyond the last segment's end are rejected before any probing.
		 if(count == 0 || offset < 0 || offset >= items[count - 1].getEnd())
		 return -1;
		 
		 // Binary search over segments ordered by their offsets
		 int low = 0;
		 int high = count;
		 
		 int index;
		 
		 do
		  {		  
		   index = (high + low) / 2;
		   
		   Segment current = items[index];
		   
		   long start = current.getStart();
		   long end = current.getEnd();

		   if(offset >= start && offset < end)
		   return index;
			
			if(start > offset)
			high = index - 1;
			else if(end <= offset)
			low = index + 1;
		  }
		 while(low <= high);
		 
		 return -1;
	 }
	
 /**
  * Iterates the first length elements of an array without copying it. next past the limit and
  * remove both throw RuntimeException.
  */
 public static final class ArrayIterator<D> implements Iterator<D>
	{
		public final D[] array;

		public final int limit;

		public int cursor;

	 public ArrayIterator(D[] array, int length)
		{
			this.array = array;

			this.cursor = 0;

			this.limit = length;
		}

	 @Override
	 public final boolean hasNext()
		{
			if(cursor < limit)
			return true;
			else
			return false;
		}

	 @Override
	 public final D next()
		{		
			if (cursor >= limit)
			throw new RuntimeException("No more elements to return.");

			int i = cursor;
			cursor = i + 1;

			D d = array[i];

			return d;
		}

	 @Override
	 public final void remove()
		{
			throw new RuntimeException("Cannot remove elements from this collection.");
		}
	}
}
