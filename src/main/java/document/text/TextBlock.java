/*
 * Holds a block's text runs; getRun returns null for an index at or past the array end.
 */
package document.text;

public final class TextBlock {
    public byte flags;
    public byte level;
    public int count;
    public TextRun[] runs;
    public short index = -1;

    public final TextRun getRun(int i) {
        if (i < runs.length)
            return runs[i];
        else return null;
    }
}
