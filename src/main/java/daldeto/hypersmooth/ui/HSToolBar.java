/*
 * Builds a Swing toolbar holding one "Calcul" button that posts a hover message and, when clicked,
 * dispatches global event 30008 through the shared dispatcher. The toolbar registers as a
 * dispatcher listener. Event ids 10, 12 and 302 re-read whether the toolbar should be shown, and
 * id 30011 re-syncs the button's enabled state with the server status in the settings. The button
 * must exist before registration, because updateServerStatus dereferences it.
 */
package daldeto.hypersmooth.ui;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.event.MessageEvent;
import daldeto.hyperatlas.ui.ToolBar;
import daldeto.hyperatlas.ui.components.HCButton;
import daldeto.hyperatlas.ui.components.HCPanel;
import daldeto.hyperatlas.ui.components.HCToggleButton;
import daldeto.hypersmooth.config.HSResourceBundle;
import daldeto.hypersmooth.config.HSSettings;
import daldeto.hypersmooth.event.HSGlobalEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.UIManager;

public class HSToolBar extends ToolBar implements IGlobalEventListener {
	private static final long serialVersionUID = 130572362342644057L;
	private Dispatcher eventDispatcher = Dispatcher.getInstance();

	private ToolbarButton buttonCalcul;
	
	/**
	 * One-pixel margin on every side, shared by both button classes.
	 */
	static final Insets TOOLBAR_BUTTON_MARGIN = new Insets(1, 1, 1, 1);
		
	public HSToolBar() {
		// Any exception here is printed and swallowed, so setup stops wherever it failed and later
		// steps, such as listener registration, are skipped.
		try {
			this.add(createSeparator());
			this.buttonCalcul = new ToolbarButton(
				"Calcul",
				HSResourceBundle.getInstance().getString("button.toolbar.calcul"),
				"/icons/calcul-24x24.gif");
			this.buttonCalcul.addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent e) {
					// Hover posts message id 500 with localized text, and leaving posts the same
					// id with no text.
					Dispatcher.getInstance().dispatchEvent(
						new MessageEvent(
							500,
							HCResourceBundle.getInstance().getString("message.toolbar.calcul")));
				}

				public void mouseExited(MouseEvent e) {
					Dispatcher.getInstance().dispatchEvent(new MessageEvent(500));
				}
			});
			this.add(this.buttonCalcul);
			// Sets only the starting state; later server changes arrive as event 30011.
			if (!HSSettings.getInstance().isServerAlive())
				this.buttonCalcul.setEnabled(false);
			// Visibility is applied before registering, so the toolbar starts in line with the
			// settings rather than waiting for an event.
			init();
			this.eventDispatcher.addListener(this);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void fireEvent(GlobalEvent event) {
		// Ids 10, 12 and 302 share one handler, so adding another id that affects visibility means
		// adding another case that calls setToolbar.
		switch (event.getId()) {
			case 10 :
				setToolbar();
				break;				
			case 12 :
				setToolbar();
				break;
			case 302 :
				setToolbar();
				break;
			// server status changed
			case 30011 :
				updateServerStatus();
				break;
			default :
				break;
		}
	}

	private void init() {
		setToolbar();
	}

	private void setToolbar() {
		setVisible(Settings.getInstance().isToolbarDisplayed());
		repaint();
	}

	/**
	 * Both button classes route their actions here, but only the "Calcul" command is acted on;
	 * every other command is ignored.
	 */
	protected void toolBar_actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("Calcul"))
			this.eventDispatcher.dispatchEvent(new HSGlobalEvent(30008));
	}

	private class ToolbarButton extends HCButton {
		private static final long serialVersionUID = -698219763153099244L;

		private ToolbarButton(
			String actionCommand,
			String text,
			String iconPath) {
			super(actionCommand, text, iconPath);
			// Client property read by a JGoodies look and feel; other look and feels ignore it.
			this.putClientProperty("jgoodies.isEtched", Boolean.TRUE);
			this.setMargin(TOOLBAR_BUTTON_MARGIN);
			this.setOpaque(false);
			this.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					toolBar_actionPerformed(e);
				}
			});
		}
	}

	public class ToolbarToggleButton extends HCToggleButton {
		private static final long serialVersionUID = -1392958379613410347L;

		public ToolbarToggleButton(
			String actionCommand,
			String iconPath,
			boolean isSelected) {
			super(actionCommand, iconPath, isSelected);
			this.putClientProperty("jgoodies.isEtched", Boolean.TRUE);
			this.setMargin(TOOLBAR_BUTTON_MARGIN);
			this.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					toolBar_actionPerformed(e);
				}
			});
		}
	}

	public void addSpacer() {
		// The toolbar's layout may replace the size from setSize, so the 5x10 minimum and maximum
		// are what hold the width at 5 pixels.
		HCPanel spacer = new HCPanel();
		spacer.setMaximumSize(new Dimension(5, 10));
		spacer.setMinimumSize(new Dimension(5, 10));
		spacer.setOpaque(false);
		spacer.setSize(new Dimension(8, 10));
		this.add(spacer);
	}

	/**
	 * Total width 18 = 8 padding + 1 + 1 + 8 padding. The west panel draws its right edge in the
	 * shadow colour and the east panel draws its left edge in the highlight colour. This gives a
	 * dark line beside a light line, an etched groove.
	 */
	public static HCPanel createSeparator() {
		HCPanel eastSide = new HCPanel(new BorderLayout());
		eastSide.setMaximumSize(new Dimension(1, 20));
		eastSide.setMinimumSize(new Dimension(1, 20));
		eastSide.setOpaque(false);
		eastSide.setBorder(
			BorderFactory.createMatteBorder(
				0,
				1,
				0,
				0,
				UIManager.getColor("controlLtHighlight")));
		HCPanel westSide = new HCPanel(new BorderLayout());
		westSide.setMaximumSize(new Dimension(1, 20));
		westSide.setMinimumSize(new Dimension(1, 20));
		westSide.setOpaque(false);
		westSide.setBorder(
			BorderFactory.createMatteBorder(
				0,
				0,
				0,
				1,
				UIManager.getColor("controlShadow")));
		HCPanel separator = new HCPanel(new BorderLayout());
		separator.setMaximumSize(new Dimension(18, 20));
		separator.setMinimumSize(new Dimension(18, 20));
		separator.add(eastSide, BorderLayout.EAST);
		separator.add(westSide, BorderLayout.WEST);
		separator.setOpaque(false);
		separator.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
		return separator;
	}

	/**
	 * Repeats the constructor's status check, so events and startup use the same rule.
	 */
	private void updateServerStatus() {
		if (HSSettings.getInstance().isServerAlive())
			this.buttonCalcul.setEnabled(true);
		else
			this.buttonCalcul.setEnabled(false);
	}
}
