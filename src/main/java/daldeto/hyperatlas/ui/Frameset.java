/*
 * Builds one map view as a Swing panel: a fixed-width side column with inner tabs and a
 * collapsible details box, and beside it a map container holding the map chosen by index, an
 * optional notice strip, and a scale and zoom bar. The constructor wires everything together and
 * registers the instance with the global Dispatcher. fireEvent then reacts to broadcast ids by
 * re-reading flags from Settings and resizing or retitling parts, or by snapshotting the whole
 * panel to image files. The two header buttons never change the layout directly: they flip a
 * Settings flag and broadcast an id, and every registered Frameset applies it in fireEvent.
 */
package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.misc.Colors;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.misc.Paletts;
import daldeto.hyperatlas.misc.SimplePaletts;
import daldeto.hyperatlas.misc.SimplePalettsElement;
import daldeto.hyperatlas.ui.components.HCGradientPanel;
import daldeto.hyperatlas.ui.components.HCPanel;
import daldeto.hyperatlas.ui.components.HCTitledPanel;
import daldeto.hyperatlas.ui.components.HCZoomSlider;
import daldeto.hyperatlas.ui.components.IndexedPanel;
import daldeto.hypersmooth.ui.HSContextMap;
import daldeto.hypersmooth.ui.SpatialAnalysisMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import org.apache.log4j.Logger;

public class Frameset extends IndexedPanel implements IGlobalEventListener
{
  private static final long serialVersionUID = -7171009368709951002L;

  static Logger _log = HCLoggerFactory.getInstance().getLogger(Frameset.class.getName());

  private HCPanel             sidePanel;
  /**
   * Holds the map built by the constructor switch; it stays null for indexes 11 and 14.
   */
  private AbstractMap                 map;
  private JButton             informationButton;
  private JButton             mapButton;
  /**
   * Minimized and restored by setDetailPanel, and retitled from the bundle on event 903.
   */
  private HCTitledPanel     detailsContainer;

  /**
   * Width of the side column in pixels, used as the split divider position and, minus the 5-pixel
   * right border, as the side panel's fixed width (211 + 5 = 216).
   */
  public static final int MAX_WIDTH = 216;

  /**
   * Only setMapPanel moves its divider after construction, between 0 and MAX_WIDTH.
   */
  private JSplitPane splitter;

  /**
   * Frameset constructor
   * @param num int The map's index
   * @param hyperSmooth boolean True if a HyperSmooth type instance of DaldeTo is launched
   */
  public Frameset(int num, boolean hyperSmooth) {
    super(num);

    // Registration happens before any field is set, and fireEvent dereferences detailsContainer,
    // mapButton and splitter, so events for this instance are handled correctly only once the
    // constructor has finished.
    Dispatcher.getInstance().addListener(this);

    // Any exception while building is printed and swallowed, so the constructor still returns;
    // components not yet created at that point stay null or unattached.
    try {
      int spacing = 5;
      int margin = 10;
      this.setLayout(new BorderLayout(spacing, spacing));
      this.setBorder(BorderFactory.createEmptyBorder(margin,margin,margin,margin));
      this.setVisible(true);
      this.setEnabled(true);
      this.setDoubleBuffered(true);

		// For indexes 3 to 6 the map's palette gets one new SimplePalettsElement appended per
		// class; for example, a class count of 5 appends five elements. The cast requires the
		// palette to be a SimplePaletts, otherwise the ClassCastException ends construction
		// through the outer catch.
		if(this.mapIndex==3||this.mapIndex==4||this.mapIndex==5||this.mapIndex==6)
		{
			Paletts paletts = Settings.getInstance().getMap(mapIndex).getPaletts();
			for(int i=0;i< Settings.getInstance().getMap(mapIndex).getClassesNb();i++)
			{
				((SimplePaletts)paletts).addSimplePalettsElement(new SimplePalettsElement());
			}
		}

      HCTitledPanel innerTabsContainer = new HCTitledPanel(null,
    		  											 new InnerTabbedPane(mapIndex),
                                                       3,
                                                       0);
      innerTabsContainer.setOpaque(true);
      innerTabsContainer.setBackground(Colors.calculateColor(UIManager.getColor("control"),UIManager.getColor("controlShadow"), 20));
      
      innerTabsContainer.setBorder(new CompoundBorder(
    		  							innerTabsContainer.getBorder(),
                                        new MatteBorder( 1, 1, 0, 0 , UIManager.getColor("controlHighlight"))
                                      )
      );

      // ***********************
      // * MINIMIZE/RESTORE BUTTON *
      // ***********************
      informationButton = new JButton(new ImageIcon(Settings.getInstance().getClass().getResource("/icons/minimize.png")));
      informationButton.setToolTipText(HCResourceBundle.getInstance().getString("tooltip.minimize"));
      informationButton.setOpaque(false);

      // Only mouseClicked does anything; the other listener methods are empty.
      informationButton.addMouseListener(new MouseListener()
                                          {
                                          	/* (non-Javadoc)
											 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
											 */
											public void mouseClicked(MouseEvent e)
                                            {
                                              informationButtonClicked();
                                            }
                                            /* (non-Javadoc)
											 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
											 */
											public void mouseEntered(MouseEvent e)
                                            {}
                                            /* (non-Javadoc)
											 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
											 */
											public void mouseExited(MouseEvent e)
                                            {}
                                            /* (non-Javadoc)
											 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
											 */
											public void mousePressed(MouseEvent e)
                                            {}
                                            /* (non-Javadoc)
											 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
											 */
											public void mouseReleased(MouseEvent e)
                                            {}
                                          }
                                        );

      // ***********
      // * DETAIL PANEL *
      // ***********
      detailsContainer = new HCTitledPanel(null,
		      							   HCResourceBundle.getInstance().getString("label.details"),
                                           new Details(num),
                                           3,
                                           2,
                                           informationButton);

      // **************
      // * SIDE PANEL *
      // **************
      sidePanel = new HCPanel(new BorderLayout(spacing,spacing));
      sidePanel.setOpaque(false);
      sidePanel.setBorder(new EmptyBorder(0,0,0,5));

      // Minimum, preferred and maximum are pinned to the same size so the layout cannot move the
      // side column away from 211 pixels wide.
      sidePanel.setMinimumSize( new java.awt.Dimension(MAX_WIDTH-5,3900));
      sidePanel.setPreferredSize( new java.awt.Dimension(MAX_WIDTH-5,3900));
      sidePanel.setMaximumSize( new java.awt.Dimension(MAX_WIDTH-5,3900));

      sidePanel.add(innerTabsContainer,BorderLayout.CENTER);
      sidePanel.add(detailsContainer,BorderLayout.SOUTH);

      // *****************
      // * MAXIMIZE/RESTORE BUTTON *
      // *****************
      mapButton = new JButton(new ImageIcon(Settings.getInstance().getClass().getResource("/icons/maximize.png")));
      mapButton.setToolTipText(HCResourceBundle.getInstance().getString("tooltip.maximize"));
      mapButton.setOpaque(false);

      // Same click-only handling as the information button, but it toggles the expanded-map flag
      // instead.
      mapButton.addMouseListener(new MouseListener()
                                  {
                                    /* (non-Javadoc)
									 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
									 */
									public void mouseClicked(MouseEvent e) { mapButtonClicked(); }
                                    /* (non-Javadoc)
									 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
									 */
									public void mouseEntered(MouseEvent e) {}
                                    /* (non-Javadoc)
									 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
									 */
									public void mouseExited(MouseEvent e) {}
                                    /* (non-Javadoc)
									 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
									 */
									public void mousePressed(MouseEvent e) {}
                                    /* (non-Javadoc)
									 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
									 */
									public void mouseReleased(MouseEvent e) {}
                                  });

      // ************
      // * MAP PANEL *
      // ************
      MapContainer mapContainer = new MapContainer(mapIndex,
                                                   Settings.getInstance().getMap(mapIndex).getTitle(),
                                                   mapButton);
      mapContainer.setOpaque(false);
      mapContainer.setVisible(true);
      mapContainer.setEnabled(true);

      // * MAP INSTANTIATION *
      switch(num) {
        // Indexes 9, 10, 12 and 13 all create a SpatialAnalysisMap with their own index; 11 and 14
        // create nothing, so map stays null; any other index, negative or above 14, falls back to
        // a ContextMap.
        case 0  : map = new ContextMap(num); break;
        case 1  : map = new NumeratorMap(num); break;
        case 2  : map = new DenominatorMap(num); break;
        case 3  : map = new IndicatorMap(num);   break;
        case 4  : map = new GlobalDeviationMap(num);   break;
        case 5  : map = new MediumDeviationMap(num);   break;
        case 6  : map = new LocalDeviationMap(num);   break;
        case 7  : map = new SynthesisMap(num); break;
        case 8  : map = new HSContextMap(num); break;
        case 9  : map = new daldeto.hypersmooth.ui.SpatialAnalysisMap(num); break;
        case 10 : map = new daldeto.hypersmooth.ui.SpatialAnalysisMap(num); break;
        // no map is created for these indexes
        case 11 :
        case 14 : break;
        case 12 : map = new daldeto.hypersmooth.ui.SpatialAnalysisMap(num);break;
        case 13 : map = new daldeto.hypersmooth.ui.SpatialAnalysisMap(num);break;
        default : map = new ContextMap(num); break;
      }

      JPanel mapBorderer = new JPanel(new BorderLayout());
      // For the ESPON customer, a logo and copyright notice are added on the right of the map
      if (Settings.getInstance().getCustomer().equals("espon")) {
        JTextArea notice = new JTextArea(HCResourceBundle.getInstance().getString("espon.border.notice"));
        notice.setEditable(false);
        notice.setLineWrap(true);
        notice.setWrapStyleWord(true);
        notice.setFont(new Font("dialog",Font.BOLD, 9));

        JTextArea copyright = new JTextArea(HCResourceBundle.getInstance().getString("espon.border.copyright"));
        copyright.setEditable(false);
        copyright.setLineWrap(true);
        copyright.setWrapStyleWord(true);
        copyright.setFont(new Font("dialog",Font.BOLD, 9));

        JLabel logo = new JLabel(new ImageIcon(this.getClass().getResource("/icons/espon.png")));
        logo.setBorder(new EmptyBorder(2,0,2,10));

        JPanel copyrightContainer = new JPanel(new BorderLayout());
        copyrightContainer.setBackground(Color.WHITE);
        copyrightContainer.setOpaque(true);
        copyrightContainer.setBorder(new CompoundBorder(new MatteBorder(0,1,0,0,UIManager.getColor("controlShadow")),
                                                        new EmptyBorder(0,3,0,0)));
        copyrightContainer.add(logo,BorderLayout.NORTH);
        copyrightContainer.add(notice,BorderLayout.CENTER);
        copyrightContainer.add(copyright,BorderLayout.SOUTH);
        mapBorderer.add(copyrightContainer,BorderLayout.EAST);
        mapBorderer.setBorder(new MatteBorder(0,10,0,10,new Color(0,0,255)));
      }

      // ***************
      // * SCALE PANEL *
      // ***************
      Scale scale = new Scale();
      scale.setBorder(new CompoundBorder(new MatteBorder( 1, 0, 0, 0 ,UIManager.getColor("controlShadow")),
                                           new MatteBorder( 1, 1, 0, 0 ,UIManager.getColor("controlHighlight"))
                                         )
                        );
      //***************
      // * ZOOM PANEL *
      // **************
      HCPanel zoomContainer = new HCPanel(new BorderLayout());
      zoomContainer.setOpaque(false);
      zoomContainer.setBorder(new CompoundBorder(
                                new MatteBorder( 1, 1, 0, 0 ,UIManager.getColor("controlShadow")),
                                new CompoundBorder(
                                  new MatteBorder( 1, 1, 0, 0 ,UIManager.getColor("controlHighlight")),
                                  new EmptyBorder(0,20,0,20)
                                )
                              )
      );
      // The slider fills the middle, and the minus and plus icons at its ends are plain labels
      // with no listeners of their own.
      zoomContainer.add(new HCZoomSlider(),BorderLayout.CENTER);
      zoomContainer.add(new JLabel(new ImageIcon(Settings.getInstance().getClass().getResource("/icons/minus.png"))),BorderLayout.WEST);
      zoomContainer.add(new JLabel(new ImageIcon(Settings.getInstance().getClass().getResource("/icons/plus.png"))),BorderLayout.EAST);

      // ***************
      // * BOTTOM PANEL *
      // ***************
      HCPanel bottom = new HCGradientPanel(new BorderLayout(),
                                           Colors.calculateColor(UIManager.getColor("control"),UIManager.getColor("controlShadow"),5),
                                           Colors.calculateColor(UIManager.getColor("control"),UIManager.getColor("controlHighlight"),20),
                                           HCGradientPanel.VERTICAL);
      // Under BorderLayout.SOUTH the container's width overrides the 3600 preferred width, so only
      // the 30-pixel height takes effect.
      bottom.setPreferredSize(new Dimension(3600,30));
      bottom.add(scale,BorderLayout.WEST);
      bottom.add(zoomContainer,BorderLayout.CENTER);

      // *************
      // * ADD PANEL *
      // *************
      mapBorderer.add(map,BorderLayout.CENTER);
      mapContainer.add(mapBorderer,BorderLayout.CENTER);
      mapContainer.add(bottom,BorderLayout.SOUTH);

      // The split pane is the only child added to this panel: the side column on the left and the
      // map container on the right, with the divider starting at MAX_WIDTH so the side column is
      // fully shown.
      splitter = new JSplitPane();
      splitter.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
      splitter.setDividerLocation(MAX_WIDTH);
      // A zero divider size leaves no handle to drag, so the user cannot resize the split by hand.
      splitter.setDividerSize(0);
      splitter.setOpaque(false);
      splitter.setEnabled(true);
      splitter.setVisible(true);
      splitter.setOneTouchExpandable(false);
      splitter.setBorder(BorderFactory.createEmptyBorder());
      splitter.setLeftComponent(sidePanel);
      splitter.setRightComponent(mapContainer);
      this.add(splitter);

    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /* (non-Javadoc)
 * @see daldeto.hyperatlas.event.IGlobalEventListener#fireEvent(daldeto.hyperatlas.event.GlobalEvent)
 */
public void fireEvent(GlobalEvent event)
  {
    // Ids not listed are ignored. 12 reapplies both the details and map layout flags. 305 and 3050
    // are the ids broadcast by informationButtonClicked and mapButtonClicked. 1269 writes the
    // report images, and 1273 asks a SpatialAnalysisMap to save itself into the user's home
    // directory.
    switch(event.getId())
    {
      case 903  : detailsContainer.setTitle(HCResourceBundle.getInstance().getString("label.details"));
                  break;
      case 12   : setDetailPanel();
                  setMapPanel();
                  break;
      case 305  : setDetailPanel();
                  break;
      case 1269 : save();
                  break;
      // Only maps of that class are saved; the path is the home directory plus
      // "/SpatialAnalysisMap", and "bmp" is passed as a separate format argument.
      case 1273 : if(map instanceof SpatialAnalysisMap)
                  {
               	   ((SpatialAnalysisMap)map).save(System.getProperty("user.home") + "/"+ SpatialAnalysisMap.class.getSimpleName(),"bmp");
                  }
                  break;
      case 3050 : setMapPanel();
                  break;
    }
  }

  /**
   * Flips the shared minimized flag and broadcasts 305 rather than calling setDetailPanel
   * directly, so every registered Frameset, not only this one, applies the new state.
   */
  void informationButtonClicked()
  {
    Settings.getInstance().setDetailPanelMinimized(!Settings.getInstance().isDetailPanelMinimized());
    Dispatcher.getInstance().dispatchEvent(new GlobalEvent(305));
  }

  /**
   * Same pattern for the expanded flag: id 3050 is handled by setMapPanel in every registered
   * Frameset.
   */
  void mapButtonClicked()
  {
    Settings.getInstance().setMapPanelExpanded(!Settings.getInstance().isMapPanelExpanded());
    Dispatcher.getInstance().dispatchEvent(new GlobalEvent(3050));
  }

  /* (non-Javadoc)
 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
 */
protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D)g;
    // The previous paint is saved and restored after the fill so the gradient does not carry over
    // into later painting with the same Graphics.
    Paint storedPaint = g2.getPaint();
    // The gradient is requested for the current height, so it stretches with the panel.
    g2.setPaint(Colors.getTabbedPaneBackgroundGradient(this.getHeight()));
    g2.fillRect(0,0,this.getWidth(),this.getHeight());
    g2.setPaint(storedPaint);
  }
  
  /**
   * Renders the whole panel, children included, into an off-screen image of its current size via
   * paint, then writes it to path plus "." plus formatName; ("out/view", "png") writes
   * out/view.png. Component.createImage returns null when the component is not displayable, so the
   * panel must be shown. Write failures are printed, not thrown.
   */
  public void save(String path, String formatName) {   
	  
     Image image=this.createImage(this.getWidth(),this.getHeight());  
     Graphics g=image.getGraphics(); 
     
     BufferedImage bi=(BufferedImage)image; 
     this.paint(g); 
     g.dispose(); 
     try 
     { 
        ImageIO.write(bi, formatName, new File(path+"."+formatName)); 
     } 
     catch(IOException e) 
     { 
        e.printStackTrace(); 
     } 
   } 

   /**
    * Snapshots the panel the same way and writes it into the report directory as "map" plus the
    * index with .png and .jpeg extensions; index 3 gives map3.png and map3.jpeg. It then stores
    * the image on the map's Settings entry, and that step runs even if a write failed because the
    * IOException is caught before it.
    */
   private void save() {   

	   _log.debug("Map["+mapIndex+"].save()");
     Image image=this.createImage(this.getWidth(),this.getHeight());  
     Graphics g=image.getGraphics(); 
     
     BufferedImage bi=(BufferedImage)image; 
     this.paint(g); 
     g.dispose(); 
     try 
     { 
        ImageIO.write(bi, "png", new File(Settings.getInstance().getReportPath(),"map"+mapIndex+".png")); 
        ImageIO.write(bi, "jpeg", new File(Settings.getInstance().getReportPath(),"map"+mapIndex+".jpeg"));
     } 
     catch(IOException e) 
     { 
        e.printStackTrace(); 
     } 

     Settings.getInstance().getMap(mapIndex).setImage(bi);
   } 
   
  /**
   * When expanded, the divider moves to 0, giving the whole width to the map container and hiding
   * the side column; otherwise it returns to MAX_WIDTH. The icon and tooltip switch to restore or
   * maximize so they describe what the next click will do.
   */
  private void setMapPanel() {
	  
    if(Settings.getInstance().isMapPanelExpanded()) {
      splitter.setDividerLocation(0);
      mapButton.setIcon(new ImageIcon(Settings.getInstance().getClass().getResource("/icons/restore.png")));
      mapButton.setToolTipText(HCResourceBundle.getInstance().getString("tooltip.restore"));
    } else {
      splitter.setDividerLocation(MAX_WIDTH);
      mapButton.setIcon(new ImageIcon(Settings.getInstance().getClass().getResource("/icons/maximize.png")));
      mapButton.setToolTipText(HCResourceBundle.getInstance().getString("tooltip.maximize"));
    }
  }

  /**
   * Mirrors setMapPanel for the details box: when minimized it calls minimize() and shows the
   * restore icon, otherwise it calls restore() and shows the minimize icon, each with a matching
   * tooltip.
   */
  private void setDetailPanel() {
    if(Settings.getInstance().isDetailPanelMinimized())
    {
      detailsContainer.minimize();
      informationButton.setIcon(new ImageIcon(Settings.getInstance().getClass().getResource("/icons/restore.png")));
      informationButton.setToolTipText(HCResourceBundle.getInstance().getString("tooltip.restore"));
    } else {
      detailsContainer.restore();
      informationButton.setIcon(new ImageIcon(Settings.getInstance().getClass().getResource("/icons/minimize.png")));
      informationButton.setToolTipText(HCResourceBundle.getInstance().getString("tooltip.minimize"));
    }
  }

  /**
   * @return the map
   */
  public AbstractMap getMap() {
    // Null for indexes 11 and 14, and also when construction failed before the switch.
    return map;
  }
}
