/*
 * Names each new thread from a counter that advances per call: flutter-worker-0, then
 * flutter-worker-1, and so on.
 */
package executor;

import java.util.concurrent.ThreadFactory;

public final class NumberedThreadFactory implements ThreadFactory {
  public int threadCount;

  @Override
  public final Thread newThread(Runnable runnable) {
    Thread thread = new Thread(runnable);
    thread.setName("flutter-worker-" + threadCount++);

    return thread;
  }
}
