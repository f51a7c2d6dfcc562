/*
 * Plain mutable data holder for one text run, with no behaviour.
 */
package document.text;

public final class TextRun {
    public int        offset;
    public int        length;
    public byte   flags;
    public int  color;
    public int style;

    public int start;
    public int end;
    public char[] chars;
}
