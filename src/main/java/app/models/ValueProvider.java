package app.models;

/** Provides a value on request (ImgToPdfCallback as a Loader.Source). */
public interface ValueProvider {
    Object provide();
}
