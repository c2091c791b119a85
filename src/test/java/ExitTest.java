/*
 * From the intro banner, Select opens the menu, Up wraps to its last item, and Select there must
 * end the MIDlet. This is seen as the emulator no longer reporting this game as its current
 * MIDlet.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertNotSame;

public class ExitTest {

    @Test
    public void exitFromTheMenuEndsTheMidlet() {
        FeetandFalling midlet = Phone.start();
        Phone.press(Phone.SELECT);
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
