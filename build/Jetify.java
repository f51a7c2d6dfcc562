// Rewrites a library jar built against the old Android support library so that it links against
// AndroidX (what Jetifier does in an Android build): java -cp asm.jar:asm-commons.jar Jetify.java in.jar out.jar
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
  /**
   * Entries are tried in array order and the first matching prefix wins, so each class entry sits
   * before the package prefix that also matches it: android/support/v4/content/Loader maps to
   * androidx/loader/content/Loader, not androidx/core/content/Loader.
   */
  static final String[][] MAP = {
    {"android/support/annotation/", "androidx/annotation/"},
    {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
    {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
    {"android/support/v4/content/LocalBroadcastManager", "androidx/localbroadcastmanager/content/LocalBroadcastManager"},
    {"android/support/v4/content/Loader", "androidx/loader/content/Loader"},
    {"android/support/v4/content/AsyncTaskLoader", "androidx/loader/content/AsyncTaskLoader"},
    {"android/support/v4/content/CursorLoader", "androidx/loader/content/CursorLoader"},
    {"android/support/v4/content/", "androidx/core/content/"},
    {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
    {"android/support/v4/view/Pager", "androidx/viewpager/widget/Pager"},
    {"android/support/v4/view/", "androidx/core/view/"},
    {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
    {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
  };

  public static void main(String[] args) throws IOException {
    Remapper remapper = new Remapper() {
      @Override public String map(String name) {
        // Prefix matching also covers nested and longer names, e.g.
        // android/support/v7/widget/RecyclerView$Adapter becomes
        // androidx/recyclerview/widget/RecyclerView$Adapter; a name with no matching prefix comes
        // back unchanged.
        for (String[] m : MAP) if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
        return name;
      }
    };
    // args[0] is read and args[1] is written; closing the output stream at the end of the try
    // writes the zip's central directory.
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
         ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        byte[] bytes = in.readAllBytes();
        // Only entries ending in .class are rewritten; every other entry is copied byte for byte.
        if (e.getName().endsWith(".class")) {
          // Nothing is recomputed, because renaming types leaves every instruction and the stack
          // layout as they were.
          ClassWriter writer = new ClassWriter(0);
          new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
          bytes = writer.toByteArray();
        }
        // A fresh entry carries only the name, so no size or CRC from the input entry is checked
        // against the rewritten bytes.
        out.putNextEntry(new ZipEntry(e.getName()));
        out.write(bytes);
        out.closeEntry();
      }
    }
  }
}
