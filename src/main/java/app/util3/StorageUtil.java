/*
 * Reports the free space on the data partition through StatFs.
 */
package app.util3;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import app.core2.AppHelper;

public final class StorageUtil {

    static {
        AppHelper.decodeString("", "");
    }

    // Free bytes on the data partition, or 100 when it cannot be determined
    public static long getAvailableBytes() {
        long j2 = 100;
        try {
            File dataDirectory = Environment.getDataDirectory();
            StatFs statFs = new StatFs(dataDirectory.getPath());
            long blockSizeLong = statFs.getBlockSizeLong();
            // Free bytes are available blocks times block size; for example, 1000 blocks of 4096
            // bytes give 4096000. A zero or negative product falls back to 100.
            long j = (statFs.getAvailableBlocksLong() * blockSizeLong);
            if (j > 0) {
                return j;
            }
            return j2;
        } catch (Exception e) {
            e.printStackTrace();
            return j2;
        } catch (Error e2) {
            e2.printStackTrace();
            return j2;
        }
    }
}
