/*
 * Caches the first result of a wrapped scoped provider so later get calls return that same object,
 * using double-checked locking on the volatile value field. of wraps a delegate and seeds value
 * with the UNINITIALIZED sentinel. get reads value without a lock and enters the monitor only
 * while it still holds the sentinel. Inside, it rechecks, calls the delegate, stores the result
 * and drops the delegate.
 */
package app.injection;

import dependency.InstanceProvider;

public final class DoubleCheckProvider<T> implements InstanceProvider<T> {
    public static final Object UNINITIALIZED = new Object();
    public volatile ScopedProvider delegate;
    public volatile Object value;

    public static InstanceProvider of(ScopedProvider delegate) {
        if ((Object) delegate instanceof DoubleCheckProvider) {
            return delegate;
        }
        DoubleCheckProvider provider = new DoubleCheckProvider<>();
        provider.value = UNINITIALIZED;
        provider.delegate = delegate;
        return provider;
    }

    @Override
    public final T get() {
        Object obj = this.value;
        Object objOfUninitialized = UNINITIALIZED;
        if (obj == objOfUninitialized) {
            synchronized (this) {
                obj = this.value;
                if (obj == objOfUninitialized) {
                    obj = this.delegate.get();
                    // The monitor is reentrant, so the delegate may have called get on this thread
                    // and stored a value already; the same object is accepted, a different one
                    // throws.
                    Object obj2 = this.value;
                    if (obj2 == objOfUninitialized || obj2 == obj) {
                        this.value = obj;
                        this.delegate = null;
                    } else {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + obj2 + " & " + obj + ". This is likely due to a circular dependency.");
                    }
                }
            }
        }
        return (T) obj;
    }
}
