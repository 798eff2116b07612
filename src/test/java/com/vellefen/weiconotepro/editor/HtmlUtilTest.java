/*
 * Unit checks of HtmlUtil's share-code matching and of its HTML conversion in both directions, run
 * under Robolectric for the Android text classes.
 */
package com.vellefen.weiconotepro.editor;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules of HtmlUtil that the editor jobs do not reach on their way. */
@RunWith(RobolectricTestRunner.class)
public class HtmlUtilTest {

    @Test
    public void shareCodeIsFoundInTheSharedTextOrItsLinkOnly() {
        // A code is taken from a link that ends in exactly six characters; seven characters, or a
        // bare code inside other text, give null.
        assertEquals("AB12CD", HtmlUtil.checkArticleCode("看看 http://notes.example/code/AB12CD"));
        assertNull(HtmlUtil.checkArticleCode("http://notes.example/code/AB12CDE"));
        assertNull(HtmlUtil.checkArticleCode("今天吃了AB12CD"));
        // checkImport accepts six characters on their own or a host with a path, and rejects seven
        // characters.
        assertTrue(HtmlUtil.checkImport("ab12cd"));
        assertTrue(HtmlUtil.checkImport("example.com/a"));
        assertFalse(HtmlUtil.checkImport("ab12cde"));
    }

    @Test
    public void touchingLinksStayApartAndTextIsEscapedBothWays() {
        // Two links touching at offset 2 must come out as two separate anchors, and "<" and "&" in
        // the text are written as entities.
        SpannableStringBuilder text = new SpannableStringBuilder("a<b&c");
        text.setSpan(new MyUrlSpan("http://x.com/1", "a<"), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new MyUrlSpan("http://x.com/2", "b&"), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String html = HtmlUtil.toHtml(text);
        assertEquals("<a href=\"http://x.com/1\">a&lt;</a><a href=\"http://x.com/2\">b&amp;</a>c", html);

        // Reading the HTML back restores the raw characters and both link spans.
        Spanned back = HtmlUtil.fromHtml(html);
        assertEquals("a<b&c", back.toString());
        assertEquals(2, back.getSpans(0, back.length(), MyUrlSpan.class).length);
        // a line break inside a stored block must not split it when loaded
        assertEquals("one two", HtmlUtil.fromHtml("<p>one<br>two</p>").toString());
    }
}
