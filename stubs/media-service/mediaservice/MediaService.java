/*
 * Media-service stand-in: a small JDK-only HTTPS server that replaces the REST service the app calls
 * (hosts api.example, backend.example, service.example, api.media-share.example, api.media.example,
 * media-api.example, media.example, media-service.example; paths under /v1/). It listens on
 * 127.0.0.1:443 and serves every path identically on every host (see stubs/media-service/hosts).
 *
 * It does the real work in memory: users (sign-up, password and OTP log-in, mobile verification,
 * forgotten password, profile edits), media with likes, views and reports, feeds by type and page
 * (20 a page, newest first), a user's own media and searches on title and description. Uploaded
 * files are kept on disk under <dir>/files and served back from /v1/files/<name>; a video's
 * mediaUrl is answered as an HLS playlist (<file url>.m3u8) naming the stored file as its one
 * segment, and its mp4_url is the file itself. Every POST /v1/media/view counts one view.
 * It starts empty. SMS can't be sent: each OTP is appended to <dir>/sms-outbox.log (the SMS
 * outbox) and printed as "SMS to <mobile>: <otp>".
 *
 * At start it makes (or reuses) <dir>/server.p12, a key whose certificate names every host above
 * plus localhost and 127.0.0.1, and writes <dir>/truststore.p12 (PKCS12, password changeit) and
 * <dir>/server.pem holding that certificate. <dir> defaults to target/media-service.
 *
 * Run: stubs/media-service/run (compiles and runs main). Tests: MediaService.start(), reset(),
 * lastOtp(mobile).
 */
package mediaservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class MediaService {

    static final String[] HOSTS = {"api.example", "backend.example", "service.example", "api.media-share.example",
            "api.media.example", "media-api.example", "media.example", "media-service.example", "localhost"};
    static final String FILES_URL = "https://media-service.example/v1/files/";
    static final char[] PASS = "changeit".toCharArray();
    static final int PAGE_SIZE = 20;

    private static MediaService running;

    private final Path dir;
    private final Path filesDir;
    private final Path outbox;
    private final SecureRandom random = new SecureRandom();

    static class User {
        String id, name, email, mobile, password, token, image_url;
        boolean verified;
    }

    static class Media {
        long seq;
        String id, title, description, type, mediaUrl, mp4_url, thumbnail, userId, createdAt, updatedAt;
        int views, isActive, isDeleted;
        LinkedHashSet<String> likes = new LinkedHashSet<>();
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Media> media = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private long seq;

    private MediaService(Path dir) {
        this.dir = dir;
        this.filesDir = dir.resolve("files");
        this.outbox = dir.resolve("sms-outbox.log");
    }

    /** Starts the stand-in once per JVM (later calls return the running one), empty. */
    public static synchronized MediaService start() {
        return start(Paths.get("target", "media-service"));
    }

    private static synchronized MediaService start(Path dir) {
        if (running != null) return running;
        try {
            MediaService s = new MediaService(dir.toAbsolutePath());
            Files.createDirectories(s.filesDir);
            SSLContext ssl = s.tls();
            s.reset();
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", s::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "media-service");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            System.out.println("media-service stand-in on https://127.0.0.1:443, data in " + s.dir);
            running = s;
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("media-service stand-in did not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start(Paths.get(args.length > 0 ? args[0] : "target/media-service"));
        Thread.currentThread().join();
    }

    /** Forgets all users, media, likes, reports, OTPs and stored files. */
    public synchronized void reset() {
        users.clear();
        media.clear();
        otps.clear();
        reports.clear();
        try {
            File[] stored = filesDir.toFile().listFiles();
            if (stored != null) for (File f : stored) Files.delete(f.toPath());
            Files.write(outbox, new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last OTP texted to that mobile, read from the SMS outbox; null if none. */
    public String lastOtp(String mobile) {
        try {
            String prefix = "SMS to " + mobile + ": ";
            String otp = null;
            for (String line : Files.readAllLines(outbox)) if (line.startsWith(prefix)) otp = line.substring(prefix.length()).trim();
            return otp;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- certificate ----

    private SSLContext tls() throws Exception {
        Path keystore = dir.resolve("server.p12");
        if (!Files.exists(keystore)) {
            StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
            for (String h : HOSTS) san.append(",dns:").append(h);
            Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "media-service", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=media-service.example", "-ext", san.toString(), "-keystore", keystore.toString(),
                    "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, PASS);
        }
        Certificate cert = ks.getCertificate("media-service");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("media-service", cert);
        try (OutputStream out = Files.newOutputStream(dir.resolve("truststore.p12"))) {
            trust.store(out, PASS);
        }
        Files.writeString(dir.resolve("server.pem"), "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(cert.getEncoded()) + "\n-----END CERTIFICATE-----\n");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- HTTP ----

    static class Resp {
        final int status;
        final String type;
        final byte[] body;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                query.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
            List<String> seg = new ArrayList<>();
            if (path.startsWith("/v1/")) for (String s : path.substring(4).split("/")) if (!s.isEmpty()) seg.add(dec(s));
            synchronized (this) {
                r = path.startsWith("/v1/") ? route(method, seg, query, body, ex.getRequestHeaders().getFirst("Content-Type")) : null;
            }
            if (r == null) r = json(404, err("Not found: " + method + " " + path));
        } catch (BadRequest e) {
            r = json(400, err(e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            r = json(500, err(String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(r.status, -1);
        } else {
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body);
            }
        }
        ex.close();
    }

    static class BadRequest extends RuntimeException {
        BadRequest(String m) {
            super(m);
        }
    }

    private Resp route(String method, List<String> seg, Map<String, String> q, byte[] body, String contentType) throws IOException {
        int n = seg.size();
        String s0 = n > 0 ? seg.get(0) : "", s1 = n > 1 ? seg.get(1) : null;
        boolean get = method.equals("GET") || method.equals("HEAD"), post = method.equals("POST");
        if (post && n == 1 && (s0.equals("image") || s0.equals("video"))) return upload(s0, body, contentType);
        if (get && n == 2 && s0.equals("files")) return file(s1);
        if (s0.equals("user") && n == 2) {
            if (get) return profile(s1);
            if (method.equals("PUT")) return editUser(s1, obj(body));
            if (!post) return null;
            Map<String, Object> b = obj(body);
            switch (s1) {
                case "signup": return signup(b);
                case "login": return login(b);
                case "sendOtp": return sendOtp(b);
                case "loginWithOtp": return loginWithOtp(b);
                case "verifyMobile": return verifyMobile(b);
                case "forgotPassword": return forgotPassword(b);
                default: return null;
            }
        }
        if (s0.equals("media") && n == 1) {
            if (get) return list(q, null);
            if (post) return createMedia(obj(body));
        }
        if (s0.equals("media") && n == 2) {
            if (get) return list(q, s1);
            if (!post) return null;
            Map<String, Object> b = obj(body);
            switch (s1) {
                case "like": return like(b, true);
                case "unlike": return like(b, false);
                case "view": return view(b);
                case "deleteMedia": return deleteMedia(b);
                case "report": return report(b);
                default: return null;
            }
        }
        return null;
    }

    // ---- users ----

    private Resp signup(Map<String, Object> b) {
        String mobile = str(b, "mobile"), password = str(b, "password");
        if (mobile == null || mobile.isEmpty() || password == null || password.isEmpty())
            return json(200, err("Mobile number and password are required"));
        if (byMobile(mobile) != null) return json(200, err("Mobile number is already registered"));
        User u = new User();
        u.id = newId();
        u.name = str(b, "name");
        u.email = str(b, "email");
        u.mobile = mobile;
        u.password = password;
        u.token = newId() + newId();
        users.put(u.id, u);
        text(mobile);
        Map<String, Object> m = ok("Signed up; an OTP was sent to " + mobile);
        m.putAll(userJson(u));
        return json(200, m);
    }

    private Resp login(Map<String, Object> b) {
        User u = byMobile(str(b, "username"));
        if (u == null || !u.password.equals(str(b, "password"))) return json(200, err("Invalid mobile number or password"));
        Map<String, Object> m = ok("Logged in");
        m.putAll(userJson(u));
        return json(200, m);
    }

    private Resp sendOtp(Map<String, Object> b) {
        String mobile = str(b, "mobile");
        Map<String, Object> m;
        if (byMobile(mobile) == null) {
            m = err("Mobile number is not registered");
        } else {
            text(mobile);
            m = ok("OTP sent to " + mobile);
        }
        m.put("mobile", mobile);
        return json(200, m);
    }

    private Resp loginWithOtp(Map<String, Object> b) {
        User u = byMobile(str(b, "mobile"));
        if (u == null || !checkOtp(u.mobile, str(b, "otp"))) return json(200, err("Invalid OTP"));
        u.verified = true;
        Map<String, Object> m = ok("Logged in");
        m.putAll(userJson(u));
        return json(200, m);
    }

    private Resp verifyMobile(Map<String, Object> b) {
        String key = str(b, "mobile");
        User u = byMobile(key);
        if (u == null) u = users.get(key);
        if (u == null || !checkOtp(u.mobile, str(b, "otp"))) return json(400, err("Invalid OTP"));
        u.verified = true;
        Map<String, Object> m = ok("Mobile number verified");
        m.putAll(userJson(u));
        return json(200, m);
    }

    private Resp forgotPassword(Map<String, Object> b) {
        User u = byMobile(str(b, "mobile"));
        String password = str(b, "password");
        if (u == null || !checkOtp(u.mobile, str(b, "otp"))) return json(200, err("Invalid OTP"));
        if (password == null || password.isEmpty()) return json(200, err("Password is required"));
        u.password = password;
        return json(200, ok("Password changed"));
    }

    private Resp profile(String id) {
        User u = users.get(id);
        if (u == null) return json(404, err("No such user"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("name", u.name);
        m.put("image_url", u.image_url);
        m.put("username", u.mobile);
        m.put("email", u.email);
        m.put("mobile", u.mobile);
        m.put("totalPost", media.values().stream().filter(x -> x.userId.equals(id) && x.isDeleted == 0).count());
        return json(200, m);
    }

    private Resp editUser(String id, Map<String, Object> b) {
        User u = users.get(id);
        if (u == null) return json(404, err("No such user"));
        String mobile = str(b, "mobile");
        if (mobile != null && !mobile.isEmpty() && !mobile.equals(u.mobile)) {
            if (byMobile(mobile) != null) return json(200, err("Mobile number is already registered"));
            u.mobile = mobile;
        }
        if (str(b, "name") != null) u.name = str(b, "name");
        if (str(b, "image_url") != null) u.image_url = str(b, "image_url");
        if (str(b, "email") != null) u.email = str(b, "email");
        Map<String, Object> m = ok("Profile updated");
        m.putAll(userJson(u));
        m.put("email", u.email);
        return json(200, m);
    }

    private Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("name", u.name);
        m.put("username", u.mobile);
        m.put("mobile", u.mobile);
        m.put("token", u.token);
        m.put("image_url", u.image_url);
        m.put("verified", u.verified);
        return m;
    }

    private User byMobile(String mobile) {
        if (mobile == null) return null;
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    private void text(String mobile) {
        String otp = String.valueOf(100000 + random.nextInt(900000));
        otps.put(mobile, otp);
        String line = "SMS to " + mobile + ": " + otp;
        System.out.println(line);
        try {
            Files.writeString(outbox, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean checkOtp(String mobile, String otp) {
        if (otp == null || !otp.equals(otps.get(mobile))) return false;
        otps.remove(mobile);
        return true;
    }

    // ---- media ----

    private Resp createMedia(Map<String, Object> b) {
        User u = users.get(str(b, "userId"));
        if (u == null) return json(400, err("Unknown userId"));
        Media m = new Media();
        m.seq = ++seq;
        m.id = newId();
        m.title = str(b, "title");
        m.description = str(b, "description");
        m.type = "video".equals(str(b, "type")) ? "video" : "image";
        m.mediaUrl = str(b, "mediaUrl");
        m.mp4_url = str(b, "mp4_url");
        m.thumbnail = str(b, "thumbnail");
        m.userId = u.id;
        m.isActive = b.get("isActive") instanceof Number ? ((Number) b.get("isActive")).intValue() : 1;
        m.createdAt = m.updatedAt = now();
        media.put(m.id, m);
        return json(200, mediaJson(m));
    }

    private Resp list(Map<String, String> q, String userId) {
        String type = q.get("type"), text = q.get("q");
        List<Media> found = new ArrayList<>();
        for (Media m : media.values()) {
            if (m.isDeleted != 0 || (userId != null && !userId.equals(m.userId)) || (type != null && !type.equals(m.type))) continue;
            if (text != null && !(has(m.title, text) || has(m.description, text))) continue;
            found.add(m);
        }
        found.sort((a, b) -> Long.compare(b.seq, a.seq));
        if (q.containsKey("page") || text == null) {
            int page;
            try {
                page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
            } catch (NumberFormatException e) {
                throw new BadRequest("Bad page");
            }
            int from = Math.min(found.size(), (page - 1) * PAGE_SIZE);
            found = found.subList(from, Math.min(found.size(), from + PAGE_SIZE));
        }
        List<Object> out = new ArrayList<>();
        for (Media m : found) out.add(mediaJson(m));
        return json(200, out);
    }

    private Resp like(Map<String, Object> b, boolean like) {
        User u = users.get(str(b, "userId"));
        Media m = media.get(str(b, "mediaId"));
        if (u == null || m == null || m.isDeleted != 0) return json(404, err("No such user or media"));
        if (like) m.likes.add(u.id);
        else m.likes.remove(u.id);
        List<Object> out = new ArrayList<>();
        for (String id : m.likes) {
            User l = users.get(id);
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("mediaId", m.id);
            e.put("userId", l.id);
            e.put("name", l.name);
            e.put("image_url", l.image_url);
            out.add(e);
        }
        return json(200, out);
    }

    private Resp view(Map<String, Object> b) {
        Media m = media.get(str(b, "mediaId"));
        if (m == null || m.isDeleted != 0) return json(404, err("No such media"));
        m.views++;
        Map<String, Object> out = ok("View counted");
        out.put("mediaId", m.id);
        out.put("views", m.views);
        return json(200, out);
    }

    private Resp deleteMedia(Map<String, Object> b) {
        Media m = media.get(str(b, "mediaId"));
        if (m == null) return json(404, err("No such media"));
        if (!m.userId.equals(str(b, "userId"))) return json(403, err("Only the owner can delete this media"));
        m.isDeleted = 1;
        m.updatedAt = now();
        return json(200, mediaJson(m));
    }

    private Resp report(Map<String, Object> b) {
        Media m = media.get(str(b, "mediaId"));
        if (m == null || users.get(str(b, "userId")) == null) return json(404, err("No such user or media"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("_id", newId());
        r.put("userId", str(b, "userId"));
        r.put("mediaId", m.id);
        r.put("title", str(b, "reason") != null ? str(b, "reason") : str(b, "title"));
        r.put("description", str(b, "description"));
        r.put("createdAt", now());
        r.put("updatedAt", r.get("createdAt"));
        r.put("__v", 0);
        reports.add(r);
        return json(200, r);
    }

    private Map<String, Object> mediaJson(Media m) {
        User u = users.get(m.userId);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("_id", m.id);
        o.put("title", m.title);
        o.put("description", m.description);
        o.put("type", m.type);
        boolean hls = m.type.equals("video") && m.mediaUrl != null && m.mediaUrl.startsWith(FILES_URL) && !m.mediaUrl.endsWith(".m3u8");
        o.put("mediaUrl", hls ? m.mediaUrl + ".m3u8" : m.mediaUrl);
        o.put("mp4_url", hls ? m.mediaUrl : m.mp4_url);
        o.put("thumbnail", m.thumbnail);
        o.put("views", m.views);
        List<Object> likes = new ArrayList<>();
        for (String id : m.likes) {
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("userId", id);
            l.put("name", users.get(id).name);
            likes.add(l);
        }
        o.put("likes", likes);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userId", u.id);
        d.put("name", u.name);
        d.put("image_url", u.image_url);
        o.put("userDetail", d);
        o.put("userId", m.userId);
        o.put("isActive", m.isActive);
        o.put("isDeleted", m.isDeleted);
        o.put("createdAt", m.createdAt);
        o.put("updatedAt", m.updatedAt);
        o.put("__v", 0);
        return o;
    }

    // ---- files ----

    private Resp upload(String kind, byte[] body, String contentType) throws IOException {
        int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (bi < 0) throw new BadRequest("Expected multipart/form-data");
        String boundary = contentType.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int headStart = at + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = headEnd < 0 ? -1 : indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (head.contains("name=\"file\"")) {
                String ext = kind.equals("video") ? "mp4" : "jpg";
                int fi = head.indexOf("filename=\"");
                if (fi >= 0) {
                    String fname = head.substring(fi + 10, head.indexOf('"', fi + 10));
                    int dot = fname.lastIndexOf('.');
                    if (dot >= 0 && fname.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) ext = fname.substring(dot + 1).toLowerCase(Locale.ROOT);
                }
                String name = newId() + "." + ext;
                Files.write(filesDir.resolve(name), java.util.Arrays.copyOfRange(body, headEnd + 4, next));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("url", FILES_URL + name);
                return json(200, m);
            }
            at = next + 2;
        }
        throw new BadRequest("No part named file");
    }

    private Resp file(String name) throws IOException {
        if (!name.matches("[A-Za-z0-9_.-]+") || name.startsWith(".")) return json(404, err("No such file"));
        Path p = filesDir.resolve(name);
        if (Files.isRegularFile(p)) {
            String type = URLConnection.guessContentTypeFromName(name);
            return new Resp(200, type != null ? type : "application/octet-stream", Files.readAllBytes(p));
        }
        String base = name.endsWith(".m3u8") ? name.substring(0, name.length() - 5) : null;
        if (base == null || !Files.isRegularFile(filesDir.resolve(base))) return json(404, err("No such file"));
        double secs = mp4Seconds(Files.readAllBytes(filesDir.resolve(base)));
        String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-TARGETDURATION:" + (long) Math.ceil(secs)
                + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:" + String.format(Locale.ROOT, "%.3f", secs) + ",\n" + base + "\n#EXT-X-ENDLIST\n";
        return new Resp(200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
    }

    /** The duration in an MP4's mvhd box, or 10 seconds if there is none. */
    static double mp4Seconds(byte[] b) {
        int i = indexOf(b, "mvhd".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (i < 0 || i + 36 > b.length) return 10;
        boolean v1 = b[i + 4] == 1;
        long scale = num(b, i + (v1 ? 24 : 16), 4), dur = num(b, i + (v1 ? 28 : 20), v1 ? 8 : 4);
        return scale > 0 && dur > 0 ? Math.max(1.0 / 1000, (double) dur / scale) : 10;
    }

    static long num(byte[] b, int at, int len) {
        long v = 0;
        for (int k = 0; k < len; k++) v = (v << 8) | (b[at + k] & 0xff);
        return v;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- helpers ----

    private String newId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }

    static boolean has(String field, String text) {
        return field != null && field.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
    }

    static String dec(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static String str(Map<String, Object> b, String key) {
        Object v = b.get(key);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? null : String.valueOf(v);
    }

    static Map<String, Object> ok(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", false);
        m.put("message", message);
        return m;
    }

    static Map<String, Object> err(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", true);
        m.put("message", message);
        return m;
    }

    static Resp json(int status, Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return new Resp(status, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(byte[] body) {
        Object v;
        try {
            Json p = new Json(new String(body, StandardCharsets.UTF_8));
            v = p.value();
            p.ws();
            if (p.i != p.s.length()) throw new BadRequest("Trailing characters in JSON");
        } catch (RuntimeException e) {
            throw new BadRequest("Bad JSON body: " + e.getMessage());
        }
        if (!(v instanceof Map)) throw new BadRequest("Expected a JSON object");
        return (Map<String, Object>) v;
    }

    static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, e.getKey().toString());
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else {
            sb.append(v); // Number or Boolean
        }
    }

    /** A small JSON reader: objects to LinkedHashMap, arrays to ArrayList, numbers to Double. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        Object value() {
            ws();
            if (i >= s.length()) throw new IllegalArgumentException("unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i++) == '}') return m;
                    if (s.charAt(i - 1) != ',') throw new IllegalArgumentException("expected , or }");
                }
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i++) == ']') return l;
                    if (s.charAt(i - 1) != ',') throw new IllegalArgumentException("expected , or ]");
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) {
                i += 4;
                return true;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return false;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            return Double.parseDouble(s.substring(start, i));
        }

        void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) throw new IllegalArgumentException("expected " + c);
            i++;
        }

        String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
        }
    }
}
