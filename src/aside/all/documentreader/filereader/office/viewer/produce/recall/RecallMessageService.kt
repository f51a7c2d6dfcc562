// Put aside from src/main/java/all/documentreader/filereader/office/viewer/produce/recall/RecallMessageService.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 51
        // Build the notification payload from the bundle if it has not been parsed yet.
        if (remoteMessage.c == null && BundleUtils.isNotification(remoteMessage.a)) {
            remoteMessage.c = C_2.a_2(BundleUtils(remoteMessage.a))
        }

