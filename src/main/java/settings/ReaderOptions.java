package settings;

/**
 * The office engine's reading options that a control hands out; the engine stand-in keeps none,
 * so it is an empty holder.
 */
public class ReaderOptions
{
}
