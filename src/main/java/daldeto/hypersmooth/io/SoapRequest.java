package daldeto.hypersmooth.io;

import geoclient.HypersmoothService;

import java.util.LinkedHashMap;

/**
 * A request to the computing server: the name of the server method, its parameters by name, and
 * the times at which it was sent and answered. Two requests are equal when they name the same
 * method with the same parameters, whatever their times.
 */
public abstract class SoapRequest {

    private final String methodeName;

    private final LinkedHashMap paramValueList = new LinkedHashMap();

    private long invokeTimeMilliSec;

    private long returnTimeMilliSec;

    protected SoapRequest(String methodeName) {
        this.methodeName = methodeName;
    }

    /**
     * Sends the request through the service and returns its answer.
     */
    public abstract Object invoke(HypersmoothService service) throws Exception;

    public String getMethodeName() {
        return methodeName;
    }

    public LinkedHashMap getParamValueList() {
        return paramValueList;
    }

    public long getInvokeTimeMilliSec() {
        return invokeTimeMilliSec;
    }

    public void setInvokeTimeMilliSec(long invokeTimeMilliSec) {
        this.invokeTimeMilliSec = invokeTimeMilliSec;
    }

    public long getReturnTimeMilliSec() {
        return returnTimeMilliSec;
    }

    public void setReturnTimeMilliSec(long returnTimeMilliSec) {
        this.returnTimeMilliSec = returnTimeMilliSec;
    }

    public boolean equals(Object o) {
        if (!(o instanceof SoapRequest))
            return false;
        SoapRequest other = (SoapRequest) o;
        return methodeName.equals(other.methodeName) && paramValueList.equals(other.paramValueList);
    }

    public int hashCode() {
        return methodeName.hashCode() * 31 + paramValueList.hashCode();
    }

    public String toString() {
        return methodeName + paramValueList;
    }
}
