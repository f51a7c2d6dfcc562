/*
 * Wraps a File source in a FileResource without reading it, ignoring width, height and options;
 * handles accepts every File, while a non-File source fails the cast.
 */
package file.decode;

import load.CacheEntry;
import load.ResourceDecoder;

import engine.Resource;

import java.io.File;

public final class FileDecoder implements ResourceDecoder {
    @Override
    public final Resource decode(Object source, int width, int height, CacheEntry options) {
        File file = (File) source;
        return new FileResource(file);
    }

    @Override
    public final boolean handles(Object source, CacheEntry options) {
        File file = (File) source;
        return true;
    }
}
