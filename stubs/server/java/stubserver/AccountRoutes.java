/*
 * Part of the replacement server (see ReplacementServer): Weibo sign-in and users, gsid logins, and
 * the app's own account calls (weibo_login, open_app_full, my_stats_full, my_stats).
 */
package stubserver;

import java.util.Map;
import java.util.UUID;

import static stubserver.ReplacementServer.error;
import static stubserver.ReplacementServer.json;
import static stubserver.ReplacementServer.map;

class AccountRoutes implements ReplacementServer.Routes {

    @Override
    public void register(final ReplacementServer server) {
        // The sign-in service the Weibo SDK stand-in asks: a new token for a user the server holds,
        // chosen by uid or screen name (the first user when none is named).
        server.route("api.weibo.com", "/oauth2/authorize", request -> {
            Map<String, Object> user = find(server, request.get("user", ""));
            if (user == null) {
                return json(400, map("error", "no such user", "error_code", 21302));
            }
            String token = "tk-" + UUID.randomUUID();
            server.tokens.put(token, (String) user.get("idstr"));
            return json(200, map("access_token", token, "uid", user.get("idstr"), "expires_in", "157679999"));
        });
        server.route("api.weibo.com", "/2/users/show.json", request -> {
            String uid = server.uidOfToken(request.get("access_token"));
            if (uid == null || !uid.equals(request.get("uid"))) {
                return json(403, map("error", "invalid_access_token", "error_code", 21332));
            }
            return json(200, server.users.get(uid));
        });
        // gsid for a token, and a token back for a gsid (the scheme login).
        server.route("api.weibo.cn", "/2/account/login", request -> {
            String uid = server.uidOfToken(request.get("access_token"));
            if (uid == null) {
                return json(200, map("errno", 21332, "errmsg", "invalid_access_token"));
            }
            String gsid = "gs-" + UUID.randomUUID();
            server.gsids.put(gsid, uid);
            return json(200, map("gsid", gsid, "uid", uid));
        });
        server.route("api.weibo.cn", "/2/account/getoauth", request -> {
            String uid = server.gsids.get(request.get("gsid", ""));
            if (uid == null) {
                return json(200, map("errno", 21301, "errmsg", "登录已失效，请重新登录"));
            }
            String token = "tk-" + UUID.randomUUID();
            server.tokens.put(token, uid);
            return json(200, map("oauth2.0", map("access_token", token, "uid", uid)));
        });
        server.portal("article.example", "user", "weibo_login", request ->
                server.uidOfToken(request.get("access_token")) == null ? error("登录失败")
                        : json(200, map("retcode", 0, "info", "ok")));
        server.portal("article.example", "user", "open_app_full", request -> stats(server, request.get("user_id"), true));
        server.portal("article.example", "user", "my_stats_full", request -> stats(server, request.get("user_id"), false));
        server.portal("article.example", "user", "my_stats", request -> stats(server, request.get("user_id"), false));
    }

    private static Map<String, Object> find(ReplacementServer server, String who) {
        for (Map<String, Object> user : server.users.values()) {
            if (who.isEmpty() || who.equals(user.get("idstr")) || who.equals(user.get("screen_name"))) {
                return user;
            }
        }
        return null;
    }

    /**
     * The account's counts, worked out from what the server keeps, with the tip of server.settings;
     * open_app adds the rest of the settings (scan, default_cover_pic_id, flagWxPic, flagWbPic and
     * update: latest_version, force, features, url).
     */
    private static ReplacementServer.Reply stats(ReplacementServer server, String uid, boolean openApp) {
        int weibo = 0, weixin = 0, views = 0;
        for (Map<String, Object> article : server.sent) {
            if (article.get("uid").equals(uid)) {
                if ("weibo".equals(article.get("platform"))) {
                    weibo++;
                } else {
                    weixin++;
                }
                views += ((Number) article.get("views")).intValue();
            }
        }
        Map<String, Object> body = map("retcode", 0, "info", "ok", "total_views", views,
                "sent_weibo", String.valueOf(weibo), "sent_weixin", String.valueOf(weixin),
                "unread_count", String.valueOf(server.unread(uid)),
                "tip_text", server.settings.getOrDefault("tip_text", ""),
                "tip_url", server.settings.getOrDefault("tip_url", ""));
        if (openApp) {
            body.putAll(server.settings);
        }
        return json(200, body);
    }
}
