/*
 * Provides an interactive context map that extends the base Map with a rectangular geographic
 * selection and with popup actions that select a unit, its major unit, or its top-level zoning
 * unit. Mouse handlers capture selection corners in screen coordinates in
 * startSelection/endSelection. updateSelectionCoordinates converts them to latitude/longitude in
 * HSSettings, and zoomOnSelection or selectUnit then change the zoom in Settings.
 * paintUserSelection reads the stored corners back to redraw a red rectangle after any direct
 * drawing. Hovering highlights the pointed unit and restores the previous one, and whenever the
 * shown view changes, recalculateDisplayBorder must run before coordinates are converted.
 */
package daldeto.hypersmooth.ui;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.event.IIndexedEventListener;
import daldeto.hyperatlas.event.MessageEvent;
import daldeto.hyperatlas.io.InvalidProjectException;
import daldeto.hyperatlas.io.InvalidUnitException;
import daldeto.hyperatlas.io.InvalidZoningException;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.misc.HCUnit;
import daldeto.hyperatlas.misc.HCUnitRepository;
import daldeto.hyperatlas.ui.Map;
import daldeto.hyperatlas.ui.components.HCArea;
import daldeto.hypersmooth.config.HSResourceBundle;
import daldeto.hypersmooth.config.HSSettings;
import daldeto.hypersmooth.misc.ProjectionsCoord;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

/**
 * Listens to its own select popup items and to the global and indexed event streams of the base
 * map.
 */
public class HSContextMap extends Map implements IGlobalEventListener, IIndexedEventListener, ActionListener{

	private static final long serialVersionUID = 1824269207631830009L;
	/**
	 * Screen point where the selection begins. It is set on a mouse press in select mode, or by
	 * selectUnit from a unit's bounds.
	 */
	private Point startSelection;
	/**
	 * Opposite screen corner of the selection, set on mouse release or by selectUnit. It stays
	 * null until the first selection.
	 */
	private Point endSelection;
	
	static Logger _log = HCLoggerFactory.getInstance().getLogger(
			HSContextMap.class.getName());
	
	
	/**
	 * Registers this instance on the three select items so that actionPerformed receives them. The
	 * zoom items are left to the base class.
	 */
	public HSContextMap(int mapIndex) {
		super(mapIndex);
		popupSelect.addActionListener(this);
		popupSelectMajor.addActionListener(this);
		popupSelectNUTS_0.addActionListener(this);
	}

	/*
	 * Action listener
	 */	
	public void actionPerformed(ActionEvent e) {
		// The base class handles its own items first; only the select items are handled below.
		super.actionPerformed(e);
		if(e.getSource() == popupSelect) {
			try{
				// Selects the unit currently under the cursor, zooms so it fills the view, then
				// centres on it.
				unit2ZoomOn = Settings.getInstance().getCurrentHCUnit();
				selectUnit();
				centerOn();
				
			} catch(Exception ex) {}
		}else if(e.getSource() == popupSelectMajor) {
			try{
				// Builds a stand-alone HCUnit for the major unit, with NaN values, so that it
				// carries just the ID and area needed to zoom and outline it.
				String majorUnitID = Settings.getInput().getMajorsUnit(Settings.getInstance().getProjectID(), Settings.getInstance().getCurrentHCUnit().getID());
				unit2ZoomOn = new HCUnit(majorUnitID, new HCArea(Settings.getInput().getUnitArea(Settings.getInstance().getProjectID(), majorUnitID)), Float.NaN, Float.NaN);
				selectUnit();
				centerOn();
			} catch(Exception ex) {}
		}else if(e.getSource() == popupSelectNUTS_0) {
			try{
		        // Element 0 of the sorted zoning IDs is the target zoning that the selected unit
		        // must belong to.
		        String maxZoningID = Settings.getInput().getSortedZonningIDs(Settings.getInstance().getProjectID())[0];
		//        select a unit that adheres this zoning
		    	String unitID = Settings.getInstance().getCurrentHCUnit().getID();
		    	boolean found = false;
		    	String[] unitZonings = Settings.getInput().getUnitZonningIDs(Settings.getInstance().getProjectID(), unitID); 
		    	// First tests whether the hovered unit itself belongs to the target zoning.
		    	for(int i = 0; i < unitZonings.length; i++){
		    		if(unitZonings[i].equals(maxZoningID))
		    			found = true;
		    	}
		    	// Otherwise climbs the chain of major units, one level per pass, until a unit
		    	// listing the target zoning is reached.
		    	while(!found){
		    		unitID = Settings.getInput().getMajorsUnit(Settings.getInstance().getProjectID(), unitID);
		        	unitZonings = Settings.getInput().getUnitZonningIDs(Settings.getInstance().getProjectID(), unitID); 
		    		for(int i = 0; i < unitZonings.length; i++){
		        		if(unitZonings[i].equals(maxZoningID))
		        			found = true;
		        	}
		    	}
		
		    	if(found){
				    unit2ZoomOn = new HCUnit(unitID, new HCArea(Settings.getInput().getUnitArea(Settings.getInstance().getProjectID(), unitID)), Float.NaN, Float.NaN);
					selectUnit();
					centerOn();
		    	}
			} catch(Exception ex) {ex.printStackTrace();}
		}
	}
	
	//	  zoom sur l'unité et sélection de son emprise
	private void selectUnit(){
		// Without a zoom-on unit nothing changes. The display border is refreshed first, so the
		// ratio uses the current view.
		if(unit2ZoomOn != null){
			recalculateDisplayBorder();
			Rectangle frontiereBorder  = unit2ZoomOn.getArea().getBounds();
			// Fit ratio from view size to unit size; the smaller axis wins. For a 1000x800 view
			// and a 250x400 unit, the ratios are 4 and 2, so 2 is kept.
			float zoomNumber = Math.min((float)displayBorder.width/(float)frontiereBorder.width, (float)displayBorder.height/(float)frontiereBorder.height);			
			// With the ratio 2 and scale 1, this gives (2-1)/0.2 = 5 zoom steps, which is rounded
			// to an int and then added to the current zoom factor.
			zoomNumber = (zoomNumber-1)/0.2F*(float)Settings.getInstance().getScale();
			int zoom = Math.round(zoomNumber);
			double zoomFactor = Settings.getInstance().getZoomFactor();
//			Un niveau de zoom supplémentaire pour ce client
			if("espon".equals(Settings.getInstance().getCustomer()))
				zoom++;
			Settings.getInstance().setZoom(zoom+zoomFactor);
			// If setZoom changed the zoom factor, a GlobalEvent with code 201 notifies the other
			// listeners.
			if(zoomFactor!=Settings.getInstance().getZoomFactor()){
				Dispatcher.getInstance().dispatchEvent(new GlobalEvent(201));
			}
			
			// Recalcul après le changement de zoom
			recalculateDisplayBorder();
			
			// Transfert de la zone sélectionnée dans les coordonnées d'affichage avant l'appel de setSelection
			Point start = convertCoord.getJavaCoordinates(new Point(frontiereBorder.x,frontiereBorder.y ));
			// The opposite corner uses y minus height, so the two points are diagonal corners once
			// convertCoord maps them to display coordinates.
			Point end = convertCoord.getJavaCoordinates(new Point(frontiereBorder.x+frontiereBorder.width, frontiereBorder.y-frontiereBorder.height));
			// Translation pour prendre en compte la réflexion de la carte
			int delta = Math.abs(start.x-end.x);
			start.translate(delta, 0);
			end.translate(delta, 0);
			
			// The converted corners become the selection, which updateSelectionCoordinates turns
			// into latitude/longitude for paintUserSelection.
			setStartSelection(start);
			setEndSelection(end);
			updateSelectionCoordinates();
			repaint();
		}
	}
	
	/**
	 * Layers are painted in order over the base map: elementary borders or plain background, then
	 * medium borders, then country borders, the zoom-on outline and finally the hovered unit.
	 * Later layers cover earlier ones.
	 */
	protected void paintMap(Graphics graphics) {
		super.paintMap(graphics);
		try{
			if(Settings.getInstance().isDrawElementaryUnitsBorder())
				drawUnits(g, HCUnitRepository.getInstance().getUnits(), Settings.getInstance().getElementaryBorderColor(), Settings.getInstance().getMap(8).getStudyAreaBackgroundColor());
			else
				drawUnitsBackground(g, Settings.getInstance().getMap(8).getStudyAreaBackgroundColor());
			if(Settings.getInstance().isDrawMediumBorder())
				drawMediumZoningBorders(g,Settings.getInstance().getMediumDevColor());
			if(Settings.getInstance().isDrawCountryBorder())
				drawHighestZoningBorders(g,Settings.getInstance().getBorderColor());
			
	//		Display of LOD zoomOn unit
			if(unit2ZoomOn != null){
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				// The outline width shrinks with the zoom offset: thickness 1 and offset 2 give
				// (1+0.3)/2 = 0.65.
				g.setStroke(new BasicStroke((float)((Settings.getInstance().getThickness()+0.3)/Settings.getInstance().getZoomOffset())));
				drawUnitBorder(g,unit2ZoomOn, Color.red);
				// The normal stroke is restored so later borders keep the configured thickness.
				g.setStroke(new BasicStroke((float)Settings.getInstance().getThickness()));				
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			}
			// The hovered unit is drawn last, so its red border stays visible above every layer.
			highlightUnitDisplay(Settings.getInstance().getCurrentHCUnit());
		} catch(Exception ex) {
			// A failure in any layer is printed, and the rest of that paint is skipped.
			ex.printStackTrace();
		}
	}
	
	/**
	 * A null unit draws nothing. Antialiasing is turned off for the border and is left on
	 * afterwards.
	 */
	protected void highlightUnitDisplay(HCUnit unit){
		if(unit!=null){  
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			drawUnitBorder(g,unit, Color.red);		
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		} 
	}
	
	/**
	 * Erases a unit's red highlight by redrawing its border in the background colour. It then
	 * redraws every layer that the erase may have covered, ending with the user selection. A null
	 * unit skips everything except that final selection repaint.
	 */
	protected void restoreUnitDisplay(HCUnit unit){        
		if(unit != null) {
	//		remet la couleur de fond ou la couleur des unités elementaires 
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			drawUnitBorder(g,unit,Settings.getInstance().getMap(8).getStudyAreaBackgroundColor());
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	//      Dessin du contour de l'unité en couleur
	        if(Settings.getInstance().isDrawElementaryUnitsBorder())
        		drawUnitBorder(g,unit, Settings.getInstance().getElementaryBorderColor());
	//        Dessin du med-zoning si l'unité sélectionnée en fait soit partie, soit appartient à un majorUnit qui en fait partie 
	        try{
	        	// On cherche le medium zoning auquel appartient l'unité
	        	String utSupID = unit.getID();
	        	// The search starts at the unit itself and moves up through major units until one
	        	// contains the medium deviation zoning or the chain ends with a null major.
	        	boolean notFound = true;
	        	HCUnit medUnit = null;
	        	while(notFound && utSupID != null){
	        		if(Settings.getInput().isUnitContainsZoning(Settings.getInstance().getProjectID(),utSupID, Settings.getInstance().getMediumDeviationCode())){
	        			notFound = false;
	        			// Looks up the matching HCUnit with geometry among the repository's medium
	        			// zoning units; if several share the ID, the last one wins.
	        			for(int i=0;i<HCUnitRepository.getInstance().getMediumZoningUnits().size();i++)
	        				if(((HCUnit)HCUnitRepository.getInstance().getMediumZoningUnits().elementAt(i)).getID().equals(utSupID))
	        					medUnit = (HCUnit)HCUnitRepository.getInstance().getMediumZoningUnits().elementAt(i);
	        		}
	        		// Advancing even after a match is harmless, because notFound already ends the
	        		// loop.
	        		if(Settings.getInput().getMajorsUnit(Settings.getInstance().getProjectID(), utSupID)!=null)
	        			utSupID = Settings.getInput().getMajorsUnit(Settings.getInstance().getProjectID(), utSupID);
	        		else 
	        			utSupID = null;
	        	}
	        	// Only a unit found in the repository gets its medium-zoning border redrawn.
	        	if(medUnit!=null){
	        		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	        		drawUnitBorder(g,medUnit,Settings.getInstance().getMediumDevColor());
	        		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	        	}
	        } catch (InvalidUnitException e) {
	        	// Lookup failures are printed, and drawing continues with the country borders.
	        	e.printStackTrace();
	        } catch (InvalidProjectException e) {
	        	e.printStackTrace();
	        } catch (InvalidZoningException e) {
	        	e.printStackTrace();
	        }
	        if(Settings.getInstance().isDrawCountryBorder()){
	        	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	        	// Country borders are redrawn in full, because the erase stroke can cross them.
	        	drawUnitsBorder(g,HCUnitRepository.getInstance().getHighestZoningUnits(),Settings.getInstance().getBorderColor());			        	
	        	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	        }
		  
			if(unit2ZoomOn != null){
	//			Display of LOD zoomOn unit
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				// Same stroke and order as in paintMap, so the zoom-on outline looks identical
				// after a hover change.
				g.setStroke(new BasicStroke((float)((Settings.getInstance().getThickness()+0.3)/Settings.getInstance().getZoomOffset())));
				drawUnitBorder(g,unit2ZoomOn, Color.red);
				g.setStroke(new BasicStroke((float)Settings.getInstance().getThickness()));				
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			}
		} 
		  
		// on réécrit la selection sur la carte contextuelle
		paintUserSelection();
	}
	
	protected void map_mousePressed(MouseEvent e) {
		// A right-button press configures the popup items for the hovered unit and shows the menu.
		// Other buttons start a pan or a selection.
		if((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK){
			// With no hovered unit, the info and zoom items are disabled and the zoom items are
			// hidden.
			if(Settings.getInstance().getCurrentHCUnit() == null){
				popupUnitInfo.setEnabled(false);
				popupZoomOn.setEnabled(false);
				popupZoomOn.setVisible(false);
				popupZoomOnMajor.setEnabled(false);
				popupZoomOnMajor.setVisible(false);
				popupZoomOnNUTS_0.setEnabled(false);
				popupZoomOnNUTS_0.setVisible(false);
			}
			else{
				popupUnitInfo.setEnabled(true);
				try{
					popupZoomOn.setEnabled(true);
					popupZoomOn.setVisible(true);
					// Item labels are a localized prefix followed by the unit name.
					popupZoomOn.setText(HSResourceBundle.getInstance().getString("menu.popup.zoom.zoomOn")+Settings.getInstance().getCurrentHCUnit().getName());
					popupSelect.setEnabled(true);
					popupSelect.setVisible(true);
					popupSelect.setText(HSResourceBundle.getInstance().getString("menu.popup.select.select")+Settings.getInstance().getCurrentHCUnit().getName());
					// A null major unit hides the major and top-level items. The top-level lookup
					// starts from the major unit, not from the hovered unit.
					String unitSupIDs = Settings.getInput().getMajorsUnit(Settings.getInstance().getProjectID(), Settings.getInstance().getCurrentHCUnit().getID());
					if(unitSupIDs != null){
						String name  =  Settings.getInput().getUnitName(Settings.getInstance().getProjectID(), unitSupIDs, Settings.getInstance().getLocale());
						// A missing or empty localized name falls back to the unit ID.
						if(name == null || name.equals(""))
							name = unitSupIDs;
						popupZoomOnMajor.setText(HCResourceBundle.getInstance().getString("menu.popup.zoom.zoomOn")+name);
						popupZoomOnMajor.setEnabled(true);
						popupZoomOnMajor.setVisible(true);					
						popupSelectMajor.setText(HCResourceBundle.getInstance().getString("menu.popup.select.select")+name);
						popupSelectMajor.setEnabled(true);
						popupSelectMajor.setVisible(true);					
						String topLevelUnit = Settings.getInput().getUnitTopZoningUnit(Settings.getInstance().getProjectID(), unitSupIDs);
						if(topLevelUnit != null){
							name  =  Settings.getInput().getUnitName(Settings.getInstance().getProjectID(), topLevelUnit, Settings.getInstance().getLocale());
							if(name == null || name.equals(""))
								name = topLevelUnit;
							popupZoomOnNUTS_0.setText(HCResourceBundle.getInstance().getString("menu.popup.zoom.zoomOn")+name);
							popupZoomOnNUTS_0.setEnabled(true);
							popupZoomOnNUTS_0.setVisible(true);		
							popupSelectNUTS_0.setText(HCResourceBundle.getInstance().getString("menu.popup.select.select")+name);
							popupSelectNUTS_0.setEnabled(true);
							popupSelectNUTS_0.setVisible(true);		
						}else{
							popupZoomOnNUTS_0.setEnabled(false);
							popupZoomOnNUTS_0.setVisible(false);		
							popupSelectNUTS_0.setEnabled(false);
							popupSelectNUTS_0.setVisible(false);
						}
					}else{
						popupZoomOnMajor.setEnabled(false);
						popupZoomOnMajor.setVisible(false);					
						popupSelectMajor.setEnabled(false);
						popupSelectMajor.setVisible(false);					
					}	
				}
				catch(Exception ex){}
			}
			
			// Full map mode means both the parameter panel and the toolbar are hidden while the
			// map panel is expanded; the check item is synced before showing.
			boolean isFullMode = (!Settings.getInstance().isParameterPanelDisplayed())
				&& (!Settings.getInstance().isToolbarDisplayed())
				&& Settings.getInstance().isMapPanelExpanded();
			if (isFullMode != popupFullMapMode.isSelected())
				popupFullMapMode.setSelected(isFullMode);
			popupMenu.show(this, e.getX(), e.getY());
		} else if (Settings.getInstance().isPanEnabled()){
			// A double click in pan mode drops the zoom-on unit; the repaint removes its red
			// outline.
			if (e.getClickCount() == 2) {
				unit2ZoomOn = null;
				repaint();
			} else {
				// Only the start point is recorded here; the translation is applied on release.
				isMousePressed = true;
				setMapCursor();
				super.setTranslationStartPoint(new Point(e.getX(), e.getY()));
			} 
		} else if (Settings.getInstance().isSelectEnabled()){
			// In select mode, the press records the first corner in screen coordinates.
			isMousePressed = true;
			setStartSelection(new Point(e.getX(), e.getY()));
			setSelectionCursor();
		} 
	}
		
	/**
	 * A crosshair is shown while the button is held; otherwise the default cursor is shown.
	 */
	private void setSelectionCursor() {
		if( isMousePressed )
			this.setCursor( Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR ) );
		else
			this.setCursor( Cursor.getDefaultCursor() );
		
	}

	protected void map_mouseReleased(MouseEvent e) {

		// A pan needs a press recorded by map_mousePressed and a button other than the right one.
		if (Settings.getInstance().isPanEnabled() && isMousePressed && ((e.getModifiers() & InputEvent.BUTTON3_MASK) != InputEvent.BUTTON3_MASK)){
			isMousePressed = false;
			setMapCursor();
			super.setTranslationEndPoint(new Point(e.getX(), e.getY()));
			
			// Identical start and end points mean a simple click, so no pan is applied.
			if (!super.getTranslationEndPoint().equals(super.getTranslationStartPoint())) {
				setPan();
				repaint();
			}
		} else if (Settings.getInstance().isSelectEnabled() && isMousePressed){
			// The release completes the selection started by the press.
			isMousePressed = false;
			setEndSelection(new Point(e.getX(), e.getY()));			
			setMapCursor();
			// A click, or a drag along one line, selects no area: the selection stays as it was.
			if (getEndSelection().x == getStartSelection().x || getEndSelection().y == getStartSelection().y)
				return;
			Graphics gSelect = this.getGraphics();
			// Width and height are negative when the drag goes up or left.
			Rectangle rectSelection = new Rectangle(getStartSelection().x, getStartSelection().y, getEndSelection().x-getStartSelection().x, getEndSelection().y-getStartSelection().y);
			
			// a uses the max edges and b the min edges. For a drag from (200,150) to (100,50),
			// width is -100, so a is (100,50) and b is (200,150).
			Point a =new Point((int)rectSelection.getMaxX(), (int)rectSelection.getMaxY());
			Point b =new Point((int)rectSelection.getMinX(), (int)rectSelection.getMinY());
			
			_log.info("a dans rectSelection : "+rectSelection.contains(a));
			_log.info("b dans rectSelection : "+rectSelection.contains(b));
			
			a = getOriginalMapCoordinates(a);
			b = getOriginalMapCoordinates(b);
			// After conversion to original map coordinates, the rectangle is rebuilt from the
			// smaller corner with absolute sizes, so its size is positive whatever the drag
			// direction.
			rectSelection = new Rectangle(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x-a.x), Math.abs(b.y-a.y));
			
			// Tracé du rectangle de sélection à partir des points de départ et d'arrivée saisis par l'utilisateur
			gSelect.drawRect(getStartSelection().x, getStartSelection().y, getEndSelection().x-getStartSelection().x, getEndSelection().y-getStartSelection().y);
			gSelect.dispose();
			// Latitude/longitude must be computed now, before the zoom and pan change, because the
			// screen points are converted under the current view.
			updateSelectionCoordinates();
			// Zoom comes before centring, because centerOnSelection relies on the display border
			// recalculated by zoomOnSelection.
			zoomOnSelection(rectSelection);
			centerOnSelection(rectSelection);
			repaint();
		} 
	}
	
	/**
	 * Uses the same fit formula as selectUnit. With a 1200x900 view and a 300x300 area, the ratios
	 * are 4 and 3, giving (3-1)/0.2 = 10 steps at scale 1.
	 */
	protected void zoomOnSelection(Rectangle frontiereBorder){
		
		recalculateDisplayBorder();
		float zoomNumber = Math.min((float)displayBorder.width/(float)frontiereBorder.width, (float)displayBorder.height/(float)frontiereBorder.height);			
		zoomNumber = (zoomNumber-1)/0.2F*(float)Settings.getInstance().getScale();
		int zoom = Math.round(zoomNumber);
		double zoomFactor = Settings.getInstance().getZoomFactor();
//		Un niveau de zoom supplémentaire pour ce client
		if("espon".equals(Settings.getInstance().getCustomer()))
			zoom++;
		Settings.getInstance().setZoom(zoom+zoomFactor);
		Settings.getInstance().setZoom(zoom+zoomFactor);
		// If the zoom factor changed, GlobalEvent 201 is sent.
		if(zoomFactor!=Settings.getInstance().getZoomFactor()){
			Dispatcher.getInstance().dispatchEvent(new GlobalEvent(201));
		}
//		Recalcul après le changement de zoom
		recalculateDisplayBorder();
	}
	
	/**
	 * Computes, in display coordinates, the pan that puts the selection's first corner where a
	 * centred selection would start. It adds that pan to Settings and translates the graphics.
	 */
	protected void centerOnSelection(Rectangle frontiereBorder){
		// Calcul des distances entre les coins de la selection et de la fenetre d'affichage
		
		int xAD = convertCoord.getJavaCoordinates(displayBorder.getLocation()).x;
		int xAM = convertCoord.getJavaCoordinates(frontiereBorder.getLocation()).x;
		int yAD = convertCoord.getJavaCoordinates(displayBorder.getLocation()).y;
		int yAM = convertCoord.getJavaCoordinates(frontiereBorder.getLocation()).y;
		Point CD = new Point((int)(displayBorder.getX()+displayBorder.width), (int)(displayBorder.getY()+displayBorder.height));
		Point CM = new Point((int)(frontiereBorder.getX()+frontiereBorder.width), (int)(frontiereBorder.getY()+frontiereBorder.height));
		
		int xCD = convertCoord.getJavaCoordinates(CD).x;
		int xCM = convertCoord.getJavaCoordinates(CM).x;
		int yCD = convertCoord.getJavaCoordinates(CD).y;
		int yCM = convertCoord.getJavaCoordinates(CM).y;
		
		// Target start = display start + (display span - selection span)/2. With xAD 0, xCD 800,
		// xAM 100 and xCM 300, this gives 0 + (800-200)/2 = 300.
		int xDisCenter = xAD + (xCD-xAD-(xCM-xAM))/2;
		int yDisCenter = yAD+(yCD-yAD-(yCM-yAM))/2;
		
		// Calcul du déplacement à effectuer pour centrer l'image sur la zone sélectionnée
		int dX = xDisCenter-xAM;
		// With those numbers, dX = 300 - 100 = 200.
		int dY = yDisCenter-yAM;
		Point center = new Point((int)Math.round(frontiereBorder.getBounds().getWidth()/2), (int)Math.round(frontiereBorder.getBounds().getHeight()/2));
		// The pan accumulates in Settings, so it adds to any earlier translation.
		Settings.getInstance().addPan(dX, dY);

		// Ajout du nouveau déplacement avec l'origine des coordonnées de l'objet graphique en (0,0) (coin supérieur gauche de l'espace de travail)
		g.translate(-dY*1/(Settings.getInstance().getScale()*Settings.getInstance().getZoomOffset()), dX*1/(Settings.getInstance().getScale()*Settings.getInstance().getZoomOffset()));
		
	}

	/**
	 * Both selection points must be set, since each is converted through the current view.
	 */
	protected void updateSelectionCoordinates() {
		
		
		// Récupération des coordonnées géographiques dans l'image d'origine
		Point realA = getOriginalMapCoordinates(getStartSelection());
		Point realB = getOriginalMapCoordinates(getEndSelection());
		
		
		// Calcul des coordonnées géographiques (en base 10) en effectuant la transformation
		
		// Coordonnées du point A (realA)
		
		// Permuter les coordonnées avant l'appel de computeLatLong
		double [] latLongA = convertCoord.computeLatLong(new Point(realA.y, realA.x));
		// Index 0 holds the latitude and index 1 the longitude, as used below.
		_log.info("Latitude, longitude de A : "+latLongA[0]+", "+latLongA[1]);
		HSSettings.getInstance().setSpatialSelection_latitude_A(new Float(latLongA[0]));
		HSSettings.getInstance().setSpatialSelection_longitude_A(new Float(latLongA[1]));
		
		
		// Coordonnées du point B (realB)
		
		// Permuter les coordonnées avant l'appel de computeLatLong
		double [] latLongB = convertCoord.computeLatLong(new Point(realB.y, realB.x));
		_log.info("Latitude, longitude de B : "+latLongB[0]+", "+latLongB[1]);
		HSSettings.getInstance().setSpatialSelection_latitude_B(new Float(latLongB[0]));
		HSSettings.getInstance().setSpatialSelection_longitude_B(new Float(latLongB[1]));
		
		
		// Width and height are stored in screen pixels, not in map units.
		HSSettings.getInstance().setSelectionWidth(Math.abs(getStartSelection().x-getEndSelection().x));
		HSSettings.getInstance().setSelectionHeight(Math.abs(getStartSelection().y-getEndSelection().y));
		
		// Coordonnées du coin haut gauche
		HSSettings.getInstance().setSelectionTopLeftCornerLongitude(Math.min(latLongA[1],latLongB[1]));
		HSSettings.getInstance().setSelectionTopLeftCornerLatitude(Math.max(latLongA[0],latLongB[0]));
		
		// Coordonnées du coin bas droit
		HSSettings.getInstance().setSelectionBottomRightCornerLongitude(Math.max(latLongA[1],latLongB[1]));
		HSSettings.getInstance().setSelectionBottomRightCornerLatitude(Math.min(latLongA[0],latLongB[0]));
		
		_log.info("Latitude, longitude de TopLeftCorner : "+Math.max(latLongA[0],latLongB[0])+", "+ Math.min(latLongA[1],latLongB[1]));
		_log.info("Latitude, longitude de BottomRightCorner : "+Math.min(latLongA[0],latLongB[0])+", "+ Math.max(latLongA[1],latLongB[1]));
		
		
	}
	
	/**
	 * While the popup is open, the hovered unit is frozen so the menu keeps referring to it.
	 */
	protected void map_mouseMoved(MouseEvent e){
		// Mettre en surbrillance l'unité survolée par le curseur de la souris
		if(!popupMenu.isVisible()){
			HCUnit prevUnit = Settings.getInstance().getCurrentHCUnit();
			Settings.getInstance().setCurrentHCUnit(getPointedHCUnit(getOriginalMapCoordinates(e.getPoint())));
			
			// Drawing happens only if a unit is hovered now or was hovered before.
			if(Settings.getInstance().getCurrentHCUnit() != null || prevUnit!= null ) {
        	
				// Takes the component's graphics so borders can be drawn outside paint.
				g = setGraphics(getGraphics());
				// Only a change of hovered unit redraws: the old one is restored and kept as the
				// previous unit, then the new one is highlighted.
				if( prevUnit == null || !prevUnit.equals(Settings.getInstance().getCurrentHCUnit()) ) {
				
					// The restore and highlight share one graphics state, so they run as a block
					// under this object's lock.
					synchronized(this) {
		            
						if (prevUnit != null) {
		            
							Settings.getInstance().setPreviousHCUnit(prevUnit);
							restoreUnitDisplay(prevUnit);
						}
		           
						if (Settings.getInstance().getCurrentHCUnit() != null) {
		               
							highlightUnitDisplay(Settings.getInstance().getCurrentHCUnit());
			                
				// Mettre à jour le panel "Information sur l'unité" si celui-ci est ouvert
				               
							if (!Settings.getInstance().isDetailPanelMinimized() && !Settings.getInstance().isMapPanelExpanded()) {
								// GlobalEvent 501 is sent only when the detail panel is open and
								// the map panel is not expanded.
								Dispatcher.getInstance().dispatchEvent(new GlobalEvent(501));
		                       
							}
			            }
		           }
				}
			}
		}
		// Affichage des coordonnées graphiques du curseur
		String message = "";
		message += "Coordonn\u00d4\u00f8\u03a9es basiques : (x="+e.getX()+",y="+e.getY()+")";
		// The status line uses a new ProjectionsCoord, passing y and x swapped, then turns the
		// Java point into latitude/longitude.
		ProjectionsCoord test = new ProjectionsCoord();
	
		// On utilise l'inversion [x,y]->[y,x]
		java.awt.Point javaCoord = test.getJavaCoordinates(new java.awt.Point(e.getY(),e.getX()));
		message+=" - Coordonn\u00d4\u00f8\u03a9es java : (x="+javaCoord.x+",y="+javaCoord.y+")";
	
// Calcul des coordonnées géographiques
		double [] latLongA = test.computeLatLong(javaCoord);
		message+=" - Coordonn\u00d4\u00f8\u03a9es g\u00d4\u00f8\u03a9o : (latitude ="+new Float(latLongA[0]).floatValue()+",longitude="+new Float(latLongA[1]).floatValue()+")";
		
		// The message is dispatched on every move, even while the popup is open.
		Dispatcher.getInstance().dispatchEvent(new MessageEvent(500,message));			
		
		// Direct drawing above may cover the selection rectangle, so it is redrawn last.
		paintUserSelection();
	}

	public Point getEndSelection() {
		return endSelection;
	}


	/**
	 * The given Point is kept as is, not copied; changing it later moves the selection.
	 */
	public void setEndSelection(Point endSelection) {
		this.endSelection = endSelection;
	}


	public Point getStartSelection() {
		return startSelection;
	}


	public void setStartSelection(Point startSelection) {
		this.startSelection = startSelection;
	}
	
	/**
	 * Works only in hypersmooth mode. It draws from the latitude/longitude stored in HSSettings,
	 * not from the screen points, so the rectangle follows the geography.
	 */
	private void paintUserSelection (){
		if(Settings.getInstance().isHypersmoothMode()){
			ProjectionsCoord test = new ProjectionsCoord();
			
			// Each corner goes from latitude/longitude to cartesian coordinates, then to display
			// coordinates.
			double [] coordTopLeftCorner = test.computeCartCoord(HSSettings.getInstance().getSelectionTopLeftCornerLatitude(), HSSettings.getInstance().getSelectionTopLeftCornerLongitude());
			java.awt.Point mapTopLeftCorner = test.getJavaCoordinates(new java.awt.Point((int)coordTopLeftCorner[0], (int)coordTopLeftCorner[1]));
			
			double [] coordBottomRightCorner = test.computeCartCoord(HSSettings.getInstance().getSelectionBottomRightCornerLatitude(), HSSettings.getInstance().getSelectionBottomRightCornerLongitude());
			java.awt.Point mapBottomRightCorner = test.getJavaCoordinates(new java.awt.Point((int)coordBottomRightCorner[0], (int)coordBottomRightCorner[1]));
	
			// Absolute differences keep the width and height positive; the rectangle is drawn from
			// the top-left corner.
			int selectionWidth = Math.abs(mapTopLeftCorner.x-mapBottomRightCorner.x);
			int selectionHeight= Math.abs(mapTopLeftCorner.y-mapBottomRightCorner.y);
			
			// Draws straight onto a fresh graphics context, which is disposed after, outside the
			// paint buffer, so callers redraw it after any direct drawing.
			Graphics gSelection = getGraphics();
			gSelection.setColor(Color.RED);
			gSelection.drawRect(mapTopLeftCorner.x, mapTopLeftCorner.y, selectionWidth, selectionHeight);
			gSelection.dispose();
		}
	}
	
	
}
