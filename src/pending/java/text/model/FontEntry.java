/*
 * Font record holding its own glyph map plus a parent index; resolve follows the parent only when
 * it is zero or more.
 */
package text.model;

public final class FontEntry
 {
	public int index;
	
	public int parentIndex;
	
	public final CharGlyphMap glyphs;
	
	public FontEntry()
	 {
		 glyphs = new CharGlyphMap();
		 
		 index = -1;
		 parentIndex = -1;
	 }
 }
