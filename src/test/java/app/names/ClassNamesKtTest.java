/*
 * Checks afterLastDot: text after the final dot, whole string without dot, empty after trailing
 * dot.
 */
package app.names;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ClassNamesKtTest {

    @Test
    public void afterLastDotGivesThePartAfterTheLastDot() {
        assertEquals("C", ClassNamesKt.afterLastDot("a.b.C"));
        assertEquals("abc", ClassNamesKt.afterLastDot("abc"));
        assertEquals("", ClassNamesKt.afterLastDot("a."));
    }
}
