package daldeto.hypersmooth.io;

import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hypersmooth.config.HSSettings;
import geoclient.HypersmoothService;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.log4j.Logger;

/**
 * The client of the computing server whose URL (and SSL keystore) HSSettings holds. It speaks
 * plain HTTP: GET &lt;url&gt;/alive answers 200 when the server runs; GET &lt;url&gt;/grid with
 * the query parameters latA, lonA, latB, lonB, resX, resY, dataSet, function and span answers
 * the grid as an int count followed by that many floats (big-endian), or an error status with
 * the reason as text.
 */
public class HypersmoothServiceImpl implements HypersmoothService {

    private static HypersmoothServiceImpl _instance = null;

    private static final int TIMEOUT_MILLISEC = 5000;

    static Logger _log = HCLoggerFactory.getInstance().getLogger(HypersmoothServiceImpl.class.getName());

    private HypersmoothServiceImpl() {
    }

    public static synchronized HypersmoothServiceImpl getInstance() {
        if (_instance == null)
            _instance = new HypersmoothServiceImpl();
        return _instance;
    }

    public float[] computePotentialGrid(float[] bornes, int resX, int resY, int dataSetId, int functionId, int span) throws Exception {
        HSSettings settings = HSSettings.getInstance();
        String query = "/grid?latA=" + bornes[0] + "&lonA=" + bornes[1] + "&latB=" + bornes[2] + "&lonB=" + bornes[3]
                + "&resX=" + resX + "&resY=" + resY + "&dataSet=" + dataSetId + "&function=" + functionId + "&span=" + span;
        HttpURLConnection con = open(settings.getSpatialSoapserverUrl(), query, settings.isSSLactivated(),
                settings.getSpatialSSLKeystorePath(), settings.getSpatialSSLKeystorePasswd());
        con.setReadTimeout(0);
        try {
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                InputStream err = con.getErrorStream();
                String reason = err == null ? con.getResponseMessage() : new String(err.readAllBytes(), StandardCharsets.UTF_8);
                throw new IOException(reason);
            }
            DataInputStream in = new DataInputStream(new BufferedInputStream(con.getInputStream()));
            float[] grid = new float[in.readInt()];
            for (int i = 0; i < grid.length; i++)
                grid[i] = in.readFloat();
            in.close();
            return grid;
        } finally {
            con.disconnect();
        }
    }

    /**
     * Asks the server at the URL whether it runs. A malformed URL or an unreadable keystore
     * throws; a server that does not answer gives false.
     */
    public boolean isServerAlive(String url, boolean ssl, String keystorePath, String keystorePasswd) throws Exception {
        HttpURLConnection con = open(url, "/alive", ssl, keystorePath, keystorePasswd);
        try {
            return con.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            _log.warn("no server at " + url + ": " + e);
            return false;
        } finally {
            con.disconnect();
        }
    }

    private HttpURLConnection open(String url, String path, boolean ssl, String keystorePath, String keystorePasswd) throws Exception {
        String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
        con.setConnectTimeout(TIMEOUT_MILLISEC);
        con.setReadTimeout(TIMEOUT_MILLISEC);
        if (ssl && con instanceof HttpsURLConnection) {
            // the keystore holds the certificates the server is trusted with
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            FileInputStream in = new FileInputStream(keystorePath);
            keyStore.load(in, keystorePasswd.toCharArray());
            in.close();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            ((HttpsURLConnection) con).setSSLSocketFactory(context.getSocketFactory());
        }
        return con;
    }
}
