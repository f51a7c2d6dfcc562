package app.launch;

import app.util4.CommonUtils;

/** Event logging for the image-to-PDF tasks: CommonUtils.logEvent under the name they call. */
public final class TaskHelper {

    private TaskHelper() {
    }

    public static void logEvent(String eventName, String itemId) {
        CommonUtils.logEvent(eventName, itemId);
    }
}
