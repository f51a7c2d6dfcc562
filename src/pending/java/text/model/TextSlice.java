/*
 * Leaf whose text is read on demand from a paragraph in a ParagraphStore. It keeps a character
 * range and an optional trailing newline rather than a stored string.
 */
package text.model;

public final class TextSlice extends TextLeaf {
	
	public final int startIndex;
	public final int endIndex;
	
	public boolean includeNewline;
	
	public final int paragraphIndex;
	
	public layout.ParagraphStore source;
	
 	public TextSlice(layout.LayoutContext context, int startIndex, int endIndex)
	{
		super(null);
		
		// Store and paragraph index are captured once here; later changes to the context do not
		// move the slice.
		this.source = context.document.paragraphs;
		this.paragraphIndex = context.getParagraphIndex();
		
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}
	
	@Override
	public final String getText()
	 {
		 // With paragraph "abcdef", range 1 to 4 and includeNewline set, getText returns "bcd\n".
		 String text = source.getParagraph(paragraphIndex);
					
		 if(includeNewline)
		 return text.substring(startIndex, endIndex) + "\n";
		 else
		 return text.substring(startIndex, endIndex);
	 }
	
	@Override
	public final void dispose()
	 {
		 // Only the source is cleared, so getText after dispose throws NullPointerException.
		 this.source = null;
	 }
}
