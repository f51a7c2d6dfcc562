/*
 * Holds a replaceable Store, a pending list and a replaceable Lifecycle queue. It starts with an
 * InMemoryStore and an AppHelper queue and subscribes an ActionCallback with code 26 to the
 * provider. The volatile fields make a replacement store or queue visible across threads.
 */
package app.update;

import app.deferred.DeferredProvider;
import app.filedata.ActionCallback;
import app.helpers.AppHelper;
import app.queue.Lifecycle;
import app.registry.ListenerRegistry;
import app.settings.Settings2;
import app.store.InMemoryStore;
import app.store.Store;

import java.util.ArrayList;

public final class TaskHost {

    public volatile Store store;
    public final ArrayList pending;

    public volatile Lifecycle queue;

    /**
     * The provider is cast to ListenerRegistry, so any other DeferredProvider throws
     * ClassCastException. All fields are assigned before subscribing, so the callback receives
     * this with its store, list and queue already set.
     */
    public TaskHost(DeferredProvider<Settings2> provider) {
        this.store = new InMemoryStore();
        this.pending = new ArrayList();
        this.queue = new AppHelper();
        ((ListenerRegistry) provider).subscribe(new ActionCallback(this, 26));
    }
}
