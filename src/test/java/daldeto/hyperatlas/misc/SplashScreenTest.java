/*
 * Drives the waiting-screen singleton. getInstance with arguments creates it, and getInstance
 * without arguments returns it until it closes.
 */
package daldeto.hyperatlas.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hypersmooth.event.HSGlobalEvent;

import org.junit.Test;

/** The waiting screen counts the finished tasks and closes when they are all done or on 30009. */
public class SplashScreenTest {

    @Test
    public void theWaitingScreenClosesWhenItsTasksAreDone() {
        SplashScreen waiting = SplashScreen.getInstance("/icons/sablier-2.png", "Computing", 3);
        assertSame(waiting, SplashScreen.getInstance());
        // setProgressValue adds to the count rather than replacing it: two calls with 1 give 2.
        waiting.setProgressValue(1);
        waiting.setProgressValue(1);
        assertEquals(2, waiting.getProgressValue());
        assertSame(waiting, SplashScreen.getInstance());
        waiting.setProgressValue(1);
        // The third finished task of three closes the screen, and getInstance then returns null.
        assertNull(SplashScreen.getInstance());

        SplashScreen.getInstance("/icons/sablier-2.png", "Computing", 3);
        Dispatcher.getInstance().dispatchEvent(new HSGlobalEvent(30009));
        assertNull(SplashScreen.getInstance());
    }
}
