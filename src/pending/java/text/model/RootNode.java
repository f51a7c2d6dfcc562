/*
 * Root node, type 0, holding the document's lines in a SegmentList. Text is the children's texts
 * joined in order, and dispose disposes every child.
 */
package text.model;

public final class RootNode extends SpanNode
 {
	public SegmentList children;
	
	public RootNode()
	 {
		 super();
		 
		 children = new SegmentList(10);
	 }
	
	@Override
	public final short getType()
	 {
		 return 0;
	 }
	
	@Override
	public final void dispose()
	 {
		 super.dispose();
		 
		 if(children != null)
		  {
			  children.clear();
			  children = null;
		  }
	 }
	
	public final void addChild(Segment seg)
	 {
		 children.add(seg);
	 }
	
	@Override
	public final String getText()
	 {
		 String text = "";
		 
		 for(int i = 0, l = children.count; i < l; ++i)
		  {
			  Segment child = children.get(i);
			  
			  // Builds a new String on every pass, so the cost grows quadratically with the number
			  // of children.
			  text = text + child.getText();
		  }
		 
		 return text;
	 }
}
