package daldeto.hyperatlas.misc;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the folders (so a walk can go down into them) and the files with one of the given
 * extensions, case ignored.
 */
public class HAFilesNameFilter implements FilenameFilter {
    private String[] extensions;
    private String description;

    public HAFilesNameFilter(String[] extensions, String description) {
        this.extensions = extensions;
        this.description = description;
    }

    public boolean accept(File dir, String name) {
        if (new File(dir, name).isDirectory()) {
            return true;
        }
        for (int i = 0; i < extensions.length; i++) {
            if (name.toLowerCase().endsWith("." + extensions[i].toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        return description;
    }
}
