/*
 * Contract for nodes in the text tree: offset range, type code, level, character mapper, text and
 * disposal.
 */
package text.model;

public interface Segment {
	
	long getEnd();

	long getStart();

	short getType();
	
	byte getLevel();
	
	void dispose();

	CharMapper getMapper();
	String getText();
}
