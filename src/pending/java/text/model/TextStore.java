/*
 * Contract for a document of segments addressed by long offsets: piece and leaf lookup, text
 * ranges, page bits, insertion, length, revision and disposal.
 */
package text.model;

public interface TextStore {
	
	void dispose();
	void setRoot(RootNode root);
	
	Segment getRoot();
	Segment findSegment(long offset);
	Segment getLeafAt(long offset);
	
	String getText(long start, long end);
	
	public long getPageBits(long offset);
	
	void insert(Segment seg, long offset);
	long getLength();
	
	int getSegmentCount(long offset);
	int getSegmentIndex(long offset);
	
	int getRevision();
	int getIndexAt(long offset);
	
	public Segment getPieceAt(long offset);
}
