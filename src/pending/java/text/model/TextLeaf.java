/*
 * Leaf holding a plain string, type code 1. Its end offset is recomputed from its start when the
 * text changes.
 */
package text.model;

public class TextLeaf extends SpanNode implements Cloneable {
	
	public String text; 
	
	public TextLeaf(String text)
	{
		super();
		
		this.text = text;
	}
	
	@Override
	public short getType()
	{
		return 1;
	}
	
	/**
	 * The copy is shallow, so it shares the same text String and the inherited fields.
	 */
	@Override
	public final Object clone()
	 {
		TextLeaf copy;
		
		try
		{
			copy = (TextLeaf)super.clone();
		}
		catch(CloneNotSupportedException exc)
		{
			// Should never go here, classes are cloneable!!!

			exc.printStackTrace();
			
			copy = null;
		}
		
		return copy;
	 }
	
 /**
  * A null string throws NullPointerException on length, and by then text has already been
  * replaced.
  */
 public final void setText(String st)
	{
		text = st;

		int len = text.length();

		end = start + len;
	}
	
	@Override
	public String getText()
	{
		return text;
	}
	
	@Override
	public void dispose()
	 {
		 super.dispose();
		 
		 this.text = null;
	 }
}
