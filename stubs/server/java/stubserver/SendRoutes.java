/*
 * Part of the replacement server (see ReplacementServer): the send and share jobs. Weibo's
 * statuses/send keeps a headline article as a status (its pictures must be ones upload_pic kept),
 * the app's save_article keeps an article and serves it as a web page, sent_article records what was
 * sent (server.sent), archiveArticle hands out a share code (server.shareCodes), the note host's
 * send_article publishes to Weibo through the app's own server (pictures on Qiniu), and Weibo's
 * users/pay_base answers each account's pay settings. The failed-upload reports go to feedback
 * (MiscRoutes).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static stubserver.ReplacementServer.error;
import static stubserver.ReplacementServer.json;
import static stubserver.ReplacementServer.map;
import static stubserver.ReplacementServer.ok;

class SendRoutes implements ReplacementServer.Routes {

    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private final AtomicLong ids = new AtomicLong(4100000000000000L);
    private final SecureRandom random = new SecureRandom();
    /** Weibo's pay and reward settings of each account (pay_base.json beside this class). */
    private JsonObject payBase;

    @Override
    public void register(final ReplacementServer server) {
        try (InputStream in = SendRoutes.class.getResourceAsStream("pay_base.json")) {
            payBase = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // A headline article posted to Weibo: kept as a status whose page is the article.
        server.route("api.weibo.cn", "/2/statuses/send", request -> {
            String uid = server.uidOfToken(request.get("access_token"));
            if (uid == null) {
                return json(200, map("errno", 21332, "errmsg", "invalid_access_token"));
            }
            JsonObject article = new JsonParser().parse(request.get("article", "{}")).getAsJsonObject();
            String cover = text(article, "cover");
            if (cover.isEmpty()) {
                return json(200, map("errno", 20020, "errmsg", "头条文章需要封面"));
            }
            if (!server.pictures.containsKey(cover)) {
                return json(200, map("errno", 20016, "errmsg", "图片不存在：" + cover));
            }
            String content = text(article, "content") + payPart(article);
            JsonObject pids = article.has("pids") ? article.getAsJsonObject("pids") : new JsonObject();
            for (Map.Entry<String, JsonElement> pic : pids.entrySet()) {
                if (!server.pictures.containsKey(pic.getValue().getAsString())) {
                    return json(200, map("errno", 20016, "errmsg", "图片不存在：" + pic.getValue().getAsString()));
                }
                content = content.replace("{key=" + pic.getKey() + "}", server.base() + "/ww1.sinaimg.cn/large/" + pic.getValue().getAsString());
            }
            String idstr = String.valueOf(ids.incrementAndGet());
            String pageId = "2309404" + idstr.substring(4);
            keep(server, pageId, uid, "weibo", text(article, "title"), text(article, "summary"),
                    server.base() + "/ww1.sinaimg.cn/large/" + cover, content,
                    server.base() + "/weibo.com/ttarticle/p/show?id=" + pageId).put("weibo_id", idstr);
            return json(200, map("idstr", idstr, "id", Long.parseLong(idstr), "text", "发布了头条文章：《" + text(article, "title") + "》",
                    "page_info", map("page_id", pageId, "type", "article",
                            "page_url", server.base() + "/weibo.com/ttarticle/p/show?id=" + pageId)));
        });
        server.route("weibo.com", "/ttarticle/p/show", request -> page(server, server.articles.get(request.get("id", ""))));

        // The app's own server: keeps an article and serves it at the web_url it returns.
        server.portal("article.example", "article", "save_article", request -> {
            String uid = request.get("user_id", "");
            if (!server.users.containsKey(uid)) {
                return error("用户不存在");
            }
            String id = String.valueOf(ids.incrementAndGet());
            Map<String, Object> article = keep(server, id, uid, "web", request.get("title", ""), request.get("summary", ""),
                    cover(server, request.get("cover", "")), request.get("content", ""),
                    server.base() + "/article.example/a/" + id);
            if (request.get("wx_uid") != null) {
                article.put("wx_uid", request.get("wx_uid"));
                article.put("wx_screenname", request.get("wx_screenname"));
            }
            return ok(map("web_url", article.get("web_url"), "article_id", id));
        });
        server.route("article.example", "/a/", request -> page(server, server.articles.get(request.path.substring(3))));

        // What the app sent where: read by the published list and the home counts.
        server.portal("article.example", "article", "sent_article", request -> {
            String uid = request.get("user_id", "");
            String platform = request.get("platform", "");
            if (!server.users.containsKey(uid) || !("weibo".equals(platform) || "weixin".equals(platform))) {
                return error("参数错误");
            }
            String webUrl = request.get("web_url", "");
            Map<String, Object> article = server.articles.get(webUrl);
            for (Map<String, Object> one : server.articles.values()) {
                if (article == null && webUrl.equals(one.get("web_url"))) {
                    article = one;
                }
            }
            if (article == null || !uid.equals(article.get("uid"))) {
                return error("文章不存在");
            }
            record(server, article, platform, request.get("title"), request.get("summary"), request.get("weibo_id", ""));
            return ok(map("article_id", article.get("id")));
        });

        server.portal("article.example", "article", "archiveArticle", request -> {
            String draft = request.get("article", "");
            if (!draft.trim().startsWith("{")) {
                return error("文稿为空");
            }
            String code;
            do {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
                }
                code = sb.toString();
            } while (server.shareCodes.putIfAbsent(code, draft) != null);
            return ok(map("share_code", code));
        });

        // Weibo through the app's own server (mode_weibo "vellefen"): pictures are on Qiniu.
        server.portal("note.example", "article", "send_article", request -> {
            String uid = server.uidOfToken(request.get("access_token"));
            if (uid == null || !uid.equals(request.get("user_id"))) {
                return error("微博授权已失效，请重新登录");
            }
            String cover = request.get("cover", "");
            String key = cover.contains("/cdn-bucket.example/") ? cover.substring(cover.indexOf("/cdn-bucket.example/") + 20) : "";
            if (!server.pictures.containsKey(key)) {
                return error("封面图片不存在");
            }
            String idstr = String.valueOf(ids.incrementAndGet());
            String pageId = "2309404" + idstr.substring(4);
            Map<String, Object> article = keep(server, pageId, uid, "weibo", request.get("title", ""), request.get("summary", ""),
                    cover, request.get("content", ""), server.base() + "/weibo.com/ttarticle/p/show?id=" + pageId);
            article.put("weibo_id", idstr);
            record(server, article, "weibo", request.get("title"), request.get("summary"), idstr);
            return ok(map("weibo_id", idstr, "page_id", pageId));
        });

        server.route("api.weibo.cn", "/users/pay_base", request -> {
            String uid = server.uidOfToken(request.get("access_token"));
            if (uid == null || !uid.equals(request.get("uid"))) {
                return json(403, map("errno", 21332, "errmsg", "invalid_access_token"));
            }
            return json(200, payBase.has(uid) ? payBase.get(uid).toString() : "{\"pay_enable\":0,\"reward_enable\":0}");
        });
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    /** The paid part of a pay article, shown on its page after a divider. */
    private static String payPart(JsonObject article) {
        String pay = text(article, "pay_content");
        return pay.isEmpty() ? "" : "<hr/><p>以下为付费内容（" + text(article, "pay_price") + "元）</p>" + pay;
    }

    /** A cover as sent: a Sina pic_id, or a full URL (Qiniu). */
    private static String cover(ReplacementServer server, String cover) {
        return cover.isEmpty() || cover.startsWith("http") ? cover : server.base() + "/ww1.sinaimg.cn/bmiddle/" + cover;
    }

    private static Map<String, Object> keep(ReplacementServer server, String id, String uid, String platform, String title,
                                            String summary, String cover, String content, String webUrl) {
        Map<String, Object> article = map("id", id, "uid", uid, "platform", platform, "title", title, "summary", summary,
                "cover", cover, "content", content, "web_url", webUrl);
        server.articles.put(id, article);
        return article;
    }

    private static void record(ReplacementServer server, Map<String, Object> article, String platform, String title,
                               String summary, String weiboId) {
        server.sent.add(map("uid", article.get("uid"), "platform", platform,
                "title", title != null ? title : article.get("title"),
                "summary", summary != null ? summary : article.get("summary"), "cover", article.get("cover"),
                "web_url", article.get("web_url"), "article_id", article.get("id"), "weibo_id", weiboId,
                "timeline", System.currentTimeMillis() / 1000, "views", 0));
    }

    private static ReplacementServer.Reply page(ReplacementServer server, Map<String, Object> article) {
        if (article == null) {
            return new ReplacementServer.Reply(404, "text/html; charset=utf-8", "<h1>文章不存在</h1>".getBytes(StandardCharsets.UTF_8));
        }
        TimelineRoutes.countRead(server, article.get("web_url"));
        String cover = String.valueOf(article.get("cover"));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + article.get("title") + "</title></head><body>"
                + "<h1>" + article.get("title") + "</h1>" + (cover.isEmpty() ? "" : "<img src=\"" + cover + "\">")
                + "<p>" + article.get("summary") + "</p>" + article.get("content") + "</body></html>";
        return new ReplacementServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
