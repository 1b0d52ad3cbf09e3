package daldeto.hyperatlas.ui.components;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel holding one content component under an optional title bar (icon, title and an extra
 * component such as a button on the right). Minimizing hides the content and keeps the title bar.
 */
public class HCTitledPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private JComponent content;
    private JLabel titleLabel;
    private JPanel titleBar;

    /**
     * A panel without a title bar.
     * @param icon not shown without a title bar (may be null)
     * @param content the component shown
     * @param margin the empty space around the content, in pixels
     * @param gap the space between the title bar and the content, in pixels
     */
    public HCTitledPanel(Icon icon, JComponent content, int margin, int gap) {
        super(new BorderLayout(0, gap));
        this.content = content;
        setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
        add(content, BorderLayout.CENTER);
    }

    /**
     * A panel with a title bar.
     * @param icon the icon left of the title (may be null)
     * @param title the title
     * @param content the component shown
     * @param margin the empty space around the content, in pixels
     * @param gap the space between the title bar and the content, in pixels
     * @param extra a component on the right of the title bar (may be null)
     */
    public HCTitledPanel(Icon icon, String title, JComponent content, int margin, int gap, JComponent extra) {
        this(icon, content, margin, gap);
        titleLabel = new JLabel(title, icon, JLabel.LEFT);
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 11));
        titleBar = new JPanel(new BorderLayout());
        titleBar.setOpaque(false);
        titleBar.add(titleLabel, BorderLayout.CENTER);
        if (extra != null) {
            titleBar.add(extra, BorderLayout.EAST);
        }
        add(titleBar, BorderLayout.NORTH);
    }

    public void setTitle(String title) {
        if (titleLabel != null) {
            titleLabel.setText(title);
        }
    }

    public String getTitle() {
        return titleLabel == null ? null : titleLabel.getText();
    }

    /** Hides the content; the title bar stays. */
    public void minimize() {
        content.setVisible(false);
        revalidate();
        repaint();
    }

    /** Shows the content again. */
    public void restore() {
        content.setVisible(true);
        revalidate();
        repaint();
    }
}
