package app.support;

import android.content.Context;

import app.common.LocaleUtils;

/** Package checks for the start-up code: whether an app is installed. */
public final class PackageUtils {

    private PackageUtils() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        return LocaleUtils.isPackageInstalled(context, packageName);
    }
}
