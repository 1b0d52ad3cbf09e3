package geoclient;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import daldeto.data.FileAccessData;
import daldeto.data.GeographicalElement;
import daldeto.data.InvalidStockException;
import daldeto.data.Unit;
import daldeto.hypersmooth.misc.ProjectionsCoord;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the HyperSmooth computing server, which cannot be had. It listens on 127.0.0.1
 * at the port given first on its command line and computes the potential grids of the .hyp data
 * file given second, read through the program's own reader (daldeto.data.FileAccessData).
 * <p>
 * Protocol (what daldeto.hypersmooth.io.HypersmoothServiceImpl sends): GET /alive answers 200;
 * GET /grid?latA=&amp;lonA=&amp;latB=&amp;lonB=&amp;resX=&amp;resY=&amp;dataSet=&amp;function=&amp;span=
 * answers an int count then the grid's floats (big-endian), or 400 with the reason as text.
 * <p>
 * The grid has resX x resY cells whose centres are evenly spaced in map coordinates (ProjectionsCoord,
 * northing and easting in metres) between the projections of the two requested corners, as the
 * program draws it: row after row from the southern row up, each row from west to east. The value
 * of a cell is the sum over the elementary units (those with no lower unit) of stock value x
 * f(d / span), where d is the distance in km between the cell centre and the unit's centroid,
 * span is in km, the stock is the dataSet-th of the data's stock list, and
 * f is chosen by function: 0 gaussian exp(-x*x), 1 exponential exp(-x), 2 disc (1 if x &lt;= 1,
 * else 0).
 */
public class PotentialServer {

    /** centroid northing, easting (metres) of each elementary unit */
    private final double[][] centroids;

    /** values[stock][unit] */
    private final float[][] values;

    public PotentialServer(String hypFile) throws Exception {
        FileAccessData.readData(hypFile);
        String[] stocks = GeographicalElement.getStockCode();
        List units = new ArrayList();
        Enumeration e = Unit.getAllUnit().elements();
        while (e.hasMoreElements()) {
            Unit unit = (Unit) e.nextElement();
            if (unit.getAllUnitInf().isEmpty())
                units.add(unit);
        }
        centroids = new double[units.size()][];
        values = new float[stocks.length][units.size()];
        for (int u = 0; u < units.size(); u++) {
            Unit unit = (Unit) units.get(u);
            Point c = unit.getCentroid();
            centroids[u] = new double[] { c.x, c.y };
            for (int s = 0; s < stocks.length; s++) {
                try {
                    values[s][u] = unit.getStock(stocks[s]);
                } catch (InvalidStockException noValue) {
                    values[s][u] = 0; // a unit with no value adds nothing
                }
            }
        }
    }

    /**
     * The potential grid; see the class comment.
     */
    public float[] computeGrid(float latA, float lonA, float latB, float lonB, int resX, int resY,
            int dataSet, int function, int span) {
        if (dataSet < 0 || dataSet >= values.length)
            throw new IllegalArgumentException("no stock " + dataSet);
        if (function < 0 || function > 2)
            throw new IllegalArgumentException("no function " + function);
        if (resX <= 0 || resY <= 0 || span <= 0)
            throw new IllegalArgumentException("resolutions and span must be positive");
        ProjectionsCoord projection = new ProjectionsCoord();
        double[] a = projection.computeCartCoord(latA, lonA), b = projection.computeCartCoord(latB, lonB);
        double northMin = Math.min(a[0], b[0]), northStep = Math.abs(b[0] - a[0]) / resY;
        double eastMin = Math.min(a[1], b[1]), eastStep = Math.abs(b[1] - a[1]) / resX;
        float[] grid = new float[resX * resY];
        for (int row = 0; row < resY; row++) {
            for (int col = 0; col < resX; col++) {
                double[] cell = { northMin + (row + 0.5) * northStep, eastMin + (col + 0.5) * eastStep };
                double sum = 0;
                for (int u = 0; u < centroids.length; u++) {
                    double x = Math.hypot(cell[0] - centroids[u][0], cell[1] - centroids[u][1]) / 1000 / span;
                    double f = function == 0 ? Math.exp(-x * x) : function == 1 ? Math.exp(-x) : (x <= 1 ? 1 : 0);
                    sum += values[dataSet][u] * f;
                }
                grid[row * resX + col] = (float) sum;
            }
        }
        return grid;
    }

    /**
     * Serves the grids of the data file on 127.0.0.1 at the port (0 takes a free one).
     */
    public static HttpServer start(int port, String hypFile) throws Exception {
        final PotentialServer potentials = new PotentialServer(hypFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/alive", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                reply(ex, 200, "HyperSmooth computing stand-in".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/grid", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                byte[] body;
                try {
                    Map p = query(ex.getRequestURI().getRawQuery());
                    float[] grid = potentials.computeGrid(floatParam(p, "latA"), floatParam(p, "lonA"), floatParam(p, "latB"), floatParam(p, "lonB"),
                            intParam(p, "resX"), intParam(p, "resY"), intParam(p, "dataSet"), intParam(p, "function"), intParam(p, "span"));
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream(4 + grid.length * 4);
                    DataOutputStream out = new DataOutputStream(bytes);
                    out.writeInt(grid.length);
                    for (int k = 0; k < grid.length; k++)
                        out.writeFloat(grid[k]);
                    body = bytes.toByteArray();
                } catch (RuntimeException e) {
                    reply(ex, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                reply(ex, 200, body);
            }
        });
        server.start();
        return server;
    }

    private static Map query(String raw) {
        Map p = new HashMap();
        if (raw != null) {
            String[] pairs = raw.split("&");
            for (int k = 0; k < pairs.length; k++) {
                int eq = pairs[k].indexOf('=');
                if (eq > 0)
                    p.put(pairs[k].substring(0, eq), URLDecoder.decode(pairs[k].substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static float floatParam(Map p, String name) {
        if (!p.containsKey(name))
            throw new IllegalArgumentException("missing " + name);
        return Float.parseFloat((String) p.get(name));
    }

    private static int intParam(Map p, String name) {
        if (!p.containsKey(name))
            throw new IllegalArgumentException("missing " + name);
        return Integer.parseInt((String) p.get(name));
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * PotentialServer &lt;port&gt; &lt;data file.hyp&gt;
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: PotentialServer <port> <data file.hyp>");
            System.exit(1);
        }
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("HyperSmooth computing stand-in on http://127.0.0.1:" + args[0] + " for " + args[1]);
    }
}
