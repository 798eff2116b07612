/* Part of the replacement server (see ReplacementServer): the published-article jobs (published lists, delete, Weibo status, article pages). */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.ReplacementServer.json;
import static stubserver.ReplacementServer.map;

class TimelineRoutes implements ReplacementServer.Routes {

    /**
     * Counts a read of the page at webUrl in the views of every sent record of it; whoever serves
     * an article page calls this.
     */
    static void countRead(ReplacementServer server, Object webUrl) {
        for (Map<String, Object> article : server.sent) {
            if (article.get("web_url").equals(webUrl)) {
                synchronized (article) {
                    article.put("views", ((Number) article.get("views")).intValue() + 1);
                }
            }
        }
    }

    /** Statuses posted through statuses/update, newest last: id, idstr, uid, text, created_at. */
    private final List<Map<String, Object>> statuses = new CopyOnWriteArrayList<>();

    @Override
    public void register(final ReplacementServer server) {
        // The account's sent articles on one platform, newest first, a page of "count" at the page
        // number "cursor" (1 = first); the answer's cursor is the page to ask for next.
        ReplacementServer.Handler list = request -> {
            String uid = request.get("user_id", "");
            if (!server.users.containsKey(uid)) {
                return json(200, map("errno", 21301, "errmsg", "用户不存在"));
            }
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> article : server.sent) {
                if (uid.equals(article.get("uid")) && request.get("platform", "weibo").equals(article.get("platform"))) {
                    mine.add(0, article);
                }
            }
            int count = Math.max(1, Integer.parseInt(request.get("count", "20")));
            int cursor = Math.max(1, Integer.parseInt(request.get("cursor", "1")));
            int from = Math.min(mine.size(), (cursor - 1) * count);
            int to = Math.min(mine.size(), from + count);
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> article : mine.subList(from, to)) {
                page.add(map("title", article.get("title"), "summary", article.get("summary"),
                        "timeline", article.get("timeline"), "views", article.get("views"),
                        "cover", article.get("cover"), "web_url", article.get("web_url"),
                        "article_id", article.get("article_id"), "weibo_id", article.get("weibo_id"),
                        "platform", article.get("platform")));
            }
            return json(200, map("retcode", 0, "info", "ok", "data", page, "cursor", to > from ? cursor + 1 : cursor));
        };
        server.portal("article.example", "article", "articles_sent_his_full", list);
        server.portal("article.example", "article", "articles_sent_his", list);

        server.portal("article.example", "article", "delete_article", request -> {
            for (Map<String, Object> article : server.sent) {
                if (article.get("uid").equals(request.get("user_id"))
                        && article.get("article_id").equals(request.get("article_id"))
                        && article.get("platform").equals(request.get("platform"))) {
                    server.sent.remove(article);
                    return json(200, map("retcode", 0, "errno", 0, "info", "ok"));
                }
            }
            return json(200, map("retcode", -1, "errno", 20003, "errmsg", "文章不存在"));
        });

        server.route("api.weibo.com", "/2/statuses/update.json", request -> {
            String uid = server.uidOfToken(request.get("access_token"));
            if (uid == null) {
                return json(403, map("error", "invalid_access_token", "error_code", 21332));
            }
            String text = request.get("status", "");
            if (text.isEmpty()) {
                return json(400, map("error", "content is null", "error_code", 20008));
            }
            long id = 4000000000000000L + statuses.size() + 1;
            Map<String, Object> status = map("id", id, "idstr", String.valueOf(id), "text", text,
                    "created_at", new java.util.Date().toString(), "uid", uid);
            statuses.add(status);
            Map<String, Object> answer = new java.util.LinkedHashMap<>(status);
            answer.put("user", server.users.get(uid));
            return json(200, answer);
        });
        // The statuses an account posted, newest first (how a client sees what it posted).
        server.route("api.weibo.com", "/2/statuses/user_timeline.json", request -> {
            String uid = server.uidOfToken(request.get("access_token"));
            if (uid == null) {
                return json(403, map("error", "invalid_access_token", "error_code", 21332));
            }
            // Every status of the account comes back in one answer because count and page are not
            // read here, unlike Weibo's user_timeline, which returns its results a page at a time
            // (20 a page by default).
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> status : statuses) {
                if (uid.equals(status.get("uid"))) {
                    mine.add(0, status);
                }
            }
            return json(200, map("statuses", mine, "total_number", mine.size()));
        });

        // The page of a sent record whose web_url is <base>/article.example/p/<article_id>: title,
        // cover, summary and, when kept, the body HTML under "content"; each visit counts a read.
        server.route("article.example", "/p/", request -> {
            String id = request.path.substring("/p/".length());
            for (Map<String, Object> article : server.sent) {
                if (id.equals(article.get("article_id"))) {
                    countRead(server, article.get("web_url"));
                    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(article.get("title"))
                            + "</title></head><body><h1>" + escape(article.get("title")) + "</h1>"
                            + (article.get("cover") == null || "".equals(article.get("cover")) ? ""
                            : "<img src=\"" + escape(article.get("cover")) + "\">")
                            + "<div>" + (article.get("summary") == null ? "" : article.get("summary")) + "</div>"
                            + (article.get("content") == null ? "" : article.get("content"))
                            + "<p>阅读 " + article.get("views") + "</p></body></html>";
                    return new ReplacementServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
            }
            return new ReplacementServer.Reply(404, "text/html; charset=utf-8",
                    "<html><body>文章不存在</body></html>".getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String escape(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
