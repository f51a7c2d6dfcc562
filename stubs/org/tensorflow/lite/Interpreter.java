// Stand-in for TensorFlow Lite's Interpreter (org.tensorflow.lite). TensorFlow Lite's native runtime
// can't load here (the served AAR holds only Android native code): making an interpreter fails, as
// the real one does without its native library.
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public final class Interpreter implements AutoCloseable {
    public static class Options {}

    public Interpreter(ByteBuffer model, Options options) {
        throw new IllegalStateException("The TensorFlow Lite native runtime is not available");
    }

    public void allocateTensors() {}

    public void run(Object input, Object output) {}

    @Override
    public void close() {}
}
