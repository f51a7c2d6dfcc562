/*
 * Single shared registry mapping boxed Integer indexes to FontEntry objects in a synchronized
 * Hashtable. getFont autoboxes the index and returns null for unregistered indexes.
 */
package text.model;

import java.util.Hashtable;

public final class FontRegistry {
	
	public static final FontRegistry INSTANCE;
	
	public Hashtable fonts;
	
	static
	 {
		 FontRegistry registry = new FontRegistry();
		 registry.fonts = new Hashtable();
		 INSTANCE = registry;
	 }
	
	public final FontEntry getFont(int index)
	 {
		 return (FontEntry)fonts.get(index);
	 }
}
