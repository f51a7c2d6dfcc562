/*
 * Line node holding its leaves in a SegmentList in offset order. Its text is the leaves' texts
 * joined, and offset lookup uses the list's binary search.
 */
package text.model;

public class LineNode extends SpanNode {
	
	public SegmentList segments;

	public LineNode()
	 {
		 super();
		 
		 segments = new SegmentList(10);
	 }
	
	@Override
	public void dispose()
	 {
		 super.dispose();
		 
		 // After dispose, segments is null, so addLeaf or getText would throw
		 // NullPointerException.
		 if(segments != null)
		  {
			  segments.clear();
			  segments = null;
		  }
	 }
	
	public void addLeaf(TextLeaf leaf)
	 {
		 segments.add(leaf);
	 }
	
	@Override
	public String getText()
	{
		StringBuilder buff = new StringBuilder();
		int i;
		int last;
		
		for(i = 0, last = segments.count; i < last; ++i)
		 {			 
			 buff.append(segments.get(i).getText());
		 }
		
		return buff.toString();
	}
	
	public Segment getFirstSegment()
	 {
		 // Returns null for an empty line, because SegmentList.get checks bounds.
		 return segments.get(0);
	 }
	
	public Segment getSegmentAt(long offset)
	 {
		 return segments.findAt(offset);
	 }
}
