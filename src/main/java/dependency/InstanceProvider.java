package dependency;

/** Gives an instance of T on each call (ScopedProvider, DoubleCheckProvider). */
public interface InstanceProvider<T> {
    T get();
}
