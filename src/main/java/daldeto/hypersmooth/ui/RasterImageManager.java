package daldeto.hypersmooth.ui;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import geoclient.HypersmoothService;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.event.IIndexedEventListener;
import daldeto.hyperatlas.event.IndexedEvent;
import daldeto.hyperatlas.misc.Colors;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.misc.SimplePalettsElement;
import daldeto.hyperatlas.misc.SplashScreen;
import daldeto.hypersmooth.config.HSResourceBundle;
import daldeto.hypersmooth.config.HSSettings;
import daldeto.hypersmooth.event.HSGlobalEvent;
import daldeto.hypersmooth.io.ComputePotentialGrid;
import daldeto.hypersmooth.io.HypersmoothServiceImpl;
import daldeto.hypersmooth.io.SoapRequest;
import daldeto.hypersmooth.io.SubmitGeoserverRequestTask;
import daldeto.hypersmooth.io.TaskCompletionListener;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Un objet de cette classe est charg de calculer et de reprsenter-/dessiner/
 * sous forme d'image l'objet de donnes associ (SpatialAnalysisMap).
 */
public class RasterImageManager extends JPanel implements TaskCompletionListener, IGlobalEventListener, IIndexedEventListener, ActionListener {

	/**
	 * Set by buildImage and exportDebugResult and cleared by cleanPendingTasks.
	 */
	Image _image = null; 

	int _mapIndex; //map index in Settings/ style-sources-thematiques.xml

	String FSEP = System.getProperty("file.separator");

	String PSEP = System.getProperty("path.separator");

	/**
	 * Maps each request to its float grid. It is created only by the two-argument constructor.
	 */
	protected HashMap _resultsMap;
	
	protected static SplashScreen _waiting;

	int _resX = HSSettings.SPATIAL_RESOLUTION_WIDTH_DEFAULT_VALUE;

	int _resY = HSSettings.SPATIAL_RESOLUTION_HEIGHT_DEFAULT_VALUE;
	
	int _nbClasses = 10;

	boolean _arithmetic = true;

	int _hue_color = 0;

	/**
	 * Cet objet contient les tches pendantes dans la gnration 
	 * de la carte (<i> SpatialAnalysisMap </i>) associe.
	 */
	HashMap _pendingSoapRequest = new HashMap(); //des ComputePotentialGrid 

	/**
	 * Reprsente une requte WebService rcemment lance 
	 */
	public final static int STATUS_PENDING = 0;

	/**
	 * Reprsente une requte WebService invoque, ayant rponse ngative 
	 */
	public final static int STATUS_ERROR = 1;
	
	/**
	 * Reprsente une requte WebService invoque, ayant rponse positive 
	 */
	public final static int STATUS_OK = 2;

	/**
	 * tache d'execution des requetes WebServices de la carte
	 */
	SubmitGeoserverRequestTask _task = null;
	
	/**
	 * Cette valeur attribue  la zone sur laquelle sera 
	 * dessine cet objet
	 */
	SpatialAnalysisMap _mapToPaint = null;
	
	Object _lockForPotential = new Object();
	
	Logger _log = HCLoggerFactory.getInstance().getLogger(RasterImageManager.class.getName());
	
	public RasterImageManager(SpatialAnalysisMap map, int index) {

		_mapToPaint = map;
		_mapIndex = index;
		_resultsMap = new HashMap();
	}

	/**
	 * This constructor registers with the Dispatcher but leaves _mapToPaint and _resultsMap null.
	 * The other constructor does not register.
	 */
	public RasterImageManager(){
		Dispatcher.getInstance().addListener(this);
	}
	
	/**
	 * arrte les requtes WebServices encours et efface les rsultats obtenus 
	 * jusqu' prsent.
	 */
	public void cleanPendingTasks (){

		// The running task is cancelled before the statuses are cleared, and the image is dropped.
		// Cached grids in _resultsMap are kept.
		if (_task != null)
			_task.cancelTask();
		
		synchronized (_pendingSoapRequest) {	
			_pendingSoapRequest.clear();
		}
		
		_image = null;
	}
		
	/**
	 * prpare l'excution des requtes WebServices qui vont permettre de gnrer
	 * la raster image. Si plus de une requte doit tre effectue - comme c'est
	 * le cas pour la carte de potentiel d'volution) alors toutes ces requtes
	 * sont lances et gres via la mme tche d'excution.
	 */
	public void createPendingTasks (){
		
		List soapRequestList = new ArrayList();
		List myTaskListenerList = new ArrayList();
		/**
		 * Specificit de la gestion d'une carte de potentiel d'evolution :
		 * rcupration de deux grilles de potentiels, respectivement
		 * pour le numrateur et le dnominateur et remonte de cellules en
		 * cellules.
		 */		
		if (_mapIndex == 11){ //EVOLUTION_POTENTIEL
			//request numerateur
			ComputePotentialGrid req = new ComputePotentialGrid();

			req.set_latitude_A(HSSettings.getInstance().getSpatialSelection_latitude_A());			
			req.set_longitude_A(HSSettings.getInstance().getSpatialSelection_longitude_A());									
			req.set_latitude_B(HSSettings.getInstance().getSpatialSelection_latitude_B());
			req.set_longitude_B(HSSettings.getInstance().getSpatialSelection_longitude_B());

			req.set_functionId(HSSettings.getInstance().getSpatialFunctionIndex());
			req.set_resolution_latitude(HSSettings.getInstance().getSpatialResolutionHeight());
			req.set_resolution_longitude(HSSettings.getInstance().getSpatialResolutionWidth());
			req.set_span(HSSettings.getInstance().getSpatialSpanValue());

			req.set_dataSetId(HSSettings.getInstance().getSpatialIndicatorNumeratorIndex());
			req.set_isNumerator(true);

			
			// Grids are cached in _resultsMap with the request object as the HashMap key. A grid
			// is reused only if ComputePotentialGrid's equals and hashCode match this request to
			// an earlier one.
			if (getResultOfRequest(req) == null){
				synchronized (_pendingSoapRequest) {				
					_pendingSoapRequest.put(req, new Integer(STATUS_PENDING));
				}
				soapRequestList.add(req);
			}
				
			//request denominateur
			ComputePotentialGrid reqDenominator = new ComputePotentialGrid();
			reqDenominator.set_latitude_A(HSSettings.getInstance().getSpatialSelection_latitude_A());
			reqDenominator.set_longitude_A(HSSettings.getInstance().getSpatialSelection_longitude_A());									
			reqDenominator.set_latitude_B(HSSettings.getInstance().getSpatialSelection_latitude_B());
			reqDenominator.set_longitude_B(HSSettings.getInstance().getSpatialSelection_longitude_B());

			reqDenominator.set_functionId(HSSettings.getInstance().getSpatialFunctionIndex());
			reqDenominator.set_resolution_latitude(HSSettings.getInstance().getSpatialResolutionHeight());
			reqDenominator.set_resolution_longitude(HSSettings.getInstance().getSpatialResolutionWidth());
			reqDenominator.set_span(HSSettings.getInstance().getSpatialSpanValue());

			reqDenominator.set_dataSetId(HSSettings.getInstance().getSpatialIndicatorDenominatorIndex());
			reqDenominator.set_isNumerator(false);

			if (getResultOfRequest(reqDenominator) == null){
				synchronized (_pendingSoapRequest) {				
					_pendingSoapRequest.put(reqDenominator, new Integer(STATUS_PENDING));
				}
				soapRequestList.add(reqDenominator);
			}
			
		}
		else
		if (_mapIndex == 14) {// INDICATEUR_POTENTIEL_2
			
			//request numerateur
			ComputePotentialGrid req = new ComputePotentialGrid();
			
			req.set_latitude_A(HSSettings.getInstance().getSpatialSelection_latitude_A());			
			req.set_longitude_A(HSSettings.getInstance().getSpatialSelection_longitude_A());									
			req.set_latitude_B(HSSettings.getInstance().getSpatialSelection_latitude_B());
			req.set_longitude_B(HSSettings.getInstance().getSpatialSelection_longitude_B());

			req.set_functionId(HSSettings.getInstance().getSpatialFunctionIndex());
			req.set_resolution_latitude(HSSettings.getInstance().getSpatialResolutionHeight());
			req.set_resolution_longitude(HSSettings.getInstance().getSpatialResolutionWidth());
			// Same pair as map 11, except that this one uses the second span value.
			req.set_span(HSSettings.getInstance().getSpatialSpan2Value());
			
			req.set_dataSetId(HSSettings.getInstance().getSpatialIndicatorNumeratorIndex());
			req.set_isNumerator(true);
			
			
			if (getResultOfRequest(req) == null){
				synchronized (_pendingSoapRequest) {				
					_pendingSoapRequest.put(req, new Integer(STATUS_PENDING));
				}
				soapRequestList.add(req);
			}
				
			//request denominateur
			ComputePotentialGrid reqDenominator = new ComputePotentialGrid();
			
			reqDenominator.set_latitude_A(HSSettings.getInstance().getSpatialSelection_latitude_A());
			reqDenominator.set_longitude_A(HSSettings.getInstance().getSpatialSelection_longitude_A());									
			reqDenominator.set_latitude_B(HSSettings.getInstance().getSpatialSelection_latitude_B());
			reqDenominator.set_longitude_B(HSSettings.getInstance().getSpatialSelection_longitude_B());

			reqDenominator.set_functionId(HSSettings.getInstance().getSpatialFunctionIndex());
			reqDenominator.set_resolution_latitude(HSSettings.getInstance().getSpatialResolutionHeight());
			reqDenominator.set_resolution_longitude(HSSettings.getInstance().getSpatialResolutionWidth());
			reqDenominator.set_span(HSSettings.getInstance().getSpatialSpan2Value());
			
			reqDenominator.set_dataSetId(HSSettings.getInstance().getSpatialIndicatorDenominatorIndex());
			reqDenominator.set_isNumerator(false);
			
			if (getResultOfRequest(reqDenominator) == null){
				synchronized (_pendingSoapRequest) {				
					_pendingSoapRequest.put(reqDenominator, new Integer(STATUS_PENDING));
				}
				soapRequestList.add(reqDenominator);
			}
		}else {
			
			ComputePotentialGrid req = new ComputePotentialGrid();

			req.set_latitude_A(HSSettings.getInstance().getSpatialSelection_latitude_A());			
			req.set_longitude_A(HSSettings.getInstance().getSpatialSelection_longitude_A());									
			req.set_latitude_B(HSSettings.getInstance().getSpatialSelection_latitude_B());
			req.set_longitude_B(HSSettings.getInstance().getSpatialSelection_longitude_B());
			
			// Indexes 9 and 12 request the numerator and 10 and 13 the denominator. Indexes 9 and
			// 10 use the first span and 12 and 13 the second. Any other index sets neither the
			// dataset nor the span.
			if (_mapIndex == 9 || _mapIndex == 12){
				
				req.set_dataSetId(HSSettings.getInstance().getSpatialIndicatorNumeratorIndex());
				req.set_isNumerator(true);
			}else if (_mapIndex == 10 || _mapIndex == 13){
				
				req.set_dataSetId(HSSettings.getInstance().getSpatialIndicatorDenominatorIndex());
				req.set_isNumerator(false);
			}
			req.set_functionId(HSSettings.getInstance().getSpatialFunctionIndex());
			req.set_resolution_latitude(HSSettings.getInstance().getSpatialResolutionHeight());
			req.set_resolution_longitude(HSSettings.getInstance().getSpatialResolutionWidth());
			
			if (_mapIndex == 9 || _mapIndex == 10){
				req.set_span(HSSettings.getInstance().getSpatialSpanValue());
			} else if (_mapIndex == 12 || _mapIndex == 13){
				req.set_span(HSSettings.getInstance().getSpatialSpan2Value());				
			}

			// Single-grid maps are always queued, without looking in the result cache first.
			synchronized (_pendingSoapRequest) {				
				_pendingSoapRequest.put(req, new Integer(STATUS_PENDING));
			}
			soapRequestList.add(req);			
		}
		myTaskListenerList.add(this);

		// All requests of this map share one task, and this object is its only listener.
		_task = new SubmitGeoserverRequestTask(soapRequestList, myTaskListenerList);
	
	}
	
	/**
	 * permet de spcifier que le calcul ncessaire  l'obtention d'une grille 
	 * de donnes satisfaisante.
	 * @param req la requte WebService correspondant  une grille de donnes.
	 */
	public void setTaskStatusOK(SoapRequest req){
			
		synchronized (_pendingSoapRequest) {
			_pendingSoapRequest.put(req, new Integer(STATUS_OK));
		}
	}
	/**
	 * permet de spcifier que le calcul ncessaire  l'obtention d'une grille 
	 * de données a échoué.
	 * @param req la requte WebService correspondant  une grille de données.
	 */
	public void setTaskStatusError(SoapRequest req){
		
		synchronized (_pendingSoapRequest) {
			_pendingSoapRequest.put(req, new Integer(STATUS_ERROR));
		}
	}
	
	/**
	 * obtention du nombre de requtes possdant un status particulier
	 * @param lookForStatus valeur du status
	 * @return le nombre de requtes dans le status spcifi
	 */
	public int getPendingTaskCardinalWithStatus(int lookForStatus){
		
		int card = 0;
		synchronized (_pendingSoapRequest) {
			Iterator iter = _pendingSoapRequest.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				int status = ((Integer )_pendingSoapRequest.get(key)).intValue();
				if (status == lookForStatus)
					card++;
			}
		}
		return card;
	}
	
	public Image getImage() {
		return _image;
	}
	
	public int getWidth() {
		if (_image!= null )
			return _image.getWidth(this);
		else
			return _resX;
	}
	
	public int getHeight() {
		if (_image!= null )
			return _image.getHeight(this);
		else
			return _resY;
	}
	
	public void paintComponent(Graphics g) {
		boolean resourceOnLocalFS = true;

		float A[] = { 30F, -10F };
		float B[] = { 70F, 40F };
		
			float[] potentiels;

			// The file is read and classified once; later repaints draw the image built from it.
			// Without the file there is no image to draw.
			if (_image == null) {
				potentiels = loadDataFromFile(_resX, _resY, resourceOnLocalFS, "C:\\Dev\\HyperAtlas\\Data\\HyperSmooth-results\\Italie-14-09-2006.txt");
				if (potentiels != null)
					buildImage(potentiels, _nbClasses, _resX, _resY, _arithmetic, 0);
			}
			super.paintComponent(g);
			g.drawImage(_image, 0, 0, this);	
	}
	
	/**
	 * permet l'obtention de la raster image reprsentant l'analyse spatiale associe
	 * @param nbClasses nombre de classes d'partition
	 * @param resX la rsolution de l'image en X 
	 * @param resY la rsolution de l'image en Y
	 * @param arithmetic true s'il faut partitionner en nbClasses arithmtiques
	 * @param hueColor le paramtre teinte pour la palette de couleur
	 * @param isReversed boolen
	 * @return la raster image.
	 */
	public Image getRasterImage(int nbClasses, int resX, int resY, boolean arithmetic, int hueColor, boolean isReversed) {
		int[] pixels;
		float[] potentiels;
		
		// _lockForPotential guards _resultsMap. _pendingSoapRequest is locked on itself. The two
		// maps are never updated under one lock.
		synchronized (_lockForPotential) {
			potentiels = null;
			
			// Indexes 11 and 14 (the two ratio maps) are combined as numerator over denominator
			// here. Every other index takes a single grid from the results.
			if (_mapIndex == 11 || _mapIndex == 14){
				// Each key overwrites the numerator or denominator slot. If several grids of the
				// same kind are stored, which one is used depends on HashMap iteration order.
				Iterator iterResult = _resultsMap.keySet().iterator();
				float[] potentialsNumerator = null;
				float[] potentialsDenominator = null;
								
				while (iterResult.hasNext()) {
					ComputePotentialGrid key = (ComputePotentialGrid )iterResult.next();
					if (key.is_isNumerator())
						potentialsNumerator = (float[]) _resultsMap.get(key);
					else
						potentialsDenominator = (float[]) _resultsMap.get(key);
				}
				
				//calcul of layer
				if (potentialsNumerator != null)
					_log.info("potentialsNumerator size =" + potentialsNumerator.length);
				if (potentialsDenominator != null)
					_log.info("potentialsDenominator size =" + potentialsDenominator.length);
				
				if (potentialsNumerator!= null && potentialsDenominator != null){
					potentiels = new float[potentialsNumerator.length];
					for (int i = 0; i < potentialsNumerator.length; i++) {
						// A zero denominator never divides. 0/0 is set to 1, and n/0 is set to
						// +infinity, which gets its own top class further down.
						if (potentialsDenominator[i] == 0){
							if (potentialsNumerator[i] == 0)
								potentiels[i] = 1f; //P(X)= 0/0 wy defined as 1 (where g(T(X,Y)) is in progress)
							else
								potentiels[i] = Float.POSITIVE_INFINITY;  
						}
							
						else
							potentiels[i] = potentialsNumerator[i] / potentialsDenominator[i];
					}
				}else{
					_log.info("WARNING: one of the potentialsNumerator or potentialsDenominator values null");
					_log.info("Numerator null? " + (potentialsNumerator == null) );
					_log.info("Denominator null? " + ( potentialsDenominator == null) );
				}
			}else{
				// With more than one stored grid, the one taken depends on HashMap iteration
				// order.
				Iterator iterResult = _resultsMap.values().iterator();
				if (iterResult.hasNext())
					potentiels = (float[]) iterResult.next();
			}
			
			// If there is no grid, only one grid of a ratio pair, or a size other than resX*resY,
			// the whole image is painted in one colour instead of being classified.
			if (potentiels == null || potentiels.length != resX * resY){// se produit dans les cas suivants :
				// -> erreur retourne parle WS
				int[] pixels2 = new int[resX * resY];
				for (int i = 0; i < resX * resY; i++) {
					pixels2[i] = Colors.RED_1[0].getRGB(); //toute la carte est exportee en rouge (faciliter repre)
				}
				return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(resX, resY, pixels2, 0, resX));
			}
			//	recherche min/max
			float minValue = 0;
			float maxValue = 0;
			boolean infiniteFound = false; //candidat
			for (int i = 0; i < potentiels.length; i++) {
				if (potentiels[i] < minValue) {
					minValue = potentiels[i];
				}
				if (potentiels[i] > maxValue){
					if (!Float.isInfinite(potentiels[i]))
						maxValue = potentiels[i];
					else
						infiniteFound = true;
				}
			}
			
			_log.info("For map n\u221e" + _mapIndex + " => min : " + minValue + " max : " + maxValue + " infini");
			// The stored max never includes +infinity.
			Settings.getInstance().getMap(_mapIndex).setMax(maxValue);
			Settings.getInstance().getMap(_mapIndex).setMin(minValue);

			//		ecart entre deux classes de valeurs
			double classesThreshold[] = new double[nbClasses + 1]; //tableau des seuils des classes
			int[] classesCardinal = new int[nbClasses]; //tableau des cardinaux des classes

			// When an infinite value exists, one class is held back so the finite classes still
			// span min..max. With 10 classes, step = (max-min)/9. The class is given back after
			// the thresholds are built, with its upper bound set to +infinity.
			if (infiniteFound){
				_log.debug("NbClasses --");
				nbClasses--; //une classe suplementaire est dedie aux infini
			}

			if (arithmetic) {
				// Arithmetic classes have equal width. With min 0, max 50 and 10 classes, step is
				// 5, the thresholds are 0, 5, ..., 45, and the last is 50.
				float step = new Float((maxValue - minValue) * 1.0 / nbClasses);
				_log.info("For map n\u221e" + _mapIndex + " => step : " + step);
				//calcul des intervalles
				for (int c = 0; c < nbClasses; c++) {
					classesThreshold[c] = minValue + c * step;
					_log.info("For map n\u221e" + _mapIndex + " => classesThreshold[" + c + "] = " + classesThreshold[c]);
					classesCardinal[c] = 0;
				}
				classesThreshold[nbClasses] = maxValue;
			}else {
				if (minValue != 0) {
					// Geometric classes use thresholds min*reason^c with reason = (max/min)^(1/n).
					// With min 1, max 1000 and 3 classes, reason is 10 and the thresholds are 1,
					// 10, 100, 1000.
					float reason = new Float(Math.pow(maxValue / minValue, 1.0 / nbClasses));
					_log.info("For map n\u221e" + _mapIndex + " => reason : " + reason);
					for (int c = 0; c < nbClasses; c++) {
						classesThreshold[c] = minValue * new Float(Math.pow(reason, c));
						_log.info("For map n\u221e" + _mapIndex + " => classesThreshold[" + c + "] = " + classesThreshold[c]);
					}
					classesThreshold[nbClasses] = maxValue;
				}else{
					// This branch runs when the minimum is 0. The chain starts at 1 and multiplies
					// by reason each step, then the two ends are overwritten with min and max.
					// With max 100 and 2 classes: 100^(1/2) = 10, 100/10 = 10, reason = 10^(1/2) ≈
					// 3.162. The chain is 1, 3.162, 10, which becomes 0, 3.162, 100.
					float reason = new Float(Math.pow(maxValue / Math.pow(maxValue, 1.0 / nbClasses), 1.0 / nbClasses));
					_log.info("For map n\u221e" + _mapIndex + " => reason : " + reason);
					classesThreshold[0] = 1;
					for (int c = 0; c < nbClasses; c++) {
						classesThreshold[c + 1] = classesThreshold[c] * reason;
						_log.info("For map n\u221e" + _mapIndex + " => classesThreshold[" + c + "] = " + classesThreshold[c]);
					}
					
					classesThreshold[0] = minValue;
					classesThreshold[nbClasses] = maxValue;					
				}
			}
			
			if (infiniteFound){
				_log.debug("NbClasses ++");
				nbClasses++;
				classesThreshold[nbClasses] = Double.POSITIVE_INFINITY; 
				for (int c = 0; c < nbClasses; c++) {
					_log.info("For map n\u221e" + _mapIndex + " => classesThreshold[" + c + "] = " + classesThreshold[c]);
				}
			}

			pixels = new int[resX * resY];
			// traitement des pixels
			for (int k = 0; k < resX * resY; k++) {
				for (int c = 0; c < nbClasses; c++) {
					// Both bounds are inclusive. A value exactly on an inner threshold matches two
					// classes: its pixel takes the colour of the higher class, and it is counted
					// in both. A value that matches no class leaves its pixel at 0.
					if (potentiels[k] >= classesThreshold[c] && potentiels[k] <= classesThreshold[c + 1]){
						if (!isReversed){
							pixels[k] = Colors.getColors(hueColor, nbClasses)[c].getRGB();
							classesCardinal[c] = classesCardinal[c] + 1;
						}else{
							// When reversed, class c takes colour nbClasses-1-c, but its count
							// still goes to class c.
							pixels[k] = Colors.getColors(hueColor, nbClasses)[nbClasses-1-c].getRGB();					
							classesCardinal[c] = classesCardinal[c] + 1;
						}											
					}
				}
			}
			/**
			 * attribution des informations relatives au pixels aux objets
			 * graphique... qui vont servir  la reprsentation
			 */
			int[] frequencyInversed = new int[nbClasses];
			// The distribution is stored highest class first, the same order as the palette built
			// below.
			for (int i = 0; i < nbClasses; i++) {
				frequencyInversed[nbClasses-1-i] = classesCardinal[i];
			}
			Settings.getInstance().getMap(_mapIndex).setDistribution(frequencyInversed);

			Vector paletts = new Vector();
			// Palette entries run from the highest class down. Each entry keeps its own class
			// bounds, and only the colour follows the reversal.
			for (int c = nbClasses-1; c >= 0; c--) {
				SimplePalettsElement elt =  new SimplePalettsElement();
				elt.setLowerBound((float)classesThreshold[c]);
				elt.setHigherBound((float)classesThreshold[c+1]);
				if (!isReversed)
					elt.setColor(Colors.getColors(hueColor, nbClasses)[c]);
				else
					elt.setColor(Colors.getColors(hueColor, nbClasses)[nbClasses-1-c]);
									
				paletts.add(elt);
			}
			Settings.getInstance().getMap(_mapIndex).updatePaletts(paletts);
					
			//affichage des rsultats (temporaire)
			for (int c = 0; c < nbClasses; c++) {
				_log.info("For map n\u221e" + _mapIndex + " => Values between " + classesThreshold[c] + " and " + classesThreshold[c + 1] + " : " + classesCardinal[c]);

			}

				//debug 
				try {
					FileWriter file = new FileWriter("d:\\DebugResults\\MapIndex" + _mapIndex + ".txt");
					for (int i = 0; i < potentiels.length; i++) {
						file.write(Float.toString(potentiels[i]) + "\n");
					}
					file.close();
				} catch (Exception e) {
					_log.error("exception lors de la cration du fichier pour mapindex = "	+ _mapIndex + "\n" + e);
				}
				
				try {
					FileWriter file = new FileWriter("d:\\DebugResults\\Pixel" + _mapIndex + ".txt");
					for (int i = 0; i < pixels.length; i++) {
						file.write(Float.toString(pixels[i]) + "\n");
					}
					file.close();
				} catch (Exception e) {
					_log.error("exception lors de la cration du fichier pour mapindex = "	+ _mapIndex + "\n" + e);
				}
		}
		
		if (HSSettings.getInstance().isSpatialDebugMode()){	
			Date date = new Date();
		    SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy-HHmm");
			// exportDebugResult replaces _image with each exported variant.
			exportDebugResult("Reversed1-" + sdf.format(date) + ".jpg", 1, resX, resY, pixels);
			exportDebugResult("Reversed2-MapIndex" + _mapIndex + "-" + sdf.format(date) + ".jpg", 2, resX, resY, pixels);
			exportDebugResult("Reversed3-" + sdf.format(date) + ".jpg", 3, resX, resY, pixels);
		}
		
		// inversion de l'ordre des lignes de l'image
		int[] reversedPixels = reversePixelArray3(resX, resY, pixels);
		return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(resX, resY, reversedPixels , 0, resX));

	}
	
	public void notifyTaskCompletion(SoapRequest req, Object result) {
		_log.info("task completion for request " + req  + 
		" in time [" + (req.getReturnTimeMilliSec() - req.getInvokeTimeMilliSec()) + "] ms");
		// Only answers to this SOAP method are handled. A null result marks the request as failed
		// and stores nothing; the map is still repainted when it was the last one pending.
		if (req.getMethodeName().equals("computePotentialGridPasserelle")){
			if (result != null){
				setTaskStatusOK(req);
				setResultOfRequest(req, (float[]) result);
				int resultSize = ((float[]) result).length; 
				// Each float takes 4 bytes, so 12000 entries are reported as 48000 bytes.
				_log.info(new StringBuilder("Received an array of n entries ["
						+ resultSize 
						+ "] ").append("having a size of ["+( resultSize * 4) + "] bytes").append(" in time ["
						+ (req.getReturnTimeMilliSec() - req.getInvokeTimeMilliSec()) + "] ms")
						.toString());
				if (HSSettings.getInstance().isSpatialDebugMode()){
					//debug
			        try {
						FileWriter file = new FileWriter(HSSettings.getInstance().getSpatialSaveDatafile());
						for (int i = 0; i < resultSize ; i++) {
							file.write(Float.toString(((float[]) result)[i]) + "\n");
						}
						file.close();
					} catch (Exception e) {
						_log.warn("exception " + "\n" + e);
					} 
				}
				
				// Resolution is read back from the request: longitude count is the X size and
				// latitude count the Y size.
				int resX = ((Integer )req.getParamValueList().get("resolution_longitude")).intValue();
				int resY = ((Integer )req.getParamValueList().get("resolution_latitude")).intValue();
				_mapToPaint.set_resX(resX);
				_mapToPaint.set_resY(resY);																							
				// The map is repainted only when no request is still pending. For a ratio map this
				// waits until both grids have answered. A request in error no longer counts as
				// pending, so it does not block the repaint; the missing grid then gives the
				// all-red image.
				if (getPendingTaskCardinalWithStatus(STATUS_PENDING) == 0){
					_mapToPaint.refreshToPaintRaster();
				}
			} else{
				setTaskStatusError(req);
				if (getPendingTaskCardinalWithStatus(STATUS_PENDING) == 0)
					_mapToPaint.refreshToPaintRaster();
			}
		}

	}
	
	public void notifyTaskError(SoapRequest req, Exception e) {
		_log.warn("task error for request " +  req  + 
		" in time [" + (req.getReturnTimeMilliSec() - req.getInvokeTimeMilliSec()) + "] ms");

		JOptionPane.showMessageDialog(this,
				HSResourceBundle.getInstance().getString("error.mapcomputing.message") + _mapIndex + "\n" + e.getMessage(),
				HCResourceBundle.getInstance().getString("error.mapcomputing.title"),
				JOptionPane.ERROR_MESSAGE);
		// The splash screen, if there is one, is moved to progress value 1 after the error.
		_waiting = SplashScreen.getInstance();
		if (_waiting != null) {
			_waiting.setProgressValue(1);
			// a failed map is done too: the last one ends the waiting, as refreshToPaintRaster does
			if (_waiting.getProgressValue() == HSSettings.getInstance().getNbMapToCompute() - 1)
				Dispatcher.getInstance().dispatchEvent(new HSGlobalEvent(30009));
		}
		// Only this SOAP method gets an error status. Other methods only show the dialog.
		if (req.getMethodeName().equals("computePotentialGridPasserelle")) //nom de la methode SOAP
			setTaskStatusError(req);
	}


	protected float[] loadDataFromFile(int resX, int resY, boolean resourceOnLocalFS, String filename) {
		//test de l'application client seule - dvelopement et non raccord (pas rcupr comme dans les autres cas portant sur un keyword dans le fichier de config)
		_log.warn("reading data in file[" + filename + "] with resX["+resX + "] and resY[" + resY +"]");
		
		float[] potentiels = new float[resX * resY];

		// The file holds one float per line. If it has more lines than resX*resY, or is not on the
		// classpath when read from there, the method returns null. If it has fewer, the remaining
		// cells stay 0. A line that is not a number is not caught here. The reader is closed in
		// every case.
		BufferedReader reader = null;	
		try {
			// The resource URL is looked up even when reading from the local file system, where it
			// is not used.
			URL resourceURL = this.getClass().getResource("/" + filename);			
			if (resourceOnLocalFS)
					reader = new BufferedReader (new InputStreamReader(new FileInputStream(filename)));
			else if (resourceURL == null)
					throw new FileNotFoundException(filename);
			else
					reader = new BufferedReader(new InputStreamReader(resourceURL.openConnection().getInputStream()));

			int index = 0;
			String line = null;
			while((line=reader.readLine()) != null) {
				potentiels[index] = new Float(line).floatValue();
				index++;
			}
			reader.close();
			return potentiels;

		}catch(IOException ioe){			
			ioe.printStackTrace();
			return null;

		}catch(ArrayIndexOutOfBoundsException indexException){
			indexException.printStackTrace();
			return null;
		}finally{
			if (reader != null)
				try { reader.close(); } catch (IOException e) { }
		}
	}

	/**
	 * reverse the ellipse on potentiels. 
	 * left lower hand corner is considered to be the center of the passed array 
	 * @param resX - division on X axis - longitude_A - longitude_B
	 * @param resY - division on Y axis - latitude_A - latitude_B
	 * @param originalArray - computed potentiels
	 * @return reversedPicture - ellipse mirrored about 180 
	 */
	private int[] reversePixelArray(int resX, int resY, int[] originalArray){
		int [] reversedPicture = new int [(resX * resY)];
		
		for (int index = 0; index < (resX * resY); index++){
			// The input is read as columns of resY values each. Column j is written into output
			// column j from the bottom up. With resX 2 and resY 3, input index 0 lands at output
			// index 4 (row 2, column 0).
			int i = (resY-1) - (index % resY);
			int j = index / (resY);
			reversedPicture[(i*resX) + j] = originalArray[index];
		}
		
		return reversedPicture;
	}
	
	/**
	 * reverse the ellipse on potentiels with another method. 
	 * left lower hand corner is considered to be the center of the passed array 
	 * @param resX - division on X axis - longitude_A - longitude_B
	 * @param resY - division on Y axis - latitude_A - latitude_B
	 * @param originalArray - computed potentiels
	 * @return reversedPicture - ellipse mirrored about 180 
	 */
	private int[] reversePixelArray2(int resY, int resX, int[] originalArray){
		int [] reversedPicture = new int [(resX * resY)];
		
		for (int index = 0; index < (resX * resY); index++){
			
			int i = index / resY;
			int j = index % resY;
			// The index arithmetic reduces to resX*resY-1-index, so this is a plain reversal of
			// the whole array: with 6 pixels, out[0] = in[5] and out[5] = in[0]. That is the same
			// as turning the image by 180 degrees.
			reversedPicture[index] = originalArray[(((resX-1) - i) * resY) + ((resY-1) - j)];
		}
		
		return reversedPicture;
	}
	
	/**
	 * reverse the ellipse on potentiels with another method. 
	 * left lower hand corner is considered to be the center of the passed array 
	 * @param resX - division on X axis - longitude_A - longitude_B
	 * @param resY - division on Y axis - latitude_A - latitude_B
	 * @param originalArray - computed potentiels
	 * @return reversedPicture - ellipse mirrored about 180 
	 */
	private static int[] reversePixelArray3(int resY, int resX, int[] originalArray){
		int [] reversedPicture = new int [(resX * resY)];
		
		for (int index = 0; index < (resX * resY); index++){
			
			int i = index / resY;
			int j = index % resY;
			// The caller passes (resX, resY) into parameters named (resY, resX), so the local resY
			// is the row width. Each row keeps its own order, and only the order of the rows is
			// reversed. With width 3 and 2 rows, output row 0 is input row 1.
			reversedPicture[index] = originalArray[(((resX-1) - i) * resY ) + j]; 			
		}
		
		return reversedPicture;
	}
	
	/**
	 * repartit les potentiels en classes de valeurs et attend le chargement de l'image courante
	 */
	protected void buildImage(float[] potentiels, int nbClasses, int resX, int resY, boolean arithmetic, int hueColor) {				
		//	recherche min/max
		float minValue = 0;
		float maxValue = 0;
		for (int i = 0; i < potentiels.length; i++) {
			if (potentiels[i] < minValue) {
				minValue = potentiels[i];
			}
			if (potentiels[i] > maxValue)
				maxValue = potentiels[i];
		}
		_log.debug("min : " + minValue + " max : " + maxValue);

		//		ecart entre deux classes de valeurs
		double classesThreshold[] = new double[nbClasses + 1]; //tableau des seuils des classes
		int[] classesCardinal = new int[nbClasses]; //tableau des cardinaux des classes


		if (arithmetic) {
			float step = new Float((maxValue - minValue) * 1.0 / nbClasses);
			//calcul des intervalles
			for (int c = 0; c < nbClasses; c++) {
				classesThreshold[c] = minValue + c * step;
				classesCardinal[c] = 0;
			}
			classesThreshold[nbClasses] = maxValue;
		}else if (minValue != 0){
				float reason = new Float(Math.pow(maxValue/minValue, 1.0/nbClasses));
				for (int c = 0; c < nbClasses; c++) {
					classesThreshold[c] = minValue * new Float(Math.pow(reason, c));
				}
				classesThreshold[nbClasses] = maxValue;
		}else {
			float reason = new Float(Math.pow(maxValue/Math.pow(maxValue, 1.0/nbClasses), 1.0/nbClasses));
			classesThreshold[0] = 1;
			for (int c = 0; c < nbClasses; c++) {
				classesThreshold[c + 1] = classesThreshold[c] * reason;
			}
			classesThreshold[0] = minValue;
			classesThreshold[nbClasses] = maxValue;
		}

		int[] pixels = new int[resX * resY];
		// traitement des pixels
		for (int k = 0; k < resX * resY; k++) {
			for (int c = 0; c < nbClasses; c++) {
				if (potentiels[k] >= classesThreshold[c]
												&& potentiels[k] <= classesThreshold[c + 1]){
					pixels[k] = Colors.getColors(hueColor, nbClasses)[c].getRGB();
					classesCardinal[c] = classesCardinal[c] + 1;
					
				}
			}
		}
		_image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(resX, resY, pixels, 0, resX));
		//affichage des rsultats (temporaire)
		for (int c = 0; c < nbClasses; c++) {
			_log.debug("Values between " + classesThreshold[c] + " and "
					+ classesThreshold[c + 1] + " : " + classesCardinal[c]);
		}

		MediaTracker tracker = new MediaTracker(this);
		// The width and height given to the tracker are the absolute longitude and latitude spans
		// of the selection, truncated to int.
		tracker.addImage(_image, 0, (int)Math.abs(HSSettings.getInstance().getSpatialSelection_longitude_A() - HSSettings.getInstance().getSpatialSelection_longitude_B()), (int)Math.abs(HSSettings.getInstance().getSpatialSelection_latitude_A() - HSSettings.getInstance().getSpatialSelection_latitude_B()));
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			_log.warn("stopped MediaTracker : image may be incomplete");
		}

	}
	/**
	 * Permet de rcuprer les donnes de potentiels pour l'image  reprsenter
	 * Application : comme la fonction de lancement des potentiels est lance  partir de l'interface.
	 * Ou on a des nouvelles donnes ou non.
	 * S'il n'y a pas de nouvelles donnes et que ce n'est pas la premire fois, quel est l'intrt de 
	 * rappeler recalculer les potentiels pour qu'on ait le mme rsultat.
	 * Par contre cette fonction permet de lancer le calcul d'une carte sans avoir etait  etre 
	 * arriv  l'interface de l'utilisateur.
	 * @param A abscisse gauche, ordonnee haute
	 * @param B abscisse droite, ordonnee basse
	 * @param resX la rsolution en X
	 * @param resY la rsolution en Y
	 * @param functionId la fonction  appliqu par le calcul de potentiel
	 * @param dataSetId = indicatorID
	 * @param span rayon du point force
	 */
	public void computePotentialMap(float[] A, float[] B, int resX, int resY, int functionId, int dataSetId, int span) {
		long start1 = System.currentTimeMillis();
		float[] potentiels;
		potentiels = produceData(A, B, resX, resY, dataSetId, functionId, span);
		if (potentiels != null){
			long start2 = System.currentTimeMillis();
			_log.debug("data produced  in ms :" + (start2 - start1));

			buildImage(potentiels, _nbClasses, resY, resX, _arithmetic, 0);
			
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(_image, 0);
			try {
				tracker.waitForID(0);
				_log.debug("Building image duration in ms " + (System.currentTimeMillis() - start2) + " ms ");
			} catch (InterruptedException e) {
				_log.debug("stopped");
			}
		}else {
			_log.debug("No image available");
		}		
	}
	
	/**
	 * permet d'excuter la requte concernant la grille des potentiels  obtenir. Cette requte peut concerner la grille du numrateur,
	 * la grille du dnominateur ou encore la carte des potentiels dans le cas gnral. Ces donnes seront utilises par g(T(x,y)) 
	 * ou directement sous la forme d'une carte des potentiels de la geo-information.
	 * @param corner1 le point en bas gauche du rectangle dans lequel le potentiel doit tre calcul
	 * @param corner2 le point en haut droite du rectangle dans lequel le potentiel doit tre calcul
	 * @param resX  rsolution en X - allant de x1  x2
	 * @param resY rsolution en Y-  allant de y1  y2
	 * @param dataSetId = indicatorID
	 * @param functionId = carte_ID
	 * @param span rayon du point force
	 * @return un tableau de rels contenant les donnes de potentiels 
	 */
	protected float[] produceData(float[] corner1, float[] corner2,	int resX, int resY, int dataSetId, int functionId, int span) {

		float[] resultat = null;

		// Both calls request garbage collection before a potentially large grid is received.
		Runtime.getRuntime().gc();
		System.gc();

		_log.debug("soap request params " + "\n A[" + corner1[0] +  " ; " + corner1[1] + "] B[" + corner2[0]+  " ; " +  corner2[1]  + "] resX[" + resX + "] resY[" + resY + "] data[" + dataSetId + "] f[" + functionId + "] span[" + span + "]");

		HypersmoothService ps = HypersmoothServiceImpl.getInstance();
		if (ps != null) {
			try {
				// Bounds are sent in the order A0, A1, B0, B1.
				float[] bornes = { corner1[0],corner1[1], corner2[0], corner2[1] };
				int res_latitude = resY;
				int res_longitude = resX;

				resultat = ps.computePotentialGrid(bornes,resX,resY,dataSetId,functionId,span);
				if (resultat != null)
					_log.debug(new StringBuilder("Received an array of n entries ["						
							+ resultat.length 
							+ "] ").append("having a size of ["+( resultat.length * 4) + "] bytes").toString());
				if (resultat != null && HSSettings.getInstance().isSpatialDebugMode()){

					try {
						FileWriter file = new FileWriter(HSSettings.getInstance().getSpatialSaveDatafile());
						for (int i = 0; i < resultat.length; i++) {
							file.write(Float.toString(resultat[i]) + "\n");
						}
						file.close();
					} catch (Exception e) {
						_log.debug("exception " + "\n" + e);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				_log.warn("WARNING !! No soapserver available - reading data in a local file. Debug message ! ");
			}
		}

		// A local data file replaces a missing result only in debug mode. Otherwise null goes back
		// to the caller.
		if (resultat == null && HSSettings.getInstance().isSpatialDebugMode()) {
			//test de l'application client seule - dvelopement
			resultat = loadDataFromFile(resX, resY, false, HSSettings.getInstance().getSpatialReadDatafile());
		}

		return resultat;
	}
	
	/**
	 * obtention du rsultat de la requte soap pass en paramtre. la requte doit tre finie.
	 */
	public float[] getResultOfRequest(SoapRequest req){
		
		synchronized (_lockForPotential) {
			return (float[]) _resultsMap.get(req);
		}
	}
	
	public void setResultOfRequest(SoapRequest req, float[] result){
		
		synchronized (_lockForPotential) {
			_resultsMap.put(req, result);
		}
	}
	
	public void cleanResultsMap(){
		
		synchronized (_lockForPotential) {
			_resultsMap.clear();
		}
	}

	public void fireEvent(GlobalEvent event) {
	}

	public void fireEvent(IndexedEvent event) {		
	}
	/**
	 * export de la raster image finale sous forme d'image jpeg
	 * @param filename nom du fichier dans lequel est stocke l'image 
	 * @param numReverseFunction identifiant du type d'inversion
	 * @param resX = horizontal axis as width
	 * @param resY = vertical axis as hight
	 * @param pixels
	 */
	public void exportDebugResult(String filename, int numReverseFunction, int resX, int resY, int[] pixels){
		int [] reversedPixels;
		if (numReverseFunction == 1)
			reversedPixels = reversePixelArray(resX, resY, pixels);
		else
			if (numReverseFunction == 2)
				reversedPixels = reversePixelArray2(resX, resY, pixels);
			else
				reversedPixels = reversePixelArray3(resX, resY, pixels);
		
		// The scan width resX means each row of the array holds resX pixels.
		_image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(resX, resY, reversedPixels , 0, resX));
		BufferedImage bimg = null;
		int w = _image.getWidth(null);
		int h = _image.getHeight(null);
		int[] pixels2 = new int[w * h];
		// The pixels are grabbed back from the produced image. TYPE_INT_RGB then keeps colour and
		// drops alpha.
		PixelGrabber pg = new PixelGrabber(_image, 0, 0, w, h, pixels2, 0, w );
		try{
			pg.grabPixels();
		}catch(InterruptedException ie){ie.printStackTrace();}

		bimg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		bimg.setRGB(0, 0, w, h, pixels2, 0, w);
		try{
			FileOutputStream fos = new FileOutputStream("D:\\DebugResults\\" + filename);
			try {
				JPEGImageEncoder jpeg = JPEGCodec.createJPEGEncoder(fos);
				jpeg.encode(bimg);
			} finally {
				fos.close();
			}
		}catch(FileNotFoundException e) { System.out.println("FNFE Error"); e.printStackTrace();}
		catch(IOException e) { System.out.println("IO Error"); e.printStackTrace();}
	}

	public void actionPerformed(ActionEvent e) {
	}
}
