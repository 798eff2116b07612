package com.vellefen.weiconotepro.editor;

import android.text.Editable;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;

/**
 * Removes an inline style from a range of text. A span reaching outside the range is cut, so the
 * parts outside keep the style: bold 0–10 with the range 3–6 leaves bold 0–3 and 6–10.
 */
public class StyleSpanRemover {

    /**
     * Removes StyleSpans of the given Typeface style (Typeface.BOLD or Typeface.ITALIC) in [start, end).
     */
    public void removeStyle(Editable text, int start, int end, int typefaceStyle) {
        for (StyleSpan span : text.getSpans(start, end, StyleSpan.class)) {
            if (span.getStyle() != typefaceStyle) {
                continue;
            }
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            if (spanStart < start) {
                text.setSpan(new StyleSpan(typefaceStyle), spanStart, start, flags);
            }
            if (end < spanEnd) {
                text.setSpan(new StyleSpan(typefaceStyle), end, spanEnd, flags);
            }
        }
    }

    /**
     * Removes spans of the given class (which needs a no-arg constructor, e.g. StrikethroughSpan)
     * in [start, end).
     */
    public void removeOne(Editable text, int start, int end, Class<? extends CharacterStyle> spanClass) {
        for (CharacterStyle span : text.getSpans(start, end, spanClass)) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            if (spanStart < start) {
                text.setSpan(newSpan(spanClass), spanStart, start, flags);
            }
            if (end < spanEnd) {
                text.setSpan(newSpan(spanClass), end, spanEnd, flags);
            }
        }
    }

    private static CharacterStyle newSpan(Class<? extends CharacterStyle> spanClass) {
        try {
            return spanClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("no public no-arg constructor: " + spanClass, e);
        }
    }
}
