/*
 * The two public entry points ask for a file through choose, then hand it to save or load. save
 * turns the Settings singleton into beans with fromSettings and marshals them through a Castor
 * context built fresh on each call. load unmarshals, then copies the beans back with apply and
 * only then broadcasts event 12. stockIDs and zoningIndex translate between the codes stored in
 * the file and the ranks Settings and HSSettings keep, falling back quietly when the loaded input
 * cannot answer. Failures are logged and shown to the user as error dialogs.
 */
package daldeto.hyperatlas.io;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.MessageEvent;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hypersmooth.config.HSSettings;
import daldeto.hypersmooth.xml.Area;
import daldeto.hypersmooth.xml.GeoserverSettings;
import daldeto.hypersmooth.xml.Hypersmooth;
import daldeto.hypersmooth.xml.Map;
import daldeto.hypersmooth.xml.SpatialParameters;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.XMLContext;
import org.xml.sax.InputSource;

/**
 * Saves and opens workspaces: an XML file of the daldeto.hypersmooth.xml beans (Hypersmooth and
 * the beans it holds), written and read with Castor through the mapping file named by
 * HSSettings.MAPPING_HYPERSMOOTH. The server settings, the spatial parameters and the selected area
 * are saved and applied in HyperSmooth mode only; there, the numerator and denominator are the
 * stocks chosen in HyperSmooth's parameter panel. Opening applies the file to Settings (and
 * HSSettings) and sends GlobalEvent 12; a file that is not a workspace gives MessageEvent 501.
 */
public class XmlFileManager {

    /**
     * Shared by all methods: save and load failures are logged at error with their exception, and
     * missing stock or zoning lookups at debug.
     */
    static Logger _log = HCLoggerFactory.getInstance().getLogger(XmlFileManager.class.getName());

    /** Asks for an .xml file and saves the workspace into it. */
    public static void saveWorkspace(Component parent) {
        // A null file means the dialog was cancelled, so nothing is written.
        File f = choose(parent, true);
        if (f != null) {
            // The extension is checked case-insensitively: "map.XML" is kept, "map" becomes
            // "map.xml". This happens before the existence check, so the overwrite question is
            // about the name actually written.
            if (!f.getName().toLowerCase().endsWith(".xml")) {
                f = new File(f.getPath() + ".xml");
            }
            // A new file is saved without asking; an existing one is overwritten only on YES,
            // while NO or closing the dialog leaves it untouched.
            if (!f.exists() || JOptionPane.showConfirmDialog(parent,
                    HCResourceBundle.getInstance().format("message.workspace.overwrite", f.getName()),
                    HCResourceBundle.getInstance().getString("menu.file.saveWorkspace"),
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                save(f);
            }
        }
    }

    /** Asks for an .xml file and opens the workspace it holds. */
    public static void loadWorkspace(Component parent) {
        File f = choose(parent, false);
        if (f != null) {
            load(f);
        }
    }

    /**
     * The flag picks the dialog kind and its title; the result is null unless the user approved a
     * selection.
     */
    private static File choose(Component parent, boolean save) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(HCResourceBundle.getInstance().getString(
                save ? "menu.file.saveWorkspace" : "menu.file.openWorkspace"));
        chooser.setFileFilter(new FileNameExtensionFilter(
                HCResourceBundle.getInstance().getString("workspace.filter"), "xml"));
        int answer = save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
        return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /**
     * The mapping is read from the classpath on every call. If the resource is absent, the failure
     * surfaces inside save or load, whose catch reports it like any other error.
     */
    private static XMLContext context() throws Exception {
        Mapping mapping = new Mapping();
        mapping.loadMapping(new InputSource(
                XmlFileManager.class.getResource("/" + HSSettings.MAPPING_HYPERSMOOTH).toExternalForm()));
        XMLContext context = new XMLContext();
        context.addMapping(mapping);
        return context;
    }

    /** Writes the present settings into the file; false (after MessageEvent 501) when it fails. */
    public static boolean save(File f) {
        // Try-with-resources closes the writer on both the success and failure paths.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
            // Castor's own serializer is not reachable on Java 9+, so it writes through a JAXP
            // SAX-to-stream handler.
            TransformerHandler handler = ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
            // Indented output, with a UTF-8 declaration matching the writer's charset.
            handler.getTransformer().setOutputProperty(OutputKeys.INDENT, "yes");
            handler.getTransformer().setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            handler.setResult(new StreamResult(out));
            // The marshaller emits SAX events into the handler, which serializes them into the
            // writer.
            Marshaller marshaller = context().createMarshaller();
            marshaller.setContentHandler(handler);
            marshaller.marshal(fromSettings());
            return true;
        } catch (Exception e) {
            // After logging, the user gets an error-level dialog through MessageEvent 501 and the
            // caller gets false.
            _log.error("Can not save the workspace " + f, e);
            Dispatcher.getInstance().dispatchEvent(new MessageEvent(501,
                    HCResourceBundle.getInstance().format("message.workspace.saveFailed", f.getPath()), JOptionPane.ERROR_MESSAGE));
            return false;
        }
    }

    /**
     * Reads the workspace file, applies it and sends 12; false (after MessageEvent 501) when the
     * file is not a workspace.
     */
    public static boolean load(File f) {
        // Assigned only inside the try, so apply runs after the reader is closed.
        Hypersmooth workspace;
        try (Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            Unmarshaller unmarshaller = context().createUnmarshaller();
            // A file whose root maps to another class fails this cast; it is caught with parse
            // errors and reported as not a workspace.
            workspace = (Hypersmooth) unmarshaller.unmarshal(in);
        } catch (Exception e) {
            _log.error("Not a workspace: " + f, e);
            Dispatcher.getInstance().dispatchEvent(new MessageEvent(501,
                    HCResourceBundle.getInstance().format("message.workspace.openFailed", f.getPath()), JOptionPane.ERROR_MESSAGE));
            return false;
        }
        // Reached only after a successful read, so a bad file leaves Settings unchanged and sends
        // no event 12.
        apply(workspace);
        // Listeners get event 12 only once Settings already holds the new values.
        Dispatcher.getInstance().dispatchEvent(new GlobalEvent(12));
        return true;
    }

    /** The beans of the present settings. */
    static Hypersmooth fromSettings() {
        Settings s = Settings.getInstance();
        Hypersmooth h = new Hypersmooth();
        h.setZoom_factor(s.getZoomFactor());
        // Pan is truncated to int, so 12.7 is saved as 12.
        h.setPan_x((int) s.getPanX());
        h.setPan_y((int) s.getPanY());
        h.setEnable_pan(s.isPanEnabled());
        h.setEnable_histogram(s.isHistogramEnabled());
        h.setDisplay_parameters(s.isParameterPanelDisplayed());
        h.setDisplay_toolbar(s.isToolbarDisplayed());
        h.setExpand_map(s.isMapPanelExpanded());
        h.setMinimize_details(s.isDetailPanelMinimized());
        // These codes come from Settings, but in HyperSmooth mode they are overwritten below with
        // the panel's stocks.
        h.setIndicator_numerator(s.getNumeratorCode());
        h.setIndicator_denominator(s.getDenominatorCode());
        h.setElementary_zoning(s.getElementaryZoningCode());
        h.setStudy_area(s.getStudyAreaCode());
        if (s.isHypersmoothMode()) {
            HSSettings hs = HSSettings.getInstance();
            h.setGeoserver(new GeoserverSettings(hs.getSpatialSoapserverUrl(), hs.isSSLactivated(),
                    hs.getSpatialSSLKeystorePath(), hs.getSpatialSSLKeystorePasswd()));
            h.setSpatial_parameters(new SpatialParameters(hs.getSpatialFunctionIndex(),
                    hs.getSpatialResolutionIndex(), hs.getSpatialSpanValue()));
            h.setSelected_area(new Area(hs.getSelectionWidth(), hs.getSelectionHeight(),
                    hs.getSpatialSelection_latitude_A(), hs.getSpatialSelection_longitude_A(),
                    hs.getSpatialSelection_latitude_B(), hs.getSpatialSelection_longitude_B()));
            // the stocks chosen in the HyperSmooth parameter panel
            List<String> stocks = stockIDs();
            // The ranks index into stockIDs; a rank past the end, including any rank when the list
            // is empty, saves null. Example: with stocks [A, B, C], rank 1 saves "B" and rank 3
            // saves null.
            int n = hs.getSpatialIndicatorNumeratorIndex();
            int d = hs.getSpatialIndicatorDenominatorIndex();
            h.setIndicator_numerator(n < stocks.size() ? stocks.get(n) : null);
            h.setIndicator_denominator(d < stocks.size() ? stocks.get(d) : null);
        }
        // Each map index from 0 to MAP_COUNT-1 gets one bean carrying its index, which apply uses
        // to route the bean back.
        for (int i = 0; i < Settings.MAP_COUNT; i++) {
            daldeto.hyperatlas.config.Map m = s.getMap(i);
            h.addMap(new Map(i, m.getColorHue(), m.getClassesNb(), m.isArithmetic(), m.isColorReversed()));
        }
        return h;
    }

    /** Puts the workspace's values into Settings (and HSSettings in HyperSmooth mode). */
    static void apply(Hypersmooth h) {
        Settings s = Settings.getInstance();
        s.setZoom(h.getZoom_factor());
        // Settings only offers a relative pan, so the difference is passed: saved 100 and current
        // 40 give addPan(60).
        s.addPan((int) (h.getPan_x() - s.getPanX()), (int) (h.getPan_y() - s.getPanY()));
        // The switch methods toggle, so they run only when the state differs; calling them
        // unconditionally would invert a state that already matches.
        if (s.isPanEnabled() != h.isEnable_pan()) {
            s.switchPan();
        }
        if (s.isHistogramEnabled() != h.isEnable_histogram()) {
            s.switchHistogram();
        }
        if (s.isParameterPanelDisplayed() != h.isDisplay_parameters()) {
            s.switchParameterPanel();
        }
        if (s.isToolbarDisplayed() != h.isDisplay_toolbar()) {
            s.switchToolbar();
        }
        // These two have direct setters and need no comparison.
        s.setMapPanelExpanded(h.isExpand_map());
        s.setDetailPanelMinimized(h.isMinimize_details());
        s.setNumeratorCode(h.getIndicator_numerator());
        s.setDenominatorCode(h.getIndicator_denominator());
        s.setStudyAreaCode(h.getStudy_area());
        // The zoning is passed both as its rank, from zoningIndex, and as its code.
        s.setElementaryZoning(zoningIndex(h.getElementary_zoning()), h.getElementary_zoning(), null);
        if (s.isHypersmoothMode()) {
            HSSettings hs = HSSettings.getInstance();
            // A null section in the file leaves the matching HSSettings values as they are.
            if (h.getGeoserver() != null) {
                hs.setSpatialSoapserverUrl(h.getGeoserver().getServer_url());
                hs.setSSLactivated(h.getGeoserver().isSsl_activated());
                hs.setSpatialSSLKeystorePath(h.getGeoserver().getKeystore_path());
                hs.setSpatialSSLKeystorePasswd(h.getGeoserver().getKeystore_password());
            }
            if (h.getSpatial_parameters() != null) {
                hs.setSpatialFunctionIndex(h.getSpatial_parameters().getFunction_idx());
                hs.setSpatialResolutionIndex(h.getSpatial_parameters().getResolution());
                hs.setSpatialSpanValue(h.getSpatial_parameters().getSpan());
            }
            Area a = h.getSelected_area();
            if (a != null) {
                hs.setSelectionWidth(a.getOriginal_width());
                hs.setSelectionHeight(a.getOriginal_height());
                hs.setSpatialSelection_latitude_A(a.getLatitude_A());
                hs.setSpatialSelection_longitude_A(a.getLongitude_A());
                hs.setSpatialSelection_latitude_B(a.getLatitude_B());
                hs.setSpatialSelection_longitude_B(a.getLongitude_B());
                // the corners the selection and the rasters are drawn at
                hs.setSelectionTopLeftCornerLatitude(Math.max(a.getLatitude_A(), a.getLatitude_B()));
                hs.setSelectionTopLeftCornerLongitude(Math.min(a.getLongitude_A(), a.getLongitude_B()));
                hs.setSelectionBottomRightCornerLatitude(Math.min(a.getLatitude_A(), a.getLatitude_B()));
                hs.setSelectionBottomRightCornerLongitude(Math.max(a.getLongitude_A(), a.getLongitude_B()));
            }
            // A code not found among the current stocks, or an empty list, leaves the stored rank
            // unchanged.
            List<String> stocks = stockIDs();
            if (stocks.contains(h.getIndicator_numerator())) {
                hs.setSpatialIndicatorNumeratorIndex(stocks.indexOf(h.getIndicator_numerator()));
            }
            if (stocks.contains(h.getIndicator_denominator())) {
                hs.setSpatialIndicatorDenominatorIndex(stocks.indexOf(h.getIndicator_denominator()));
            }
        }
        // A raw list whose entries are cast to Map. When it is null, no map settings change.
        List maps = h.getMaps();
        for (int i = 0; maps != null && i < maps.size(); i++) {
            Map m = (Map) maps.get(i);
            // Entries with an index outside 0 to MAP_COUNT-1 are skipped; maps absent from the
            // file keep their present settings.
            if (m.getMap_index() >= 0 && m.getMap_index() < Settings.MAP_COUNT) {
                daldeto.hyperatlas.config.Map target = s.getMap(m.getMap_index());
                target.setColorHue(m.getColor());
                target.setClassesNb(m.getClass_number());
                target.setArithmetic(m.isIs_arithmetic());
                target.setColorReversed(m.isPaletts_reversed());
            }
        }
    }

    /** The loaded input's stock codes in the data's order, whose rank HSSettings keeps; none when unknown. */
    private static List<String> stockIDs() {
        // Any exception, such as no loaded input or an unknown project, yields an empty list.
        // fromSettings then saves null codes, and apply keeps the current ranks.
        try {
            return Arrays.asList(Settings.getInput().getStockIDs(Settings.getInstance().getProjectID()));
        } catch (Exception e) {
            _log.debug("No stocks");
            return new ArrayList<String>();
        }
    }

    /** The rank of the zoning in the loaded input's sorted zonings; the present index when unknown. */
    private static int zoningIndex(String code) {
        try {
            // Position of the code in the sorted list: with [Z1, Z2, Z3], code Z2 gives 1. indexOf
            // returns -1 for an unknown code, which falls through.
            int i = Arrays.asList(Settings.getInput().getSortedZonningIDs(Settings.getInstance().getProjectID())).indexOf(code);
            if (i >= 0) {
                return i;
            }
        } catch (Exception e) {
            _log.debug("No zoning rank for " + code);
        }
        // For an unknown code or a failed lookup the present rank is kept, so setElementaryZoning
        // receives the old rank paired with the new code.
        return Settings.getInstance().getElementaryZoningIndex();
    }
}
