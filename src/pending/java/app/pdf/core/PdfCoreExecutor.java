/*
 * Lazily created singleton that gives access to a core engine's thread pool and to a main-thread
 * handler. The static executor passes each command to the pool of the shared instance and creates
 * that instance on first use. postToMain creates the handler under the engine's lock the first
 * time it is needed.
 */
package app.pdf.core;

import base.ExecutorSupport;

import android.os.Looper;

import java.util.concurrent.Executor;

public final class PdfCoreExecutor extends ExecutorSupport {
    public final PdfCoreEngine engine = new PdfCoreEngine();
    public static volatile PdfCoreExecutor instance;
    public static final Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            PdfCoreExecutor.getInstance().engine.pool.execute(command);
        }
    };

    public PdfCoreExecutor() {
        super(0);
    }

    public static PdfCoreExecutor getInstance() {
        if (instance != null)
            return instance;
        synchronized (PdfCoreExecutor.class) {
            // Checked again inside the lock, so two threads that both pass the first check still
            // create only one instance.
            if (instance == null) {
                instance = new PdfCoreExecutor();
            }
        }
        return instance;
    }

    public final void postToMain(Runnable runnable) {
        // Uses the same check, lock and recheck steps for the handler, which is bound to the main
        // looper.
        if (engine.mainHandler == null) {
            synchronized (engine.lock) {
                if (engine.mainHandler == null)
                    engine.mainHandler = PdfCoreEngine.createHandler(Looper
                            .getMainLooper());
            }
        }
        engine.mainHandler.post(runnable);
    }
}
