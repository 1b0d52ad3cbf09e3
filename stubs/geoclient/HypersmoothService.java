package geoclient;

/**
 * Stands in for the client interface of the HyperSmooth computing server, which cannot be had.
 * daldeto.hypersmooth.io.HypersmoothServiceImpl implements it against the stand-in server
 * (geoclient.PotentialServer).
 */
public interface HypersmoothService {

    /**
     * The potential grid of a data set over an area.
     * @param bornes the bounds {latitude A, longitude A, latitude B, longitude B}, in degrees
     * @param resX the number of cells along the longitudes
     * @param resY the number of cells along the latitudes
     * @param dataSetId the index of the stock in the data's stock list
     * @param functionId the smoothing function (0 gaussian, 1 exponential, 2 disc)
     * @param span the span of the function, in km
     * @return resX*resY values, row after row from the southern row up, each row west to east
     */
    float[] computePotentialGrid(float[] bornes, int resX, int resY, int dataSetId, int functionId, int span) throws Exception;

}
