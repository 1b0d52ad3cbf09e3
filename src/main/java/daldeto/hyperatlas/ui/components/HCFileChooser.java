package daldeto.hyperatlas.ui.components;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The program's file chooser.
 */
public class HCFileChooser extends JFileChooser {
    private static final long serialVersionUID = 1L;

    public HCFileChooser() {
        super();
    }

    public HCFileChooser(File currentDirectory) {
        super(currentDirectory);
    }

    /**
     * The extension of the chosen filter when it is an HCFileNameFilter, else null.
     */
    public String getSelectedExtension() {
        if (getFileFilter() instanceof HCFileNameFilter) {
            return ((HCFileNameFilter) getFileFilter()).getExtension();
        }
        return null;
    }
}
