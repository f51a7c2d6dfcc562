/*
 * Named node, flagged as a directory or not, whose TaskState child list starts empty.
 */
package io.cache;

import java.util.ArrayList;

public final class FileNode {
    public ArrayList<TaskState> children;
    public final boolean directory;
    public final String name;

    public FileNode(String str, boolean z5) {
        this.name = str;
        this.children = new ArrayList<>();
        this.directory = z5;
    }
}
