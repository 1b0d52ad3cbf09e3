package daldeto.hyperatlas.ui.components;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter showing the folders and the files of one extension.
 */
public class HCFileNameFilter extends FileFilter {

    private String description;
    private String extension;

    /**
     * @param description the text shown in the chooser
     * @param extension the extension without its dot, e.g. "hyp"
     */
    public HCFileNameFilter(String description, String extension) {
        this.description = description;
        this.extension = extension.toLowerCase();
    }

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension);
    }

    public String getDescription() {
        return description + " (*." + extension + ")";
    }

    public String getExtension() {
        return extension;
    }
}
