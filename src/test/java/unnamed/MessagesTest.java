/*
 * Checks Messages.get against the bundled messages.txt: without arguments the text comes back as
 * is, and placeholders are filled only up to the arguments given.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MessagesTest {
    @Test
    public void entriesAreFormattedWithTheirArguments() {
        assertEquals("1", Messages.get(4, null));
        assertEquals("Version {0}", Messages.get(60, null));
        assertEquals("Version 2.1", Messages.get(60, new String[] {"2.1"}));
        // Four arguments fill {0} to {3} in order.
        assertEquals("a accelerate, b brake, c left, d right",
                Messages.get(107, new String[] {"a", "b", "c", "d"}));
        // a placeholder past the arguments given stays as it is
        assertEquals("Top 4 on {1} tracks opens a new class", Messages.get(108, new String[] {"4"}));
    }
}
