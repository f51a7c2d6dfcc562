/*
 * Text leaf that reports type code 15 instead of TextLeaf's 1.
 */
package text.model;

public final class CustomLeaf extends TextLeaf
 {
	public CustomLeaf(String text)
	 {
		 super(text);
	 }
	
	@Override
	public final short getType()
	 {
		 return 15;
	 }
 }
