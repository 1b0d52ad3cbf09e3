/*
 * Runs a fixed list of server requests in order on a daemon thread that the constructor starts, so
 * the caller never waits for the server. For each request the thread records the send time, calls
 * invoke with the HypersmoothServiceImpl instance, and records the return time. It then waits on
 * invokeAndWait until the Swing thread has told every listener. So request n+1 is not sent before
 * the listeners have handled request n. The volatile cancelled flag is the only state the two
 * threads share; it is checked before each request and again on the Swing thread.
 */
package daldeto.hypersmooth.io;

import daldeto.hyperatlas.misc.HCLoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Sends requests to the computing server, one after the other, on its own thread, which starts
 * as soon as the task is made. Each listener is told of each answer (notifyTaskCompletion) or
 * failure (notifyTaskError) on the Swing thread. Once cancelled, the task sends nothing more and
 * tells nothing more.
 */
public class SubmitGeoserverRequestTask {

    private final List requests;

    private final List listeners;

    private volatile boolean cancelled = false;

    static Logger _log = HCLoggerFactory.getInstance().getLogger(SubmitGeoserverRequestTask.class.getName());

    public SubmitGeoserverRequestTask(List requests, List listeners) {
        // Both lists are copied, so changes the caller makes to its own lists later do not reach
        // the running thread.
        this.requests = new ArrayList(requests);
        this.listeners = new ArrayList(listeners);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                submit();
            }
        }, "SubmitGeoserverRequestTask");
        // As a daemon, the thread does not keep the JVM alive while requests are still pending.
        thread.setDaemon(true);
        thread.start();
    }

    public void cancelTask() {
        cancelled = true;
    }

    private void submit() {
        Iterator iter = requests.iterator();
        // Cancelling does not interrupt a request already inside invoke; it stops the loop before
        // the next one.
        while (iter.hasNext() && !cancelled) {
            final SoapRequest req = (SoapRequest) iter.next();
            Object result = null;
            Exception error = null;
            req.setInvokeTimeMilliSec(System.currentTimeMillis());
            try {
                result = req.invoke(HypersmoothServiceImpl.getInstance());
            } catch (Exception e) {
                _log.warn("request " + req + " failed: " + e);
                // A failed request is still timed and reported to the listeners, and the loop goes
                // on to the next request.
                error = e;
            }
            req.setReturnTimeMilliSec(System.currentTimeMillis());
            final Object answer = result;
            final Exception failure = error;
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        // Cancellation can land while the request was in flight, so it is checked
                        // again here to keep the promise that nothing is told after cancelTask.
                        if (cancelled)
                            return;
                        Iterator it = listeners.iterator();
                        while (it.hasNext()) {
                            TaskCompletionListener listener = (TaskCompletionListener) it.next();
                            if (failure == null)
                                listener.notifyTaskCompletion(req, answer);
                            else
                                listener.notifyTaskError(req, failure);
                        }
                    }
                });
            } catch (Exception e) {
                // A listener that throws ends the notification of that request, so the listeners
                // after it are not told; the loop still continues.
                _log.error("could not tell the listeners of " + req, e);
            }
        }
    }
}
