/*
 * Part of the replacement server (see ReplacementServer): pictures. Weibo's upload_pic keeps a
 * picture under a new pic_id, the image host ww1.sinaimg.cn serves it (large and bmiddle), and the
 * Qiniu pair get_qiniusdk / up.qiniu.com keeps a file under its key, served on the bucket's domain.
 * The material part: the preset covers (pictures the server draws at start, on the image host) and
 * each account's material library (pids of its uploaded pictures, at most 30).
 */
package stubserver;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.ReplacementServer.error;
import static stubserver.ReplacementServer.json;
import static stubserver.ReplacementServer.map;
import static stubserver.ReplacementServer.ok;

class MediaRoutes implements ReplacementServer.Routes {

    private final Set<String> qiniuTokens = ConcurrentHashMap.newKeySet();
    /** The preset covers' pids, in the order the list gives them. */
    private final List<String> covers = new ArrayList<>();
    /** Each account's material library: the pids, oldest first. */
    private final Map<String, List<String>> materials = new ConcurrentHashMap<>();
    private static final int MAX_MATERIALS = 30;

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
        // The same stored bytes answer for large, bmiddle and thumbnail, always typed image/jpeg;
        // Weibo's image host scales the bmiddle and thumbnail sizes down.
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
            // Any token that get_qiniusdk handed out is accepted, for any key. Qiniu's upload
            // tokens instead carry a signed put policy that is checked against the bucket and the
            // key.
            if (!qiniuTokens.contains(request.get("token", ""))) {
                return json(401, map("error", "bad token"));
            }
            if (file == null || request.get("key") == null) {
                return json(400, map("error", "file or key missing"));
            }
            server.pictures.put(request.get("key"), file.bytes);
            // The hash here is Java's Arrays.hashCode of the bytes, in hex. Qiniu returns the
            // file's etag, a SHA-1-based digest of its content.
            return json(200, map("key", request.get("key"), "hash", Integer.toHexString(java.util.Arrays.hashCode(file.bytes))));
        });
        server.route("cdn-bucket.example", "/", request -> {
            byte[] bytes = server.pictures.get(request.path.substring(1));
            return bytes == null ? json(404, map("error", "no such file"))
                    : new ReplacementServer.Reply(200, "image/jpeg", bytes);
        });

        // ---- preset covers and the material library (c=material) ----
        String[][] presets = {{"cover-sea", "海", "2f6fb0", "9fd3f0"}, {"cover-field", "田野", "4f8f3a", "e8e0a0"},
                {"cover-dusk", "黄昏", "5a3a7a", "f0a060"}};
        for (String[] preset : presets) {
            server.pictures.put(preset[0], drawCover(preset[2], preset[3]));
            covers.add(preset[0]);
        }
        server.portal("article.example", "material", "preset_covers", request -> {
            List<Object> list = new ArrayList<>();
            String image = server.base() + "/ww1.sinaimg.cn/";
            for (int i = 0; i < covers.size(); i++) {
                String pid = covers.get(i);
                list.add(map("pic_id", pid, "pic_name", presets[i][1], "thumb_img", image + "thumbnail/" + pid,
                        "mid_img", image + "bmiddle/" + pid, "full_img", image + "large/" + pid));
            }
            return ok(list);
        });
        server.portal("article.example", "material", "get_materials", request -> {
            String uid = signed(server, request);
            if (uid == null) {
                return error("签名错误");
            }
            List<Object> list = new ArrayList<>();
            for (String pid : materials.getOrDefault(uid, new ArrayList<>())) {
                list.add(map("weibo_picid", pid, "url", server.base() + "/ww1.sinaimg.cn/large/" + pid));
            }
            return ok(list);
        });
        server.portal("article.example", "material", "insert_material", request -> {
            String uid = signed(server, request);
            String pid = request.get("weibo_picid", "");
            if (uid == null) {
                return error("签名错误");
            }
            if (!server.pictures.containsKey(pid)) {
                return error("图片不存在");
            }
            List<String> library = materials.computeIfAbsent(uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
            if (!library.contains(pid)) {
                if (library.size() >= MAX_MATERIALS) {
                    return error("素材库已满");
                }
                library.add(pid);
            }
            return ok(map("weibo_picid", pid, "count", library.size()));
        });
        server.portal("article.example", "material", "delete_material", request -> {
            String uid = signed(server, request);
            if (uid == null) {
                return error("签名错误");
            }
            if (!materials.getOrDefault(uid, new ArrayList<>()).remove(request.get("weibo_picid", ""))) {
                return error("素材不存在");
            }
            return ok(map("count", materials.get(uid).size()));
        });
    }

    /**
     * The account a material call is for: a user the server holds, whose request carries the app's
     * signature s = md5(a + salt + user_id + uuid); null otherwise.
     */
    private static String signed(ReplacementServer server, ReplacementServer.Request request) throws Exception {
        String uid = request.get("user_id", "");
        String expected = md5(request.get("a") + "YOUR_SIGNING_SALT" + uid + request.get("uuid", ""));
        return server.users.containsKey(uid) && expected.equals(request.get("s")) ? uid : null;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** A 640x360 JPEG in a gradient between two colours. */
    private static byte[] drawCover(String from, String to) {
        BufferedImage image = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(Integer.parseInt(from, 16)), 640, 360, new Color(Integer.parseInt(to, 16))));
        g.fillRect(0, 0, 640, 360);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
