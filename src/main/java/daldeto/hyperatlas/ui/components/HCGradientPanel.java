package daldeto.hyperatlas.ui.components;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

/**
 * A panel whose background runs from one colour to another, horizontally or vertically.
 */
public class HCGradientPanel extends HCPanel {
    private static final long serialVersionUID = 1L;

    /** The gradient runs from left to right. */
    public static final int HORIZONTAL = 0;
    /** The gradient runs from top to bottom. */
    public static final int VERTICAL = 1;

    private Color startColor;
    private Color endColor;
    private int direction;

    public HCGradientPanel(LayoutManager layout, Color startColor, Color endColor, int direction) {
        super(layout);
        this.startColor = startColor;
        this.endColor = endColor;
        this.direction = direction;
        setOpaque(true);
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        if (direction == VERTICAL) {
            g2.setPaint(new GradientPaint(0, 0, startColor, 0, getHeight(), endColor));
        } else {
            g2.setPaint(new GradientPaint(0, 0, startColor, getWidth(), 0, endColor));
        }
        g2.fillRect(0, 0, getWidth(), getHeight());
    }
}
