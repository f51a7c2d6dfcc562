package reader;

/**
 * The office engine's text-reading limit, set by the screen before it opens a converted text
 * file. The engine stand-in reads a text file whole and doesn't use it.
 */
public final class ReaderConfig
{
    public static int limit;
}
