package kd;

import kotlin.jvm.functions.Function0;

/** A worker thread that runs a Kotlin no-argument function (the camera controller's worker, CameraFocusRunnable). */
public class a_2 extends Thread {
    private final Function0<?> block;

    public a_2(Function0<?> block) {
        this.block = block;
    }

    @Override
    public void run() {
        block.invoke();
    }
}
