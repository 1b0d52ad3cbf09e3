package daldeto.hyperatlas.misc;

import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * The waiting screen shown while tasks run: an icon, a message and a progress bar of nbSteps
 * steps. Each finished task moves the progress on (setProgressValue(1)); the screen closes on
 * event 30009 or when every step is done.
 */
public class SplashScreen implements IGlobalEventListener {

    private static SplashScreen _instance = null;

    private JWindow window;
    private JProgressBar progress;
    private int progressValue = 0;
    private int nbSteps;

    private SplashScreen(String iconPath, String message, int nbSteps) {
        this.nbSteps = nbSteps;
        window = new JWindow();
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.gray), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        URL icon = SplashScreen.class.getResource(iconPath);
        panel.add(new JLabel(message, icon == null ? null : new ImageIcon(icon), JLabel.LEFT),
            BorderLayout.CENTER);
        progress = new JProgressBar(0, Math.max(1, nbSteps));
        panel.add(progress, BorderLayout.SOUTH);
        window.getContentPane().add(panel);
        window.pack();
        window.setLocationRelativeTo(null);
        window.setAlwaysOnTop(true);
        window.setVisible(true);
    }

    /**
     * The waiting screen on display (every map of one computing asks for it), or a new one when
     * there is none.
     */
    public static synchronized SplashScreen getInstance(String iconPath, String message, int nbSteps) {
        if (_instance != null) {
            return _instance;
        }
        _instance = new SplashScreen(iconPath, message, nbSteps);
        Dispatcher.getInstance().addListener(_instance);
        return _instance;
    }

    /** The waiting screen on display, or null when there is none. */
    public static synchronized SplashScreen getInstance() {
        return _instance;
    }

    /** Moves the progress on by this number of finished steps. */
    public synchronized void setProgressValue(int value) {
        progressValue += value;
        final int shown = progressValue;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progress.setValue(shown);
            }
        });
        if (progressValue >= nbSteps) {
            close();
        }
    }

    public synchronized int getProgressValue() {
        return progressValue;
    }

    /** Hides the screen; getInstance() then gives null. */
    public void close() {
        synchronized (SplashScreen.class) {
            if (_instance == this) {
                _instance = null;
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                window.dispose();
            }
        });
    }

    public void fireEvent(GlobalEvent event) {
        if (event.getId() == 30009) {
            close();
        }
    }
}
