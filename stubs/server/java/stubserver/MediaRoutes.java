/*
 * Part of the replacement server (see ReplacementServer): pictures. Weibo's upload_pic keeps a
 * picture under a new pic_id, the image host ww1.sinaimg.cn serves it (large and bmiddle), and the
 * Qiniu pair get_qiniusdk / up.qiniu.com keeps a file under its key, served on the bucket's domain.
 */
package stubserver;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.ReplacementServer.json;
import static stubserver.ReplacementServer.map;
import static stubserver.ReplacementServer.ok;

class MediaRoutes implements ReplacementServer.Routes {

    private final Set<String> qiniuTokens = ConcurrentHashMap.newKeySet();

    @Override
    public void register(final ReplacementServer server) {
        server.route("api.weibo.com", "/2/statuses/upload_pic.json", request -> {
            if (server.uidOfToken(request.get("access_token")) == null) {
                return json(403, map("error", "invalid_access_token", "error_code", 21332));
            }
            ReplacementServer.Upload pic = request.files.get("pic");
            if (pic == null || pic.bytes.length == 0) {
                return json(400, map("error", "pic is empty", "error_code", 20005));
            }
            String pid = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
            server.pictures.put(pid, pic.bytes);
            return json(200, map("pic_id", pid, "thumbnail_pic", server.base() + "/ww1.sinaimg.cn/thumbnail/" + pid));
        });
        ReplacementServer.Handler picture = request -> {
            byte[] bytes = server.pictures.get(request.path.substring(request.path.indexOf('/', 1) + 1));
            return bytes == null ? json(404, map("error", "no such picture"))
                    : new ReplacementServer.Reply(200, "image/jpeg", bytes);
        };
        server.route("ww1.sinaimg.cn", "/large/", picture);
        server.route("ww1.sinaimg.cn", "/bmiddle/", picture);
        server.route("ww1.sinaimg.cn", "/thumbnail/", picture);

        server.portal("article.example", "default", "get_qiniusdk", request -> {
            String token = "qn-" + UUID.randomUUID();
            qiniuTokens.add(token);
            return ok(map("token", token, "domain", server.base() + "/cdn-bucket.example"));
        });
        server.route("up.qiniu.com", "/", request -> {
            ReplacementServer.Upload file = request.files.get("file");
            if (!qiniuTokens.contains(request.get("token", ""))) {
                return json(401, map("error", "bad token"));
            }
            if (file == null || request.get("key") == null) {
                return json(400, map("error", "file or key missing"));
            }
            server.pictures.put(request.get("key"), file.bytes);
            return json(200, map("key", request.get("key"), "hash", Integer.toHexString(java.util.Arrays.hashCode(file.bytes))));
        });
        server.route("cdn-bucket.example", "/", request -> {
            byte[] bytes = server.pictures.get(request.path.substring(1));
            return bytes == null ? json(404, map("error", "no such file"))
                    : new ReplacementServer.Reply(200, "image/jpeg", bytes);
        });
    }
}
