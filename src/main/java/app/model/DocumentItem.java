package app.model;

import java.io.File;

import model.FileItem;

/** A document the app keeps in its list of added files (the PDF screen's saved copy). */
public class DocumentItem extends FileItem {

    public DocumentItem(File file) {
        FileItem source = FileItem.Companion.fromFile(file);
        this.path = source.path;
        this.name = source.name;
        this.size = source.size;
        this.lastModified = source.lastModified;
        this.type = source.type;
    }
}
