package daldeto.hyperatlas.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * One transparent drawing of a map (raster, borders, selection...), kept between paints: it is
 * redrawn only when it is no longer up to date, and painted over the map when displayed.
 */
public class Layer {

    private String name;
    private BufferedImage image;
    private Graphics2D graphics;
    private boolean upToDate = false;
    private boolean displayed = true;
    private int transparency = 255;

    public Layer(int width, int height, String name) {
        this.name = name;
        setSize(width, height);
    }

    public String getName() {
        return name;
    }

    /** Makes a new empty drawing of this size. */
    public void setSize(int width, int height) {
        if (graphics != null) {
            graphics.dispose();
        }
        image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        upToDate = false;
    }

    public boolean isUpToDate() {
        return upToDate;
    }

    public void setUpToDate(boolean upToDate) {
        this.upToDate = upToDate;
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    /** Opacity of the layer when painted, 0 (invisible) to 255 (opaque). */
    public void setTransparency(int alpha) {
        this.transparency = alpha;
    }

    /** Clears the drawing to transparent and resets the transform of its graphics. */
    public void clear() {
        Composite c = graphics.getComposite();
        graphics.setTransform(new java.awt.geom.AffineTransform());
        graphics.setComposite(AlphaComposite.Clear);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setComposite(c);
        graphics.setColor(Color.black);
    }

    /** Draws an image at this screen position (nothing when there is no image). */
    public void setImage(Image img, int x, int y) {
        if (img != null) {
            Graphics2D g = image.createGraphics();
            // ImageIcon waits until a produced or scaled image is loaded.
            g.drawImage(new ImageIcon(img).getImage(), x, y, null);
            g.dispose();
        }
    }

    /** The graphics of the drawing; always the same object, so its state persists. */
    public Graphics2D getGraphics2D() {
        return graphics;
    }

    /** Paints the drawing, with its transparency, when the layer is displayed. */
    public void paint(Graphics2D g) {
        if (!displayed) {
            return;
        }
        Composite c = g.getComposite();
        if (transparency < 255) {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency / 255f));
        }
        g.drawImage(image, 0, 0, null);
        g.setComposite(c);
    }
}
