/*
 * Exposes a File as a Resource: get returns the stored file, recycle frees nothing, and getSize
 * always reports 1.
 */
package file.decode;

import common.NullChecks;

import java.io.File;

import engine.Resource;

public final class FileResource implements Resource {
    public final File file;

    /**
     * A null file is rejected through NullChecks before it can be stored.
     */
    public FileResource(File file) {
        NullChecks.checkNotNull(file, "Argument must not be null");
        this.file = file;
    }

    @Override
    public final void recycle() {
        return;
    }

    @Override
    public final Class<File> getResourceClass() {
        return (Class<File>) file.getClass();
    }

    @Override
    public final Object get() {
        return file;
    }

    @Override
    public final int getSize() {
        return 1;
    }
}
