/*
 * Builds the application's menu bar and keeps its items in step with the shared Settings
 * singleton. Each item carries a status description: hovering over an item, check item or menu
 * dispatches it as a MessageEvent with id 500, and leaving dispatches the same id with no text.
 * Clicks on items reach item_actionPerformed, which either toggles a Settings switch and then
 * dispatches a GlobalEvent, or opens a dialog, launches a viewer or exits. The bar registers
 * itself with the Dispatcher, so events it sends itself come back through fireEvent, which
 * re-reads Settings and updates item labels, check marks and enabled flags. buildMenu must run
 * before any of the set* methods, because they dereference the item fields it assigns.
 */
package daldeto.hyperatlas.ui.components;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.event.IndexedEvent;
import daldeto.hyperatlas.event.MessageEvent;
import daldeto.hyperatlas.io.HCAppletInput;
import daldeto.hyperatlas.io.HCFileInput;
import daldeto.hyperatlas.io.XmlFileManager;
import daldeto.hyperatlas.misc.Colors;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.misc.Util;
import daldeto.hyperatlas.serials.DataSerialver;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * DaldeTo menu bar
 */
public class HCMenuBar extends JMenuBar implements IGlobalEventListener { //NO_UCD
    private static final long serialVersionUID = 3945309306956244114L;
    
    /** log4j main logger */
    Logger _log = HCLoggerFactory.getInstance().getLogger(HCMenuBar.class.getName());
        
    /**
     * Items kept as fields so that fireEvent can change their text, selection or enabled state
     * after construction; buildMenu reassigns all of them on each rebuild.
     */
    private Menu.CheckBoxMenuItem itemFullMapMode;
    private Menu.MenuItem itemHisto;
    private Menu.MenuItem itemPan;
    /**
     * Assigned unconditionally by buildMenu, so setParameterPanel can use it without a null check.
     */
    private Menu.CheckBoxMenuItem itemParam;
    /**
     * Assigned only when Settings is not security restricted, so it can be null; setToolBar checks
     * for that before touching it.
     */
    private Menu.CheckBoxMenuItem itemToolBar;
    private Menu.MenuItem itemZoomIn;
    private Menu.MenuItem itemZoomOut;
    /**
     * Assigned only when Settings.showDataMenu() is true at build time.
     */
    private Menu.MenuItem itemExport;
    
    /**
     * Action commands are plain strings matched with equals in item_actionPerformed, so a menu
     * item and its handler must use the same constant.
     */
    public final static String DISPLAY_OPTIONS = "DisplOpt";
    public static final String LANG_OPTIONS = "LangOpt";
    
    /**
     * Action commands for the Data menu and its submenus, which buildMenu creates only when
     * Settings.showDataMenu() is true.
     */
    public static final String DATA_ADD_STOCK = "AddStock";
    public static final String DATA_ADD_THEME = "AddTheme";
    public static final String DATA_DELETE_STOCK = "DeleteStock";
    public static final String DATA_DELETE_THEME = "DeleteTheme";
    public static final String DATA_MODIFY_STOCK = "ModifyStock";
    public static final String DATA_MODIFY_THEME = "ModifyTheme";
    public static final String DATA_EXPORT = "ExportHypFile";
    
    /**
     * Extends JMenu to add appearance details
     */
    protected class Menu extends JMenu { //NO_UCD
		private static final long serialVersionUID = -4057697528277467390L;

        /**
         * Extends jcheckboxmenuitem to add appearance details
         */
        protected class CheckBoxMenuItem extends JCheckBoxMenuItem {
    		private static final long serialVersionUID = -1256076194094378969L;
    		/**
    		 * Defaults to the empty string and is returned as stored; unlike MenuItem there is no
    		 * fallback to the label when it is null.
    		 */
    		private String description = "";
            
            CheckBoxMenuItem(String title, String description, 
                    String actionCommand, boolean isEnabled, boolean isSelected) {
                // Delegates with a null icon; JCheckBoxMenuItem accepts a null icon and then shows
                // only the text and check mark.
                this(title, description, actionCommand, isEnabled, isSelected, null);            
            }

            CheckBoxMenuItem(String title, String description, 
                    String actionCommand, boolean isEnabled, boolean isSelected,
                    Icon icon) {
                super(title, icon);
                setFont(new Font("Dialog", Font.PLAIN, 11));
                // The action command is what item_actionPerformed switches on, so it must match
                // one of the strings handled there for a click to have an effect.
                setActionCommand(actionCommand);
                setEnabled(isEnabled);
                setSelected(isSelected);
                setDescription(description);
                
                // Forwards clicks to the enclosing HCMenuBar; being an inner class of an inner
                // class, the item reaches the outer instance directly.
                addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        item_actionPerformed(e);
                    }
                });

                // Only enter and exit matter: entering publishes this item's description as a
                // status tip, exiting withdraws it.
                addMouseListener(new MouseListener(){
                    public void mouseClicked(MouseEvent arg0) {
                    }
                    
                    public void mouseEntered(MouseEvent arg0) {
                        item_mouseEntered(arg0);
                    }
                    
                    public void mouseExited(MouseEvent arg0) {
                        item_mouseExited();
                    }

                    public void mousePressed(MouseEvent arg0) {                    
                    }

                    public void mouseReleased(MouseEvent arg0) {
                    }
                });
            }

            /**
             * @return the description
             */
            protected String getDescription() {
                return description;
            }

            /**
             * @param description the description to set
             */
            protected void setDescription(String description) {
                this.description = description;
            }
            
        }
        
        /**
         * Extends JMenuItem to add appearance details
         */
        protected class MenuItem extends JMenuItem {
    		private static final long serialVersionUID = 1333921677452948398L;
    		/**
    		 * Starts as the empty string; a null passed to setDescription makes getDescription
    		 * fall back to the item text.
    		 */
    		private String description = "";
            
            MenuItem(String text, String description, String actionCommand) {
                // Delegates with no icon and with the item enabled.
                this(text, description, actionCommand, null, true);
            }

            MenuItem(String text, String description,
                    String actionCommand, ImageIcon icon) {
                this(text, description, actionCommand, icon, true);
            }

            MenuItem(String text, String description, String actionCommand,
                    ImageIcon icon, boolean isEnabled) {
                // Unlike CheckBoxMenuItem, the icon is not passed to the super constructor; it is
                // set afterwards, and only when non-null, so the default icon is kept otherwise.
                super(text);
                setFont(new Font("Dialog", Font.PLAIN, 11));
                setActionCommand(actionCommand);
                setDescription(description);
                if (icon != null) {
                    setIcon(icon);
                }
                setEnabled(isEnabled);
                
                addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        item_actionPerformed(e);
                    }
                });

                addMouseListener(new MouseListener(){
                    public void mouseClicked(MouseEvent arg0) {
                    }
                    
                    public void mouseEntered(MouseEvent arg0) {
                        item_mouseEntered(arg0);
                    }
                    
                    public void mouseExited(MouseEvent arg0) {
                        item_mouseExited();
                    }

                    public void mousePressed(MouseEvent arg0) {                    
                    }

                    public void mouseReleased(MouseEvent arg0) {
                    }
                });
            }

            /**
             * @return the description
             */
            protected String getDescription() {
                // A null description makes the status tip show the item's own label instead, so
                // item_mouseEntered never receives null from a MenuItem.
                if (description == null) {
                    return getText();                
                }
                return description;
            }

            /**
             * @param description the description to set
             */
            protected void setDescription(String description) {
                this.description = description;
            }
        }

		/**
		 * Status text for the menu header itself, published when the mouse enters the menu title.
		 */
		private String description = "";
        
        Menu(String text, String description) {
            super(text);
            setDescription(description);
            setFont(new Font("Dialog", Font.PLAIN, 11));
            // Writes a 16x16 default icon size into the global UIManager table under a key read by
            // the JGoodies look and feel; the setting is process-wide, not per menu, and is
            // rewritten by every Menu constructed.
            UIManager.put( "jgoodies.defaultIconSize", new Dimension(16, 16) );
            
            // Menus only get hover listeners, not an action listener: clicking a menu title opens
            // it rather than running a command.
            addMouseListener(new MouseListener(){
                public void mouseClicked(MouseEvent arg0) {
                }
                
                public void mouseEntered(MouseEvent arg0) {
                    item_mouseEntered(arg0);
                }
                
                public void mouseExited(MouseEvent arg0) {
                    item_mouseExited();
                }

                public void mousePressed(MouseEvent arg0) {                    
                }

                public void mouseReleased(MouseEvent arg0) {
                }
            });
        }

        Menu(String text, String description, char mnemonic) {
            this(text, description);
            setMnemonic(mnemonic);
        }
        
        CheckBoxMenuItem addCheckItem(String title, String description, 
                String actionCommand, boolean isEnabled, boolean isSelected,
                Icon icon) {
            // Core factory for check items: builds the item, appends it to this menu and returns
            // it so the caller can keep a reference for later updates.
            CheckBoxMenuItem cbmi = new CheckBoxMenuItem(title, description, actionCommand, isEnabled, isSelected, icon);
            add(cbmi);
            return cbmi;
        }
        
        /**
         * 
         * @param text title
         * @param description 
         * @param actionCommand 
         * @param isSelected 
         * @param mnemonic 
         */
        CheckBoxMenuItem addCheckItem(String text, String description, String actionCommand, 
                boolean isSelected, char mnemonic) {
            // Always enabled and without an icon; the mnemonic is set after the item is already
            // added, which Swing allows.
            CheckBoxMenuItem checkBox = addCheckItem(text, description, actionCommand, true, isSelected, null);
            checkBox.setMnemonic(mnemonic);
            
            return checkBox;
        }
        
        CheckBoxMenuItem addCheckItem(String text, String description, String actionCommand, 
                boolean isSelected, char mnemonic, KeyStroke keyStroke) {            
            // Same as the mnemonic variant, plus an accelerator so the command also works from the
            // keyboard while the menu is closed.
            CheckBoxMenuItem checkBox = addCheckItem(text, description, actionCommand, true, isSelected, null);
            checkBox.setMnemonic(mnemonic);
            checkBox.setAccelerator(keyStroke);
            
            return checkBox;
        }

        void addItem(String text, String description, 
                String actionCommand) {
            // Item added enabled and without an icon; like the other void variants it discards the
            // item, so callers that need to update it later use the overloads that return it.
            addItem(text, description, actionCommand, true);
        }
        
        void addItem(String title, String description, String actionCommand, boolean isEnabled) {
            addItem(title, description, actionCommand, null, isEnabled);
        }
        
        MenuItem addItem(String text, String description, 
                String actionCommand, char mnemonic) {
            // Builds an enabled item with no icon, sets the mnemonic and returns it; used for the
            // Data export and About items.
            MenuItem mi = new MenuItem(text, description, actionCommand);
            mi.setMnemonic(mnemonic);
            add(mi);
            
            return mi;
        }
        
        void addItem(String text, String description, String actionCommand, ImageIcon icon) {
            addItem(text, description, actionCommand, icon, true);
        }
        
        void addItem(String text, String description, String actionCommand, ImageIcon icon, boolean isEnabled) {
            // Core factory for plain items that need no later updates; the icon may be null.
            MenuItem mi = new MenuItem(text, description, actionCommand, icon, isEnabled);
            add(mi);
        }
        
        MenuItem addItem(String text, String description, String actionCommand, ImageIcon icon, char mnemonic) {
            // Returning variant used for the Pan and Histogram tool items, whose text and icon
            // change later.
            MenuItem mi = new MenuItem(text, description, actionCommand, icon);
            mi.setMnemonic(mnemonic);
            add(mi);
            
            return mi;
        }
        
        MenuItem addItem(String text, String description, String actionCommand, ImageIcon icon, char mnemonic, KeyStroke keyStroke) {
            // Returning variant used for the zoom items, whose enabled flags setZoom changes as
            // the zoom level changes.
            MenuItem mi = new MenuItem(text, description, actionCommand, icon);
            mi.setAccelerator(keyStroke);
            mi.setMnemonic(mnemonic);
            add(mi);
            
            return mi;
        }
        
        /**
         * @param text
         * @param description
         * @param actionCommand
         * @param keyStroke
         */
        void addItem(String text, String description, String actionCommand,
                KeyStroke keyStroke) {
            // Accelerator without a mnemonic, as used for the Help item bound to F1.
            MenuItem mi = new MenuItem(text, description, actionCommand);
            mi.setAccelerator(keyStroke);
            add(mi);
        }

        /**
         * @return the description
         */
        String getDescription() {
            return description;
        }

        /**
         * @param description the description to set
         */
        void setDescription(String description) {
            this.description = description;
        }
    }
    
    /**
     * Creates a new <code>MenuBar</code> instance.
     */
    public HCMenuBar() {
        // Must stay opaque, since paintComponent skips the gradient fill for a non-opaque bar.
        setOpaque(true);
        setDoubleBuffered(true);
        setFont(new Font("Dialog", Font.PLAIN, 11));
        setBorderPainted(false);
        
        // Builds all menus first; setZoom and setParameterPanel below dereference item fields that
        // would otherwise still be null.
        buildMenu();
        
        // Only zoom and parameter-panel state are synced here; the Pan and Histogram items keep
        // the 'Off' labels and off icon that buildMenu gives them until an event calls setPan or
        // setHistogram.
        setZoom();
        setParameterPanel();
        
        //set itself to the event dispatcher
        Dispatcher.getInstance().addListener(this);
    }
    
    /**
     * Several handled ids are ones this class dispatches itself from item_actionPerformed, so a
     * click toggles Settings, goes through the Dispatcher and returns here to refresh the menu;
     * for example a Pan click calls switchPan, dispatches 301, and case 301 calls setPan to swap
     * the label.
     */
    public void fireEvent(GlobalEvent event) {           	
        switch (event.getId()) {
            // Resyncs the pan, parameter, histogram and zoom items in one go; the toolbar and
            // full-map check items are not touched by this case.
            case 12:
                setPan();
                setParameterPanel();
                setHistogram();
                setZoom();
                break;
            // Only zoom buttons depend on this id, so only their enabled flags are recomputed.
            case 201:
                setZoom();
                break;
            case 301:
            	setPan();
            	break;
            // Dispatched by the Toolbar and FullMap actions; both the toolbar check and the
            // full-map check depend on toolbar visibility.
            case 302:
            	setToolBar();
            	setFullMapMode();
            	break;
            // Dispatched by the Parameters and FullMap actions; both the parameter check and the
            // full-map check depend on parameter panel visibility.
            case 303:
                setParameterPanel();
                setFullMapMode();
                break;
            case 304:
                setHistogram();
                break;
            // Full rebuild: every menu is removed and recreated, so all labels are fetched again
            // from the resource bundle and every item field is reassigned before the set* calls
            // read them.
            case 903:
                removeAll();
                buildMenu();
                
                setPan();
                setParameterPanel();
                setHistogram();
                setZoom();
                
                // After removeAll and re-adding children the bar is repainted explicitly so the
                // new menus show at once.
                repaint();
                break;
            // Reached after the Data modify and add actions dispatch 1280, but acts only when the
            // input in Settings is an HCAppletInput or HCFileInput.
            case 1280:
            	if (Settings.getInput() instanceof HCAppletInput || 
            			Settings.getInput() instanceof HCFileInput) {
                    showDataMenu(true);
            	}
                break;
            case 3050:
                setFullMapMode();
                break;
        }
    }
    
	/*
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    /**
     * Paint the menu bar
     */
    public void paintComponent(Graphics g) {
        // Super paints first and the gradient is then drawn over the full bounds, so the gradient
        // decides the visible background.
        super.paintComponent(g);
        
        if (!isOpaque()) return;
        
        int width = getWidth();
        int height = getHeight();

        Graphics2D g2 = (Graphics2D) g;
        
        // The Graphics object is shared with later painting, so the previous Paint is saved here
        // and put back after the fill.
        Paint storedPaint = g2.getPaint();
        //background gradient
        g2.setPaint(Colors.getBackgroundGradient(width));
        //fill with gradient
        g2.fillRect(0, 0, width, height);
        //reset paint
        g2.setPaint(storedPaint);
    }
  
    /**
     * Build the menu
     */
    private void buildMenu() {
        // Menus appear left to right in the order they are added: File (skipped when security
        // restricted), View, Tools, Data (only when enabled in Settings) and Help.
        HCResourceBundle msg = HCResourceBundle.getInstance();
        if (!Settings.getInstance().isSecurityRestricted()){
	        Menu fileMenu = new Menu(msg.getString("menu.file"), msg.getString("message.menu.file"), 'F');
	        // Icons are loaded from the classpath; if a resource is missing getResource returns
	        // null and the ImageIcon constructor fails, so construction of the bar fails too.
	        fileMenu.addItem(msg.getString("menu.file.open"), 
	        		msg.getString("message.menu.file.open"), 
	                "Open",
	                new ImageIcon(getClass().getResource("/icons/open-16x16.png")),
	                'O', KeyStroke.getKeyStroke("ctrl O"));
	        fileMenu.addItem(msg.getString("menu.file.openURL"), 
	        		msg.getString("message.menu.file.openURL"),
	                "OpenURL",
	                new ImageIcon(getClass().getResource("/icons/URL-16x16.alternative.2.png")));
	        fileMenu.addSeparator();
	        fileMenu.addItem(msg.getString("menu.file.saveMap"), 
	        		msg.getString("message.menu.file.saveMap"), 
	                "Save",
	                new ImageIcon(getClass().getResource("/icons/save-16x16.png")),
	                'S', KeyStroke.getKeyStroke("ctrl S"));
	        fileMenu.addItem(msg.getString("menu.file.saveMapAs"), 
	        		msg.getString("message.menu.file.saveMapAs"),
	                "SaveAs",
	                new ImageIcon(getClass().getResource("/icons/saveAs-16x16.png")));
	        fileMenu.addSeparator();
	        fileMenu.addItem(msg.getString("menu.file.openWorkspace"), 
	        		msg.getString("message.menu.file.openWorkspace"), 
	                "OpenW");
	        fileMenu.addItem(msg.getString("menu.file.saveWorkspace"), 
	        		msg.getString("message.menu.file.saveWorkspace"),
	                "SaveW");
	        fileMenu.addSeparator();
	        fileMenu.addItem(msg.getString("menu.file.report"), 
	        		msg.getString("message.menu.file.report"), 
	                "Export", 
	                new ImageIcon(getClass().getResource("/icons/build-16x16.png")),
	                'R', KeyStroke.getKeyStroke("ctrl R"));
	        fileMenu.addSeparator();
	        // Null icon with mnemonic 'x' and Ctrl+Q; the click goes to the Quit branch, which
	        // ends the JVM directly.
	        fileMenu.addItem(msg.getString("menu.file.exit"), 
	        		msg.getString("message.menu.file.exit"), 
	                "Quit",
	                null, 'x', KeyStroke.getKeyStroke("ctrl Q"));
	        add(fileMenu);
        }
        
        /* View menu */
        Menu viewMenu = new Menu(msg.getString("menu.view"), msg.getString("message.menu.view"), 'V');
        itemZoomIn = viewMenu.addItem(msg.getString("menu.view.zoomin"),
        		msg.getString("message.menu.view.zoomin"), 
                "ZoomIn",
                new ImageIcon(getClass().getResource("/icons/zoomIn-16x16.png")),
                'I', KeyStroke.getKeyStroke("shift ctrl I"));
        itemZoomOut = viewMenu.addItem(msg.getString("menu.view.zoomout"),
        		msg.getString("message.menu.view.zoomout"), 
                "ZoomOut",
                new ImageIcon(getClass().getResource("/icons/zoomOut-16x16.png")),
                'O', KeyStroke.getKeyStroke("shift ctrl O"));
        viewMenu.addSeparator();
        // Initial check state needs only the toolbar and parameter panel to be hidden, while
        // setFullMapMode also requires the map panel to be expanded, so the two can disagree until
        // the first resync.
        itemFullMapMode = viewMenu.addCheckItem(msg.getString("menu.view.mapOnlyMode"),
        		msg.getString("message.menu.view.mapOnlyMode"), 
                "FullMap",            		
                !(Settings.getInstance().isToolbarDisplayed()) && 
                !(Settings.getInstance().isParameterPanelDisplayed()),
                'M', KeyStroke.getKeyStroke("F11"));
        
        /* Display sub menu */
        Menu displayMenu = new Menu(msg.getString("menu.view.display"),
        		msg.getString("message.menu.view.display"), 'D');
        if (!Settings.getInstance().isSecurityRestricted()){
            // Skipped in security restricted mode, which leaves itemToolBar null on a first build.
            itemToolBar = displayMenu.addCheckItem(msg.getString("menu.view.display.toolbar"),
            		msg.getString("message.menu.view.display.toolbar"), 
                    "Toolbar",
                    Settings.getInstance().isToolbarDisplayed(),
                    'T');
        }
        itemParam = displayMenu.addCheckItem(msg.getString("menu.view.display.parameters"),
        		msg.getString("message.menu.view.display.parameters"),
                "Parameters",
                Settings.getInstance().isParameterPanelDisplayed(),
                'P');

        viewMenu.add(displayMenu);
        
        add(viewMenu);
        
        /* Tools menu */
        Menu toolsMenu = new Menu(msg.getString("menu.tools"),
        		msg.getString("message.menu.tools"), 'T');
        
        // Labelled with the 'Off' string at build time regardless of the current pan state; setPan
        // picks the right text later.
        itemPan = toolsMenu.addItem(msg.getString("menu.tools.panOff"),
        		msg.getString("message.menu.tools.panOff"),
                "Pan",
                new ImageIcon(getClass().getResource("/icons/pan-16x16.png")), 'P');
        // Like the pan item, starts with the off text and icon, and setHistogram later swaps both.
        itemHisto = toolsMenu.addItem(msg.getString("menu.tools.histogramOff"),
        		msg.getString("message.menu.tools.histogramOff"),
                "Histo",
                new ImageIcon(getClass().getResource("/icons/histogram-off-16x16.png")),
                'H');
        toolsMenu.addSeparator();
        toolsMenu.addItem(msg.getString("menu.tools.options"),
        		msg.getString("message.menu.tools.options"),
                DISPLAY_OPTIONS);
        toolsMenu.addSeparator();
        toolsMenu.addItem(msg.getString("menu.tools.lang"),
        		msg.getString("message.menu.tools.lang"),
                LANG_OPTIONS);
        
        add(toolsMenu);
        
        // Read each time buildMenu runs, so a rebuild through event 903 can add or drop the Data
        // menu.
        if (Settings.getInstance().showDataMenu()){
	        // Data menu
	        Menu dataMenu = new Menu(msg.getString("menu.data"), msg.getString("message.menu.data"), 'D');
	        
	        Menu dataAddMenu = new Menu(msg.getString("menu.data.add"), msg.getString("message.menu.data.add"), 'A');
	        Menu dataDeleteMenu = new Menu(msg.getString("menu.data.delete"), msg.getString("message.menu.data.delete"), 'S');
	        Menu dataModifyMenu = new Menu(msg.getString("menu.data.modify"), msg.getString("message.menu.data.modify"), 'M');
	        
	        dataAddMenu.addItem(msg.getString("menu.data.add.stocks"), msg.getString("message.menu.data.add.stocks"), DATA_ADD_STOCK);
	        dataAddMenu.addItem(msg.getString("menu.data.add.themes"), msg.getString("message.menu.data.add.themes"), DATA_ADD_THEME);
	        dataDeleteMenu.addItem(msg.getString("menu.data.delete.stocks"), msg.getString("message.menu.data.delete.stocks"), DATA_DELETE_STOCK);
	        dataDeleteMenu.addItem(msg.getString("menu.data.delete.themes"), msg.getString("message.menu.data.delete.themes"), DATA_DELETE_THEME);
	        dataModifyMenu.addItem(msg.getString("menu.data.modify.stocks"), msg.getString("message.menu.data.modify.stocks"), DATA_MODIFY_STOCK);
	        dataModifyMenu.addItem(msg.getString("menu.data.modify.themes"), msg.getString("message.menu.data.modify.themes"), DATA_MODIFY_THEME);
	        
	        dataMenu.add(dataAddMenu);
	        dataMenu.add(dataDeleteMenu);
	        dataMenu.add(dataModifyMenu);
	        dataMenu.addSeparator();
	        // Kept in a field although no other method in this class reads it.
	        itemExport = dataMenu.addItem(msg.getString("menu.dataMenu.export"), msg.getString("message.menu.dataMenu.export"), DATA_EXPORT, 'E');
	
	        add(dataMenu);
        }
        
        /* Help menu */
        Menu helpMenu = new Menu(msg.getString("menu.help"),
        		msg.getString("message.menu.help"), 'H');
        // F1 triggers the Help branch, which opens the manual in an external viewer.
        helpMenu.addItem(msg.getString("menu.help.help"),
        		msg.getString("message.menu.help.help"),
                "Help", KeyStroke.getKeyStroke("F1"));
        helpMenu.addSeparator();
        helpMenu.addItem(msg.getString("menu.help.about"),
        		msg.getString("message.menu.help.about"), 
                "About", 'A');
        
        add(helpMenu);               
    }
    
    /**
     * Set the full screen mode menu
     */
    private void setFullMapMode() {
    	// Full-map mode counts as on only when all three conditions hold; e.g. with toolbar and
    	// parameters hidden but the map panel not expanded, the check is cleared.
    	boolean isFullMode = !Settings.getInstance().isParameterPanelDisplayed() && 
    	!Settings.getInstance().isToolbarDisplayed() && 
    	Settings.getInstance().isMapPanelExpanded();
    	
    	// setSelected fires no ActionEvent, so syncing here never re-enters item_actionPerformed;
    	// the comparison only skips redundant updates.
    	if (isFullMode != itemFullMapMode.isSelected()) {
    		itemFullMapMode.setSelected(isFullMode);
    	}
    }
    
    /**
     * Set histogram menu item depending on <code>isEnabled</code> state
	 */
	private void setHistogram() {
		String state = "off";
		// The icon names the action a click would take: with the histogram enabled the path
		// becomes /icons/histogram-off-16x16.png and the text uses menu.tools.histogramOff; when
		// disabled both switch to the 'on' forms.
		if (Settings.getInstance().isHistogramEnabled()) {
			state = "off";
		} else {
			state = "on";
		}
		if (Settings.getInstance().isHistogramEnabled()) {
			itemHisto.setText(HCResourceBundle.getInstance().getString("menu.tools.histogramOff"));
		} else {
			itemHisto.setText(HCResourceBundle.getInstance().getString("menu.tools.histogramOn"));
		}
        itemHisto.setIcon(new ImageIcon(getClass().getResource("/icons/histogram-"+state+"-16x16.png")));
	}
	
	/**
     * Set pan menu item depending on <code>isEnabled</code> state
	 */
	private void setPan() {
		// Same convention as the histogram item: while pan is enabled the label offers to turn it
		// off, otherwise to turn it on.
		if (Settings.getInstance().isPanEnabled()) {
			itemPan.setText(HCResourceBundle.getInstance().getString("menu.tools.panOff"));
		} else {
			itemPan.setText(HCResourceBundle.getInstance().getString("menu.tools.panOn"));
		}		
	}

	/**
     * Set parameter panel item depending on <code>isDisplayed</code> state
	 */
	private void setParameterPanel(){
		//update switch "parameterPanel"
		if (Settings.getInstance().isParameterPanelDisplayed() != itemParam.isSelected()) {
			itemParam.setSelected(Settings.getInstance().isParameterPanelDisplayed());
		}
	}
	
	/**
     * Set tool bar item depending on <code>isDisplayed</code> state
	 */
	private void setToolBar() {
		//the toolbar item does not exist in security restricted mode
		if (itemToolBar == null) {
			return;
		}
		//update switch "toolbar"
		if (Settings.getInstance().isToolbarDisplayed() != itemToolBar.isSelected()) {
			itemToolBar.setSelected(Settings.getInstance().isToolbarDisplayed());
		}
	}
	
	/**
     * Set zoom menu items depending on current zoom level
	 */
	private void setZoom() {
		// The factor is truncated to int before comparing, so a factor of 2.7 with a maximum of 5
		// counts as 2 and leaves both items enabled; only exact 0 or exactly the maximum disables
		// one side.
		int zoomFactor = (int) Settings.getInstance().getZoomFactor();
		
		//enable / disable zoom menu items
		if (zoomFactor == 0) {
			itemZoomOut.setEnabled(false);
			itemZoomIn.setEnabled(true);
		} else if (zoomFactor == Settings.getInstance().getCurrentMaxZoomFactor()) {
			itemZoomOut.setEnabled(true);
			itemZoomIn.setEnabled(false);
		} else {
			itemZoomOut.setEnabled(true);
			itemZoomIn.setEnabled(true);
		}
	}

    /**
     * Action listener
     * 
     * @param e
     *  Process a menu item action <code>e</code>.
     */
    protected void item_actionPerformed(ActionEvent e) {		
		
		// While Settings reports the bubble as cancelled every menu command is ignored, including
		// Quit and Help.
		if (Settings.getInstance().isBubbleCancelled()) {
			return;
		}
        // Every item built here sets an action command, so getActionCommand is non-null; commands
        // with no matching branch do nothing.
        if (e.getActionCommand().equals("Open")) { //NO_I18N
                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(601));
        } else if (e.getActionCommand().equals("OpenURL")) { //NO_I18N
        		Dispatcher.getInstance().dispatchEvent(new GlobalEvent(801));
        } else if (e.getActionCommand().equals("SaveAs")) { //NO_I18N
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(602));
        } else if (e.getActionCommand().equals("Save")) { //NO_I18N
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(1273));
        } else if (e.getActionCommand().equals("OpenW")) { //NO_I18N
            // Workspace loading and saving run directly through XmlFileManager with the bar as
            // dialog parent, rather than through a dispatched event.
            XmlFileManager.loadWorkspace(this);
        } else if (e.getActionCommand().equals("SaveW")) { //NO_I18N
            XmlFileManager.saveWorkspace(this);
        } else if (e.getActionCommand().equals("Export")) { //NO_I18N
                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(1268));
        } else if (e.getActionCommand().equals("Quit")) { //NO_I18N
                // Ends the JVM immediately; nothing in this method saves state first.
                System.exit(0);
        } else if (e.getActionCommand().equals("ZoomIn")) { //NO_I18N
        	// Uses the untruncated factor, so zoom in is dispatched for the current map only while
        	// the factor is strictly below the current maximum.
        	if (Settings.getInstance().getZoomFactor() < Settings.getInstance().getCurrentMaxZoomFactor()){
        		Dispatcher.getInstance().dispatchEvent(new IndexedEvent(501, Settings.getInstance().getCurrentMapIndex()));
        	}
        } else if (e.getActionCommand().equals("ZoomOut")) { //NO_I18N
        	// Zoom out is dispatched only while the factor is above 0, matching the lower bound
        	// setZoom uses to disable the item.
        	if (Settings.getInstance().getZoomFactor() > 0){
        		Dispatcher.getInstance().dispatchEvent(new IndexedEvent(502, Settings.getInstance().getCurrentMapIndex()));
        	}
        } else if (e.getActionCommand().equals("Pan")) { //NO_I18N
        	//toggle switch value
            Settings.getInstance().switchPan();
            
            //notify pan change
        	Dispatcher.getInstance().dispatchEvent(new GlobalEvent(301));
        } else if (e.getActionCommand().equals("Parameters")) { //NO_I18N
        	//toggle switch value
            Settings.getInstance().switchParameterPanel();
            
            //update parameters panel
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(303));            
        } else if (e.getActionCommand().equals("Toolbar")) { //NO_I18N
        	//toggle switch value
            Settings.getInstance().switchToolbar();
            
            //update toolbar
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(302)); 
        } else if (e.getActionCommand().equals("FullMap")) { //NO_I18N
            //toggle switch value
            Settings.getInstance().switchFullMapMode();
            
            //update parameters panel
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(303));
            
            //update toolbar
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(302));
            
            //update menu
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(3050));
        } else if (e.getActionCommand().equals("Histo")) { //NO_I18N
        	//toggle switch value
            Settings.getInstance().switchHistogram();

            // The Histo toggle in Settings happens before this dispatch, so when case 304 in
            // fireEvent runs, setHistogram already reads the new state.
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(304)); 
        } else if (e.getActionCommand().equals("Info")) { //NO_I18N
            // Toggles the information switch and dispatches 305, which fireEvent here does not
            // handle.
            Settings.getInstance().switchInformation();
            
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(305)); 
        } else if (e.getActionCommand().equals(DISPLAY_OPTIONS)) { //NO_I18N
                // Display and language options are opened elsewhere; the bar only dispatches 901
                // or 902.
                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(901));
        } else if (e.getActionCommand().equals(LANG_OPTIONS)) { //NO_I18N
        		Dispatcher.getInstance().dispatchEvent(new GlobalEvent(902));
        } else if (e.getActionCommand().equals("Help")) { //NO_I18N
            // Outside applet mode the manual path is relative to the working directory, built with
            // the platform file separator; in applet mode it is replaced by a web address.
            String path = "doc" + System.getProperty("file.separator") + "HyperAtlas user manual_v2.pdf";
            if (Settings.getInstance().isInAppletMode()) {
            	path = "http://manual.example/doc/HyperAtlas user manual_v2.pdf";
            } 
            // The viewer command is chosen by case-insensitive substring matching on os.name,
            // checked in the order Windows, Mac, Linux, then a fallback for anything else.
            String operatingSystem = System.getProperty("os.name");
            _log.info("Running under OS: " + operatingSystem + " - Opening " + path);
            System.out.println("Running under OS: " + operatingSystem + " - Opening " + path);
            try {
                String[] args;
                // Windows goes through the shell's file protocol handler using a single command
                // string, whereas the other branches pass an argument array so the path stays one
                // argument even with spaces.
                if (operatingSystem.toLowerCase().indexOf("windows") > -1) {
                    Runtime.getRuntime().exec(
                            "rundll32 url.dll,FileProtocolHandler \"" + path + "\"");
                }
                else if (operatingSystem.toLowerCase().indexOf("mac") > -1) {
                    args =  new String[2];
                    args[0] = "open"; //NO_I18N
                    args[1] = path;
                    Runtime.getRuntime().exec(args);
                } else if (operatingSystem.toLowerCase().indexOf("linux") > -1) {                    
                	// In applet mode the path goes through Util.replaceInvalidCharacters before
                	// being handed to the external command.
                	if (Settings.getInstance().isInAppletMode()){
                        path = Util.replaceInvalidCharacters(path);
                    }
                	args =  new String[2];
                    args[0] = "mozilla"; //NO_I18N
                    args[1] = path;
                    Runtime.getRuntime().exec(args);
                } else {
                    if (Settings.getInstance().isInAppletMode()) {
                        path = Util.replaceInvalidCharacters(path);
                    }
                    args =  new String[2];
                    args[0] = "netscape"; //NO_I18N
                    args[1] = path;
                    Runtime.getRuntime().exec(args);
                }
            } catch (IOException ioe) {                
                // Only a failure to start the process lands here; exec does not wait, so a viewer
                // that starts and then fails is not reported. The message event embeds the path in
                // the message.help text.
                _log.warn(ioe.getMessage());
                ioe.printStackTrace();
                Object[] args = {path};
                Dispatcher.getInstance().dispatchEvent(new MessageEvent(501, HCResourceBundle.getInstance().format("message.help", args), JOptionPane.INFORMATION_MESSAGE));
            }
        } else if (e.getActionCommand().equals("About")) { //NO_I18N
        	// The same resource string is used as both dialog message and title, with the 48x48
        	// logo as icon.
        	JOptionPane.showMessageDialog(this, HCResourceBundle.getInstance().getString("message.help.about"),
        			HCResourceBundle.getInstance().getString("message.help.about"),  
                    JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/icons/logo-48x48.png")));
        } else if (e.getActionCommand().equals(DATA_MODIFY_STOCK)) {
        	// Opens the modify window, then dispatches 1280, which fireEvent handles by calling
        	// showDataMenu for applet or file input.
        	ModifyIndicator window = new ModifyIndicator();
        	window.setVisible(true);     
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(1280));
        } else if (e.getActionCommand().equals(DATA_EXPORT)) {
        	// The information message is dispatched before the chooser opens; a null filename
        	// means cancel or a chooser failure, and then nothing is written.
        	Dispatcher.getInstance().dispatchEvent(new MessageEvent(501, HCResourceBundle.getInstance().getString("message.export.information")));
        	String filename = getReportDirectory(this);
        	if (filename != null) {
        		Object[] array = {filename};
        		try {
                    // On success the chosen path is formatted into message.export.success; an
                    // IOException is logged and the generic failure message dispatched instead.
                    DataSerialver.writeDataInSerialFile(filename);
            		Dispatcher.getInstance().dispatchEvent(new MessageEvent(501, HCResourceBundle.getInstance().format("message.export.success", array)));
                } catch (IOException ex) {
                    _log.info("Failed to export the new dataset in hyp file: " + filename);
                    ex.printStackTrace();
                    Dispatcher.getInstance().dispatchEvent(new MessageEvent(501, HCResourceBundle.getInstance().getString("message.export.failed")));
                }
        	}
        	
        } else if (e.getActionCommand().equals(DATA_ADD_STOCK)) {
            // The wizard is created and not kept; 1280 is dispatched right after the constructor
            // returns.
            new AddStockWizard();

        	Dispatcher.getInstance().dispatchEvent(new GlobalEvent(1280));
        }
    }
    
    /**
     * Action for menu item mouse entered
     * Updates status bar tip
     * 
     * @param e
     */
    protected void item_mouseEntered(MouseEvent e) {
        // The three tested types are disjoint (Menu.CheckBoxMenuItem does not extend
        // Menu.MenuItem, and Menu extends neither), so the order of the tests does not change the
        // result; any other source sends nothing.
        Object item = e.getSource();
        if (item instanceof Menu.CheckBoxMenuItem) {
            Dispatcher.getInstance().dispatchEvent(
                    new MessageEvent(500,
                            ((Menu.CheckBoxMenuItem)item).getDescription()));
        } else if (item instanceof Menu.MenuItem) {
            Dispatcher.getInstance().dispatchEvent(
                    new MessageEvent(500,
                            ((Menu.MenuItem)item).getDescription()));
        } else if (item instanceof Menu) {
            Dispatcher.getInstance().dispatchEvent(
                    new MessageEvent(500,
                            ((Menu)item).getDescription()));
        } 
    }
    
    /**
     * Action for menu item mouse exited
     * Updates status bar tip
     */
    protected void item_mouseExited() {
        // Sent with no text as the counterpart to item_mouseEntered's id-500 message, whatever
        // component the mouse left.
        Dispatcher.getInstance().dispatchEvent(new MessageEvent(500));
    }
    
    /**
     * Currently does nothing
     * @param isShown
     */
    public void showDataMenu(boolean isShown) {
    }
    
    /**
     * Returns the absolute path picked in a save dialog, or null when the user cancels or the
     * dialog throws.
     */
    private String getReportDirectory(Component caller) {
        String path = null;
        
        // Under Windows XP the chooser starts at the root directory
        HCFileChooser directoryDialog;
        // Exact, case-insensitive match on os.name; on any other system the chooser starts at its
        // default directory.
        if (System.getProperty("os.name").equalsIgnoreCase("Windows XP")){
            directoryDialog = new HCFileChooser(new File("\\")); //NO_I18N
        }else{
            directoryDialog = new HCFileChooser();
        }
        
        directoryDialog.setDialogType(JFileChooser.CUSTOM_DIALOG);
        directoryDialog.setDialogTitle(HCResourceBundle.getInstance().getString("export.dialog.title")); //NO_I18N
        // Files and directories are both selectable, so the returned path may name a directory,
        // and no .hyp extension is appended.
        directoryDialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

        directoryDialog.resetChoosableFileFilters();
        // Earlier filters are cleared so only the .hyp filter is offered; it filters the listing
        // and does not enforce the extension.
        directoryDialog.addChoosableFileFilter(new HCFileNameFilter( "Daldeto data files", "hyp")); //NO_I18N
        
        try {
            if (directoryDialog.showSaveDialog(caller) == JFileChooser.APPROVE_OPTION) {
                path = directoryDialog.getSelectedFile().getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Dispatcher.getInstance().dispatchEvent(new MessageEvent(501, HCResourceBundle.getInstance().getString("message.export.failed")));
        }
        
        return path;
    }
    
    private String getExcelFileDirectory(Component caller) {
        String path = null;
        
        // Under Windows XP the chooser starts at the root directory
        HCFileChooser directoryDialog;
        if (System.getProperty("os.name").equalsIgnoreCase("Windows XP")){
            directoryDialog = new HCFileChooser(new File("\\")); //NO_I18N
        }else{
            directoryDialog = new HCFileChooser();
        }
        
        directoryDialog.setDialogType(JFileChooser.CUSTOM_DIALOG);
        directoryDialog.setDialogTitle(HCResourceBundle.getInstance().getString("openData.dialog.title")); //NO_I18N
        directoryDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);

        directoryDialog.resetChoosableFileFilters();
        directoryDialog.addChoosableFileFilter(new HCFileNameFilter( "Excel data files", "xls")); //NO_I18N
        
        try {
            if (directoryDialog.showOpenDialog(caller) == JFileChooser.APPROVE_OPTION) {
                path = directoryDialog.getSelectedFile().getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Object[] array = {path};
            Dispatcher.getInstance().dispatchEvent(new MessageEvent(501, HCResourceBundle.getInstance().format("message.openData.failed", array)));
        }
        
        return path;
    }
}
