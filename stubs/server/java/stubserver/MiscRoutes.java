/*
 * Part of the replacement server (see ReplacementServer): settings, messages, feedback, web-editor
 * login and WeChat sign-in.
 * - WeChat: the phone's WeChat app asks connect/authorize for an auth code of its signed-in user
 *   (the WeChat SDK stand-in does, as WeChat does when an app asks it to sign in); sns/oauth2/access_token
 *   takes each code once and gives a token, sns/userinfo the user of a token.
 * - feedback keeps each report in server.feedback; get_msgs answers an account's server.messages,
 *   newest first, and marks them read.
 * - Web-editor QR login on note.example: the web page gets a code (code_login_new) and watches it
 *   (code_login_check); the app reports it scanned (code_login_scan) and confirms or cancels
 *   (code_login_confirm).
 * - The Weibo app's sso_authorize: a token for this app, for the user of the Weibo app's own token
 *   (the plug-in sign-in).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.ReplacementServer.error;
import static stubserver.ReplacementServer.json;
import static stubserver.ReplacementServer.map;
import static stubserver.ReplacementServer.ok;

public class MiscRoutes implements ReplacementServer.Routes {

    /** The WeChat user signed in on this phone's WeChat app. */
    private static final Map<String, Object> WX_USER = map("openid", "o6_wx0000000000000001",
            "nickname", "微信小满", "sex", 2, "province", "Zhejiang", "city", "Hangzhou", "country", "CN",
            "headimgurl", "http://wx.qlogo.cn/mmopen/xiaoman/0", "privilege", new ArrayList<>(),
            "unionid", "oU_wx0000000000000001");

    /** WeChat auth codes not yet used, and WeChat tokens: both to the openid they were issued for. */
    private final Map<String, String> wxCodes = new ConcurrentHashMap<>();
    private final Map<String, String> wxTokens = new ConcurrentHashMap<>();
    /** Web-editor login codes: state (new, scanned, confirmed, cancelled) and the uid that scanned. */
    private final Map<String, Map<String, Object>> webCodes = new ConcurrentHashMap<>();

    @Override
    public void register(final ReplacementServer server) {
        server.route("api.weixin.qq.com", "/connect/authorize", request -> {
            String code = "wxc-" + UUID.randomUUID();
            wxCodes.put(code, (String) WX_USER.get("openid"));
            return json(200, map("code", code, "state", request.get("state", "")));
        });
        server.route("api.weixin.qq.com", "/sns/oauth2/access_token", request -> {
            String openid = wxCodes.remove(request.get("code", ""));
            if (openid == null || !"authorization_code".equals(request.get("grant_type"))) {
                return json(200, map("errcode", 40029, "errmsg", "invalid code"));
            }
            String token = "wxt-" + UUID.randomUUID();
            wxTokens.put(token, openid);
            return json(200, map("access_token", token, "expires_in", 7200, "refresh_token", "wxr-" + UUID.randomUUID(),
                    "openid", openid, "scope", "snsapi_userinfo", "unionid", WX_USER.get("unionid")));
        });
        server.route("api.weixin.qq.com", "/sns/userinfo", request -> {
            String openid = wxTokens.get(request.get("access_token", ""));
            if (openid == null || !openid.equals(request.get("openid"))) {
                return json(200, map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid"));
            }
            return json(200, WX_USER);
        });

        server.portal("article.example", "user", "feedback", request -> {
            server.feedback.add(map("uid", request.get("user_id", ""), "uuid", request.get("uuid", ""),
                    "content", request.get("content", ""), "contact", request.get("contact", ""),
                    "time", System.currentTimeMillis() / 1000));
            return ok(map());
        });
        server.portal("article.example", "msgs", "get_msgs", request -> {
            String uid = request.get("user_id", "");
            if (!server.users.containsKey(uid)) {
                return error("用户不存在");
            }
            List<Map<String, Object>> answer = new ArrayList<>();
            for (Map<String, Object> message : server.messages.getOrDefault(uid, new ArrayList<>())) {
                answer.add(new java.util.LinkedHashMap<>(message));
                message.put("is_read", 1);
            }
            answer.sort((a, b) -> Long.compare(((Number) b.get("dateline")).longValue(),
                    ((Number) a.get("dateline")).longValue()));
            return ok(answer);
        });

        server.portal("note.example", "user", "code_login_new", request -> {
            String code = "wl-" + UUID.randomUUID();
            webCodes.put(code, new ConcurrentHashMap<>(map("state", "new")));
            return ok(map("code", code));
        });
        server.portal("note.example", "user", "code_login_check", request -> {
            Map<String, Object> code = webCodes.get(request.get("code", ""));
            return code == null ? error("二维码不存在") : ok(code);
        });
        server.portal("note.example", "user", "code_login_scan", request -> {
            Map<String, Object> code = webCodes.get(request.get("uid", ""));
            String uid = server.uidOfToken(request.get("access_token"));
            if (uid == null || !uid.equals(request.get("user_id"))) {
                return error("登录已失效");
            }
            if (code == null || !"new".equals(code.get("state"))) {
                return error("二维码已失效");
            }
            code.put("state", "scanned");
            code.put("user_id", uid);
            return ok(map());
        });
        server.portal("note.example", "user", "code_login_confirm", request -> {
            Map<String, Object> code = webCodes.get(request.get("uid", ""));
            if (code == null || !"scanned".equals(code.get("state"))) {
                return error("二维码已失效");
            }
            code.put("state", "1".equals(request.get("action")) ? "confirmed" : "cancelled");
            return ok(map());
        });

        server.route("api.weibo.com", "/oauth2/sso_authorize", request -> {
            String uid = server.uidOfToken(request.get("access_token"));
            if (uid == null || request.get("client_id", "").isEmpty()) {
                return json(400, map("error", "invalid_access_token", "error_code", 21332));
            }
            String token = "tk-" + UUID.randomUUID();
            server.tokens.put(token, uid);
            return json(200, map("access_token", token, "expires_in", "157679999", "uid", uid,
                    "refresh_token", "rt-" + UUID.randomUUID()));
        });
    }
}
