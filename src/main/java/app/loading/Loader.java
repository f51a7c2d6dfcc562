package app.loading;

/** Loading helpers. */
public final class Loader {

    private Loader() {
    }

    /** Gives a value when asked. */
    public interface Source {
        Object get();
    }
}
