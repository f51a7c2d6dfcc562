/*
 * Lazily builds one shared environment on the first getInstance call, wiring a cached thread pool
 * with numbered threads and a new FlutterJNI into a Dispatcher; every later call returns that
 * stored object.
 */
package executor;

import dispatch.Dispatcher;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FlutterEnvironment {

    public static FlutterEnvironment instance;
    public Dispatcher dispatcher;
    public FlutterJNI.Factory jniHandle;
    public ExecutorService executor;

    public static FlutterEnvironment getInstance() {
        if (instance == null) {
            FlutterJNI.Factory flutterJniHandle = new FlutterJNI.Factory();
            NumberedThreadFactory threadFactory = new NumberedThreadFactory();
            // Starting at zero names the first pool thread flutter-worker-0.
            threadFactory.threadCount = 0;
            ExecutorService executorService = Executors.newCachedThreadPool(threadFactory);
            FlutterJNI flutterJni = new FlutterJNI();
            // The Dispatcher gets this FlutterJNI, not the Factory kept in jniHandle.
            Dispatcher dispatcher = new Dispatcher(flutterJni, executorService);

            FlutterEnvironment environment = new FlutterEnvironment();
            environment.dispatcher = dispatcher;
            environment.jniHandle = flutterJniHandle;
            environment.executor = executorService;
            instance = environment;
        }
        return instance;
    }
}
