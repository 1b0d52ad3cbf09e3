package daldeto.hypersmooth.io;

import geoclient.HypersmoothService;

/**
 * The request of a potential grid: the area between the points A and B (latitude, longitude in
 * degrees), the resolutions, the smoothing function and its span, the stock (data set) and
 * whether the grid is the numerator or the denominator of the map.
 */
public class ComputePotentialGrid extends SoapRequest {

    public ComputePotentialGrid() {
        super("computePotentialGridPasserelle");
    }

    /**
     * Asks the service for the grid; the answer is a float[].
     */
    public Object invoke(HypersmoothService service) throws Exception {
        float[] bornes = { getFloat("latitude_A"), getFloat("longitude_A"), getFloat("latitude_B"), getFloat("longitude_B") };
        return service.computePotentialGrid(bornes, getInt("resolution_longitude"), getInt("resolution_latitude"),
                getInt("dataSetId"), getInt("functionId"), getInt("span"));
    }

    private float getFloat(String name) {
        Object v = getParamValueList().get(name);
        return v == null ? 0 : ((Float) v).floatValue();
    }

    private int getInt(String name) {
        Object v = getParamValueList().get(name);
        return v == null ? 0 : ((Integer) v).intValue();
    }

    public void set_latitude_A(float value) {
        getParamValueList().put("latitude_A", Float.valueOf(value));
    }

    public void set_longitude_A(float value) {
        getParamValueList().put("longitude_A", Float.valueOf(value));
    }

    public void set_latitude_B(float value) {
        getParamValueList().put("latitude_B", Float.valueOf(value));
    }

    public void set_longitude_B(float value) {
        getParamValueList().put("longitude_B", Float.valueOf(value));
    }

    public void set_functionId(int value) {
        getParamValueList().put("functionId", Integer.valueOf(value));
    }

    public void set_resolution_latitude(int value) {
        getParamValueList().put("resolution_latitude", Integer.valueOf(value));
    }

    public void set_resolution_longitude(int value) {
        getParamValueList().put("resolution_longitude", Integer.valueOf(value));
    }

    public void set_span(int value) {
        getParamValueList().put("span", Integer.valueOf(value));
    }

    public void set_dataSetId(int value) {
        getParamValueList().put("dataSetId", Integer.valueOf(value));
    }

    public void set_isNumerator(boolean value) {
        getParamValueList().put("isNumerator", Boolean.valueOf(value));
    }

    public boolean is_isNumerator() {
        return Boolean.TRUE.equals(getParamValueList().get("isNumerator"));
    }
}
