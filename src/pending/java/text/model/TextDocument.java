/*
 * Text store over a RootNode whose children are LineNodes, each holding leaves. Offsets are longs
 * whose top four bits mark a page. getText gathers a range by finding the leaf at the start offset
 * and walking on leaf by leaf through each leaf's end offset.
 */
package text.model;

public class TextDocument implements TextStore {

	public RootNode root;
	public int revision;
	
 @Override
 public final String getText(long start, long end)
	{		
		// The top four bits of an offset select its page; both ends must share it
		long pageBits = start & 0xf000000000000000L;

		// An empty range, or ends on different pages, yields "".
		if(end - start == 0 || (pageBits != (end & 0xf000000000000000L)))
		{
			return "";
		}
		
		String text = "";
		
		Segment child = getLeafAt(start);

		if(child == null)
		return text;
		
		String segmentText = child.getText();
		
		if(segmentText == null)
		return text;
		
		// Example with leaves "Hello" [0,5) and "World" [5,10) and getText(3,7): jd is 3 and 7 is
		// not below 5, giving "lo". The loop then takes "Wo" from the second leaf, and the result
		// is "loWo".
		int jd = (int)(start - child.getStart());
		
		if(end < child.getEnd())
		{
			int coff = (int)(end - child.getStart());
			
			segmentText = segmentText.substring(jd, coff);
		}
		else
		segmentText = segmentText.substring(jd);

		StringBuffer buff;
		String result;
		long u;
		long offset;
		
			buff = new StringBuffer();
			
			buff.append(segmentText);
			
			u = child.getEnd();
			
			while(u < end)
			{
				child = getLeafAt(u);

				// A gap with no leaf ends the walk early, so the result holds only the text found
				// so far.
				if(child == null)
				break;
				
				segmentText = child.getText();

				offset = end < child.getEnd() ? end - child.getStart() : segmentText.length();
				
				segmentText = segmentText.substring(0, (int)offset);
				
				buff.append(segmentText);
				
				u = child.getEnd();
			}
			
			result = buff.toString();
			
		 return result;
	}
	
 @Override
 public final long getPageBits(long address)
	{
		return (address & 0xf000000000000000L);
	}
	
 @Override
 public int getSegmentCount(long offset)
	{
		return root.children.count;
	}
	
 @Override
 public int getSegmentIndex(long offset)
	{
		return root.children.indexOfOffset(offset);
	}

 @Override
 public void dispose()
	{
		if(root != null)
		{
			root.dispose();
			root = null;
		}
	}

 @Override
 public void setRoot(RootNode root)
	{
		this.root = root;
	}

 @Override
 public Segment getRoot()
	{
		return root;
	}

 @Override
 public Segment findSegment(long offset)
	{
		return null;
	}

 @Override
 public final long getLength()
	{
		return getRootLength();
	}

 @Override
 public void insert(Segment segment, long offset)
	{
		// The offset is ignored; the segment is always appended after the last child.
		root.addChild(segment);
	}

 @Override
 public final Segment getLeafAt(long offset)
	{
		// Children of the root must be LineNodes, or this cast throws ClassCastException.
		LineNode child = (LineNode)getPieceAt(offset);

		if(child != null)
		{
			Segment segchild = child.getSegmentAt(offset);

			return segchild;
		}

		return null;
	}

 @Override
 public final int getRevision()
	{
		return revision;
	}

 @Override
 public Segment getPieceAt(long location)
	{
		return root.children.findAt(location);
	}

 @Override
 public int getIndexAt(long offset)
	{
			return root.children.indexOfOffset(offset);
	}

 public long getRootLength()
	{
		// Length comes from the root's start and end fields, not from its children.
		return root.end - root.start;
	}
	
 public Segment getChildAt(int i)
	{
		return root.children.get(i);
	}
}
