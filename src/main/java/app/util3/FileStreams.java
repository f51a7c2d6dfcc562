/*
 * Opens a File for reading, either as a plain FileInputStream or as a document-provider stream.
 * openFile first judges whether the location is writable. A location it cannot write that lies
 * under a secondary storage root, as isExternalPath decides, is read through DocumentFileResolver.
 * isExternalPath fills storageRoots on its first call and reuses the list afterwards.
 */
package app.util3;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.core2.AppHelper;
import androidx.documentfile.provider.DocumentFile;

public final class FileStreams {
    /**
     * Canonical root paths of secondary storage volumes; isExternalPath fills this list while it
     * is empty and reuses it while it is non-empty.
     */
    public static final ArrayList storageRoots = new ArrayList();

    public static InputStream openFile(Context context, File file) {
        boolean z2;
        InputStream inputStream = null;
        try {
            // An existing but read-only file gives false here and skips the probe below.
            boolean z = file.exists() && file.canWrite();
            if (!z && !file.exists()) {
                // Probe whether the location is writable by creating and deleting it
                try {
                    if (file.isDirectory()) {
                        z2 = file.mkdirs();
                        if (z2) {
                            z2 = file.delete();
                        }
                    } else {
                        z2 = file.createNewFile();
                        if (z2) {
                            z2 = file.delete();
                        }
                    }
                    // z ends true only when both the create and the delete succeed, so the probe
                    // leaves nothing behind.
                    z = z2;
                } catch (IOException e) {
                    e.printStackTrace();
                    z = false;
                }
            }
            // Non-writable files on secondary storage are opened through the document provider
            if (!z && isExternalPath(context, file)) {
                DocumentFile node = DocumentFileResolver.INSTANCE.findDocumentFile(context, file, false);
                if (node != null && node.exists()) {
                    // inputStream is still null when openInputStream throws FileNotFoundException,
                    // so the catch returns null, as it does when the node is missing.
                    inputStream = context.getContentResolver().openInputStream(node.getUri());
                }
                return inputStream;
            }
            // A missing path reaching this line throws FileNotFoundException, which is caught, so
            // the method returns null.
            return new FileInputStream(file);
        } catch (FileNotFoundException e3) {
            e3.printStackTrace();
            return inputStream;
        }
    }

    @TargetApi(19)
    public static boolean isExternalPath(Context context, File file) {
        String[] strArr;
        ArrayList arrayList = storageRoots;
        if (arrayList.size() > 0) {
            strArr = (String[]) arrayList.toArray(new String[0]);
        } else {
            // Each directory from getExternalFilesDirs other than the primary one belongs to a
            // secondary volume. Cutting its path at the last occurrence of the marker string
            // yields that volume's root.
            for (File file2 : context.getExternalFilesDirs(AppHelper.decodeString("", ""))) {
                if (file2 != null && !file2.equals(context.getExternalFilesDir(AppHelper.decodeString("", "")))) {
                    String absolutePath = file2.getAbsolutePath();
                    int indexOf = absolutePath.lastIndexOf(AppHelper.decodeString("", ""));
                    if (indexOf < 0) {
                        Log.w("", AppHelper.decodeString("", "") + file2.getAbsolutePath());
                    } else {
                        String substring = absolutePath.substring(0, indexOf);
                        try {
                            substring = new File(substring).getCanonicalPath();
                        } catch (IOException unused) {
                            // keep the non-canonical path
                        }
                        arrayList.add(substring);
                    }
                }
            }
            if (arrayList.isEmpty()) {
                // A fixed entry keeps the list non-empty, so the directory scan is not repeated on
                // later calls.
                arrayList.add(AppHelper.decodeString("", ""));
            }
            strArr = (String[]) arrayList.toArray(new String[0]);
        }
        String str = null;
        try {
            for (int i = 0; i < strArr.length; i++) {
                // A file counts as external when its canonical path begins with any root; for
                // example, root /storage/ABCD-1234 and file /storage/ABCD-1234/Docs/a.pdf give
                // true.
                if (file.getCanonicalPath().startsWith(strArr[i])) {
                    str = strArr[i];
                    break;
                }
            }
        } catch (IOException unused2) {
            // treated as not external
        }
        return str != null;
    }
}
