package com.vellefen.weiconotepro.editor;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts the inline styles of one text block to HTML and back, and checks links and share codes.
 * The HTML holds only inline tags (a, font, b, i, strike); the block tag is added by DraftBody.
 */
public final class HtmlUtil {

    /**
     * A share code: six letters or digits.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("[0-9A-Za-z]{6}");
    /**
     * The code inside the key emoji of the shared text, e.g. "🔑AB12CD🔑".
     */
    private static final Pattern CODE_IN_KEYS = Pattern.compile("\uD83D\uDD11\\s*([0-9A-Za-z]{6})\\s*\uD83D\uDD11");
    /**
     * The code at the end of the shared link, e.g. ".../code/AB12CD".
     */
    private static final Pattern CODE_IN_URL = Pattern.compile("/code/([0-9A-Za-z]{6})(?![0-9A-Za-z])");

    private HtmlUtil() {
    }

    /**
     * True for a web address with or without its scheme, e.g. "example.com/a" or "http://example.com".
     */
    public static boolean checkLink(String link) {
        return link != null && Patterns.WEB_URL.matcher(link).matches();
    }

    /**
     * True for a 6-character share code or a web address.
     */
    public static boolean checkImport(String text) {
        return text != null && (CODE_PATTERN.matcher(text).matches() || checkLink(text));
    }

    /**
     * Finds the share code in a text such as the one EditorActivity copies after sharing. Returns
     * null when there is none.
     */
    public static String checkArticleCode(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = CODE_IN_KEYS.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }
        matcher = CODE_IN_URL.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * Styles of the selected text. A collapsed selection looks at the character after the caret, or
     * the last one at the end of the text, the same character EditorActivity.addLink reads. Bold,
     * italic, strike and color count only when they cover the whole range; a link counts when one
     * touches it.
     */
    public static StyleStatus getSelectedStyle(RicherEditText edit) {
        StyleStatus status = new StyleStatus();
        if (edit == null) {
            return status;
        }
        Spanned text = edit.getText();
        int start = Math.min(edit.getSelectionStart(), edit.getSelectionEnd());
        int end = Math.max(edit.getSelectionStart(), edit.getSelectionEnd());
        if (start < 0 || text.length() == 0) {
            return status;
        }
        if (start == end) {
            if (start >= text.length()) {
                start = text.length() - 1;
            }
            end = start + 1;
        }
        List<int[]> bold = new ArrayList<>();
        List<int[]> italic = new ArrayList<>();
        for (StyleSpan span : text.getSpans(start, end, StyleSpan.class)) {
            int[] range = {text.getSpanStart(span), text.getSpanEnd(span)};
            if ((span.getStyle() & Typeface.BOLD) != 0) {
                bold.add(range);
            }
            if ((span.getStyle() & Typeface.ITALIC) != 0) {
                italic.add(range);
            }
        }
        status.setBold(covers(bold, start, end));
        status.setItalic(covers(italic, start, end));
        status.setStrike(covers(ranges(text, text.getSpans(start, end, StrikethroughSpan.class)), start, end));
        status.setLink(text.getSpans(start, end, MyUrlSpan.class).length > 0);

        ForegroundColorSpan[] colorSpans = text.getSpans(start, end, ForegroundColorSpan.class);
        for (ForegroundColorSpan candidate : colorSpans) {
            List<int[]> sameColor = new ArrayList<>();
            for (ForegroundColorSpan span : colorSpans) {
                if (span.getForegroundColor() == candidate.getForegroundColor()) {
                    sameColor.add(new int[]{text.getSpanStart(span), text.getSpanEnd(span)});
                }
            }
            if (covers(sameColor, start, end)) {
                status.setColor(candidate.getForegroundColor());
                break;
            }
        }
        return status;
    }

    private static List<int[]> ranges(Spanned text, Object[] spans) {
        List<int[]> result = new ArrayList<>();
        for (Object span : spans) {
            result.add(new int[]{text.getSpanStart(span), text.getSpanEnd(span)});
        }
        return result;
    }

    /**
     * Whether the ranges together cover every character of [start, end).
     */
    private static boolean covers(List<int[]> ranges, int start, int end) {
        int pos = start;
        boolean moved = true;
        while (pos < end && moved) {
            moved = false;
            for (int[] range : ranges) {
                if (range[0] <= pos && range[1] > pos) {
                    pos = range[1];
                    moved = true;
                }
            }
        }
        return pos >= end;
    }

    /**
     * Inline HTML of one block, e.g. "a<b>bc</b>" or "<a href=\"http://x.com\">x</a>". Tags nest in
     * the order a, font, b, i, strike. Spaces that HTML would collapse are written as &amp;nbsp;.
     */
    public static String toHtml(Spanned text) {
        StringBuilder out = new StringBuilder();
        if (text == null) {
            return "";
        }
        List<String[]> open = new ArrayList<>();
        int len = text.length();
        int next;
        for (int i = 0; i < len; i = next) {
            next = text.nextSpanTransition(i, len, Object.class);
            List<String[]> tags = tagsAt(text, i, next);
            // Keep the tags both segments share (from the outside in), close the rest, open the new.
            int same = 0;
            while (same < open.size() && same < tags.size()
                    && open.get(same)[2].equals(tags.get(same)[2])) {
                same++;
            }
            for (int k = open.size() - 1; k >= same; k--) {
                out.append("</").append(open.get(k)[0]).append('>');
                open.remove(k);
            }
            for (int k = same; k < tags.size(); k++) {
                out.append(tags.get(k)[1]);
                open.add(tags.get(k));
            }
            appendEscaped(out, text, i, next);
        }
        for (int k = open.size() - 1; k >= 0; k--) {
            out.append("</").append(open.get(k)[0]).append('>');
        }
        return out.toString();
    }

    /**
     * Tags for [start, end), outermost first, as {name, opening tag, key}. Segments keep a tag open
     * while the key matches; a link's key includes its span, so two touching links stay apart.
     */
    private static List<String[]> tagsAt(Spanned text, int start, int end) {
        List<String[]> tags = new ArrayList<>();
        List<MyUrlSpan> links = spans(text, start, end, MyUrlSpan.class);
        if (links.size() > 0) {
            String url = links.get(0).getURL() == null ? "" : links.get(0).getURL();
            StringBuilder a = new StringBuilder("<a href=\"");
            appendEscaped(a, url, 0, url.length());
            a.append("\">");
            tags.add(new String[]{"a", a.toString(), a + "@" + System.identityHashCode(links.get(0))});
        }
        List<ForegroundColorSpan> colors = spans(text, start, end, ForegroundColorSpan.class);
        if (colors.size() > 0) {
            // The span set last wins, as it does on screen.
            int color = colors.get(colors.size() - 1).getForegroundColor();
            String font = String.format("<font color=\"#%06x\">", color & 0xFFFFFF);
            tags.add(new String[]{"font", font, font});
        }
        boolean bold = false;
        boolean italic = false;
        for (StyleSpan span : spans(text, start, end, StyleSpan.class)) {
            bold |= (span.getStyle() & Typeface.BOLD) != 0;
            italic |= (span.getStyle() & Typeface.ITALIC) != 0;
        }
        if (bold) {
            tags.add(new String[]{"b", "<b>", "<b>"});
        }
        if (italic) {
            tags.add(new String[]{"i", "<i>", "<i>"});
        }
        if (spans(text, start, end, StrikethroughSpan.class).size() > 0) {
            tags.add(new String[]{"strike", "<strike>", "<strike>"});
        }
        return tags;
    }

    /**
     * Spans of the class over [start, end), leaving out empty ones.
     */
    private static <T> List<T> spans(Spanned text, int start, int end, Class<T> kind) {
        List<T> result = new ArrayList<>();
        for (T span : text.getSpans(start, end, kind)) {
            if (text.getSpanStart(span) < text.getSpanEnd(span)) {
                result.add(span);
            }
        }
        return result;
    }

    private static void appendEscaped(StringBuilder out, CharSequence text, int start, int end) {
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '&') {
                out.append("&amp;");
            } else if (c == '"') {
                out.append("&quot;");
            } else if (c == '\u00a0') {
                out.append("&nbsp;");
            } else if (c == ' ' || c == '\n') {
                // HTML keeps one space of a run and drops a leading one.
                char prev = i == 0 ? '\n' : text.charAt(i - 1);
                if (prev == ' ' || prev == '\n' || prev == '\u00a0') {
                    out.append("&nbsp;");
                } else {
                    out.append(' ');
                }
            } else {
                out.append(c);
            }
        }
    }

    /**
     * Styled text of one block from its inline HTML. Links come back as MyUrlSpan; line breaks
     * (from br or block tags) become spaces and outer ones are dropped, because the editor splits a
     * block at every newline.
     */
    public static Spanned fromHtml(String html) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html));
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            if (span instanceof MyUrlSpan) {
                continue;
            }
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new MyUrlSpan(span.getURL(), text.subSequence(start, end).toString()), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text.delete(text.length() - 1, text.length());
        }
        while (text.length() > 0 && text.charAt(0) == '\n') {
            text.delete(0, 1);
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                text.replace(i, i + 1, " ");
            }
        }
        return text;
    }
}
