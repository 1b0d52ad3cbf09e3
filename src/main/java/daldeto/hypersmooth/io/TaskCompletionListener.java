package daldeto.hypersmooth.io;

/**
 * Told by a SubmitGeoserverRequestTask of the answer or of the failure of each of its requests.
 */
public interface TaskCompletionListener {

    void notifyTaskCompletion(SoapRequest req, Object result);

    void notifyTaskError(SoapRequest req, Exception e);
}
