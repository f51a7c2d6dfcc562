// Stand-in for the converter library's per-app manager (androidx.appcompat.libconvert, named b_2 by
// its callers). The conversion engine is not installed here: nothing converts, every request
// ends in onFailed with ENGINE_NOT_INSTALLED.
package androidx.appcompat.libconvert;

import android.content.Context;

public final class b_2 {
    private static b_2 instance;

    /** True while a conversion runs; never here. */
    public boolean converting;

    private b_2() {}

    public static synchronized b_2 c(Context context) {
        if (instance == null) instance = new b_2();
        return instance;
    }

    /** Stops the running conversion; none runs here. */
    public void cancelForce() {
        converting = false;
    }

    /** Converts {@code inputPath} to a Word file at {@code outputPath}: reports that the engine is not installed. */
    public void convert(String inputPath, String outputPath, ConvertCore.ConvertCallback callback) {
        callback.onFailed(inputPath, outputPath, ConvertCore.ConvertResult.ENGINE_NOT_INSTALLED);
        callback.onFinally(inputPath, outputPath, ConvertCore.ConvertResult.ENGINE_NOT_INSTALLED);
    }
}
