/*
 * Part of the replacement server (see ReplacementServer): the drafts and editor jobs. parse_web
 * imports an article into the editor: a 6-character share code opens the article shared under it
 * (shareCodes), a link is read as a web page (one this server serves; it reaches no other) and
 * turned into the app's draft blocks. The whole answer is the EditorDraft JSON; "null" when there
 * is no such article, which the app reports as a wrong code or link.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.ReplacementServer.json;
import static stubserver.ReplacementServer.map;

class EditorRoutes implements ReplacementServer.Routes {

    private static final Pattern BLOCK = Pattern.compile(
            "<(p|h[1-6]|blockquote|li)\\b[^>]*>(.*?)</\\1\\s*>|<img\\b[^>]*>|<hr\\b[^>]*>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern TAG = Pattern.compile("<(/?)([a-zA-Z0-9]+)([^>]*)>");

    @Override
    public void register(final ReplacementServer server) {
        server.portal("article.example", "util", "parse_web", request -> {
            String url = request.get("url", "").trim();
            if (url.matches("[0-9A-Za-z]{6}")) {
                String article = server.shareCodes.get(url.toUpperCase());
                return json(200, article == null ? "null" : withImageUrls(server, article));
            }
            String page = read(server, url);
            return json(200, page == null ? "null" : ReplacementServer.GSON.toJson(draft(page, url)));
        });
    }

    /**
     * A shared article's images are Weibo pictures kept by pic_id (the sharer's own files stay on
     * the sharer's phone): the receiver gets their address on the image host.
     */
    private static String withImageUrls(ReplacementServer server, String article) {
        JsonObject draft = new JsonParser().parse(article).getAsJsonObject();
        List<JsonObject> images = new ArrayList<>();
        if (draft.has("cover") && draft.get("cover").isJsonObject()) {
            images.add(draft.getAsJsonObject("cover"));
        }
        JsonArray body = draft.has("body") ? draft.getAsJsonArray("body") : new JsonArray();
        for (JsonElement block : body) {
            if ("img".equals(text(block.getAsJsonObject(), "type"))) {
                images.add(block.getAsJsonObject());
            }
        }
        for (JsonObject image : images) {
            String id = text(image, "url");
            if (id != null && !id.startsWith("http")) {
                image.addProperty("url", server.base() + "/ww1.sinaimg.cn/large/" + id);
            }
            image.remove("image_path");
        }
        return draft.toString();
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    /** The page at the link, from this server (which stands in for the hosts it serves). */
    private static String read(ReplacementServer server, String link) {
        if (!link.matches("(?i)https?://[^/\\s]+.*")) {
            return null;
        }
        return fetch(server.base() + "/" + link.substring(link.indexOf("://") + 3));
    }

    private static String fetch(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The page as the app's blocks: p, h1/h2 (h3-h6 become h2), blockquote, li, img and hr in page
     * order; inline b/strong, i/em, strike/del/s, font color and links kept in text blocks.
     */
    static Map<String, Object> draft(String page, String link) {
        String html = page.replaceAll("(?is)<(script|style|head)\\b.*?</\\1\\s*>", "");
        String title = first(page, "(?is)<title[^>]*>(.*?)</title>");
        String summary = first(page, "(?is)<meta\\s+name=\"description\"\\s+content=\"([^\"]*)\"");
        List<Map<String, Object>> body = new ArrayList<>();
        String preview = "";
        int count = 0;
        Matcher block = BLOCK.matcher(html);
        while (block.find()) {
            String tag = block.group(1) == null ? block.group().substring(1, 3).toLowerCase() : block.group(1).toLowerCase();
            if (tag.equals("im")) {
                String src = attribute(block.group(), "src");
                String alt = attribute(block.group(), "alt");
                if (src != null) {
                    body.add(map("type", "img", "url", URI.create(link).resolve(src.trim()).toString(),
                            "description", alt == null ? "" : plain(alt)));
                }
            } else if (tag.equals("hr")) {
                body.add(map("type", "hr", "sub_type", 0));
            } else {
                String inner = block.group(2);
                String plain = plain(inner).trim();
                if (plain.isEmpty()) {
                    continue;
                }
                boolean heading = tag.startsWith("h") && tag.length() == 2;
                if (title == null && heading) {
                    title = plain;
                    continue;
                }
                body.add(map("type", heading ? (tag.equals("h1") ? "h1" : "h2") : tag.equals("blockquote") ? tag : tag.equals("li") ? "li" : "p",
                        "value", heading ? plain : inline(inner)));
                preview = preview.isEmpty() ? plain.substring(0, Math.min(100, plain.length())) : preview;
                count += plain.length();
            }
        }
        title = title == null ? "" : plain(title).trim();
        summary = summary == null ? "" : plain(summary).trim();
        return map("title", title, "summary", summary, "body", body, "preview_text", preview,
                "total_count", count + title.length() + summary.length());
    }

    private static String first(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String attribute(String tag, String name) {
        return first(tag, "(?i)\\s" + name + "\\s*=\\s*[\"']([^\"']*)[\"']");
    }

    /** Inline HTML with only the tags the editor keeps. */
    private static String inline(String html) {
        StringBuffer out = new StringBuffer();
        Matcher tag = TAG.matcher(html.replaceAll("\\s+", " ").trim());
        while (tag.find()) {
            String name = tag.group(2).toLowerCase();
            String kept = name.equals("strong") ? "b" : name.equals("em") ? "i"
                    : name.equals("del") || name.equals("s") ? "strike" : name;
            String replacement = "";
            if (kept.matches("b|i|strike")) {
                replacement = "<" + tag.group(1) + kept + ">";
            } else if (kept.equals("a") || kept.equals("font")) {
                String value = attribute(tag.group(3), kept.equals("a") ? "href" : "color");
                value = value == null ? "" : value;
                replacement = !tag.group(1).isEmpty() ? "</" + kept + ">"
                        : kept.equals("a") ? "<a href=\"" + value + "\">" : "<font color=\"" + value + "\">";
            }
            tag.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        tag.appendTail(out);
        return out.toString();
    }

    /** Text without tags, entities read. */
    private static String plain(String html) {
        return html.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").replace("&nbsp;", " ").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }
}
