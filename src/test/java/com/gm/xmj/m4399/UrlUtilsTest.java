/*
 * Pins UrlUtils. URLRequest maps each query pair, giving a bare key "" and reading "c=x=y" as c=x.
 * UrlPage returns the lower-cased part before '?', or null when there is none.
 */
package com.gm.xmj.m4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Map;

public class UrlUtilsTest {

    @Test
    public void queryBecomesMapAndPageIsThePartBefore() {
        assertEquals(Map.of("a", "1", "b", "", "c", "x"), UrlUtils.URLRequest(" h?a=1&b&c=x=y"));
        assertTrue(UrlUtils.URLRequest("https://game.example/index.html").isEmpty());
        assertEquals("https://game.example/index.html", UrlUtils.UrlPage("HTTPS://Game.example/index.html?a=1"));
        assertNull(UrlUtils.UrlPage("https://game.example/index.html"));
    }
}
