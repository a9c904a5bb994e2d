// Stand-in for the HTTP front of the app's servers (REST API, auto-update service, web pages, static
// images and the APK download): a Netty handler placed in netty-socketio's own pipeline, so REST and
// socket.io share one port. It parses each request, routes it and writes the {Status, ErrMsg, Data}
// envelope the app's ResponseModelBase reads. Raw [ ] " in paths (/v2/forum/reply/["7"]) are fine here.
package standin;

import com.google.gson.*;
import io.netty.buffer.Unpooled;
import io.netty.channel.*;
import io.netty.handler.codec.http.*;
import io.netty.handler.codec.http.multipart.*;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;

@ChannelHandler.Sharable
final class HttpFront extends ChannelInboundHandlerAdapter {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A business error: HTTP 200 with this Status and ErrMsg. */
    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String msg) { super(msg); this.status = status; }
    }
    static Fail bad() { return new Fail(1004, "参数错误"); }

    /** A response written as is (no envelope). */
    static final class Raw {
        final int code; final String type; final byte[] body;
        Raw(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
        static Raw json(Object o) { return new Raw(200, "application/json; charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8)); }
        static Raw text(int code, String type, String s) { return new Raw(code, type, s.getBytes(StandardCharsets.UTF_8)); }
    }

    /** One parsed request. */
    static final class Req {
        final String method, path, remote; final Map<String, String> p = new HashMap<>();
        final Map<String, List<String>> query; final HttpHeaders headers; final FullHttpRequest raw;
        private JsonObject json;
        Req(FullHttpRequest raw, String remote) {
            this.raw = raw; this.remote = remote; method = raw.method().name(); headers = raw.headers();
            QueryStringDecoder d = new QueryStringDecoder(raw.uri());
            path = d.path(); query = d.parameters();
        }
        String h(String k) { return headers.get(k); }
        String q(String k) { List<String> v = query.get(k); return v == null || v.isEmpty() ? null : v.get(0); }
        /** An int query value; absent, "null" or not a number gives def. */
        int qi(String k, int def) { try { return Integer.parseInt(q(k).trim()); } catch (RuntimeException e) { return def; } }
        String body() { return raw.content().toString(StandardCharsets.UTF_8); }
        JsonObject json() {
            if (json == null) {
                try { json = JsonParser.parseString(body()).getAsJsonObject(); } catch (RuntimeException e) { throw bad(); }
            }
            return json;
        }
        /** A body string, or null when absent. */
        String s(String k) { JsonElement e = json().get(k); return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString(); }
        /** A required body int (numbers or numeric strings). */
        int i(String k) { try { return Integer.parseInt(s(k).trim()); } catch (RuntimeException e) { throw bad(); } }
        int i(String k, int def) { try { return Integer.parseInt(s(k).trim()); } catch (RuntimeException e) { return def; } }
        JsonArray arr(String k) { JsonElement e = json().get(k); if (e == null || !e.isJsonArray()) throw bad(); return e.getAsJsonArray(); }
        /** The bytes of a multipart file part, or null. */
        byte[] file(String name) {
            HttpPostRequestDecoder d = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), raw);
            try {
                InterfaceHttpData part = d.getBodyHttpData(name);
                return part instanceof FileUpload ? ((FileUpload) part).get() : null;
            } catch (Exception e) { throw bad(); } finally { d.destroy(); }
        }
    }

    interface Handler { Object handle(Req r) throws Exception; }
    private static final class Route {
        final String method; final String[] parts; final Handler h;
        Route(String method, String pattern, Handler h) { this.method = method; this.parts = pattern.substring(1).split("/"); this.h = h; }
    }
    private final List<Route> routes = new ArrayList<>();
    private final State st;

    HttpFront(State st) { this.st = st; }

    void get(String pattern, Handler h) { routes.add(new Route("GET", pattern, h)); }
    void post(String pattern, Handler h) { routes.add(new Route("POST", pattern, h)); }
    void put(String pattern, Handler h) { routes.add(new Route("PUT", pattern, h)); }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        if (!(msg instanceof FullHttpRequest) || ((FullHttpRequest) msg).uri().startsWith("/socket.io")) { ctx.fireChannelRead(msg); return; }
        FullHttpRequest req = (FullHttpRequest) msg;
        Raw out;
        try {
            String remote = ctx.channel().remoteAddress() instanceof InetSocketAddress
                    ? ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress() : "127.0.0.1";
            out = dispatch(new Req(req, remote));
        } catch (Throwable e) {
            e.printStackTrace();
            out = Raw.text(500, "text/plain; charset=UTF-8", "server error: " + e);
        }
        boolean keep = HttpUtil.isKeepAlive(req);
        req.release();
        FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(out.code), Unpooled.wrappedBuffer(out.body));
        res.headers().set(HttpHeaderNames.CONTENT_TYPE, out.type).setInt(HttpHeaderNames.CONTENT_LENGTH, out.body.length);
        if (keep) res.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
        ChannelFuture f = ctx.writeAndFlush(res);
        if (!keep) f.addListener(ChannelFutureListener.CLOSE);
    }

    private Raw dispatch(Req r) throws Exception {
        if (r.path.startsWith("/static/")) return file(r.path);
        // path segments of the raw path, each decoded on its own (so %2F stays inside its segment, '+' stays '+')
        String rawPath = r.raw.uri().split("\\?", 2)[0];
        String[] seg = rawPath.substring(1).split("/", -1);
        for (int i = 0; i < seg.length; i++) seg[i] = new QueryStringDecoder("/" + seg[i]).path().substring(1);
        boolean pathKnown = false;
        for (Route rt : routes) {
            if (rt.parts.length != seg.length || !match(rt, seg, r)) continue;
            pathKnown = true;
            if (!rt.method.equals(r.method)) continue;
            Object data;
            synchronized (st) {
                if (st.failOnce.remove(r.path)) return Raw.text(503, "text/plain; charset=UTF-8", "unavailable: " + r.path);
                try { data = rt.h.handle(r); }
                catch (Fail f) { return Raw.json(State.m("Status", f.status, "ErrMsg", f.getMessage(), "Data", null)); }
                catch (NumberFormatException | JsonParseException | IllegalStateException e) { return Raw.json(State.m("Status", 1004, "ErrMsg", "参数错误", "Data", null)); }
            }
            return data instanceof Raw ? (Raw) data : Raw.json(State.m("Status", 1, "ErrMsg", "", "Data", data));
        }
        return Raw.text(pathKnown ? 405 : 404, "text/plain; charset=UTF-8", (pathKnown ? "method not allowed: " : "not found: ") + r.method + " " + r.path);
    }
    private static boolean match(Route rt, String[] seg, Req r) {
        Map<String, String> caps = new HashMap<>();
        for (int i = 0; i < seg.length; i++) {
            String p = rt.parts[i];
            if (p.startsWith("{")) caps.put(p.substring(1, p.length() - 1), seg[i]);
            else if (!p.equals(seg[i])) return false;
        }
        r.p.clear(); r.p.putAll(caps);
        return true;
    }

    // ---------------------------------------------------------------- static files
    private Raw file(String path) {
        if (path.equals("/static/page.html"))
            return Raw.text(200, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>活动专区</title></head>"
                    + "<body><h1>活动专区</h1><p>本地替身服务器的网页横幅页面。</p></body></html>");
        // Any path ending in .apk gets the same 22-byte empty zip, so the download succeeds but
        // delivers no installable package, unlike a real APK download.
        if (path.endsWith(".apk")) return new Raw(200, "application/vnd.android.package-archive", emptyZip());
        byte[] up;
        synchronized (st) { up = st.uploads.get(path); }
        if (up != null) return new Raw(200, path.endsWith(".png") ? "image/png" : "image/jpeg", up);
        // Images that were never uploaded are drawn on the fly: one flat colour taken from the
        // path's hash, and always sent as image/png even for .jpg or .jpeg names, instead of a
        // stored picture.
        if (path.matches("/static/.+\\.(png|jpg|jpeg)")) return new Raw(200, "image/png", png(path.hashCode()));
        return Raw.text(404, "text/plain; charset=UTF-8", "not found: " + path);
    }
    /** An empty but valid zip archive (an APK is a zip): just the end-of-central-directory record. */
    static byte[] emptyZip() { byte[] z = new byte[22]; z[0] = 0x50; z[1] = 0x4b; z[2] = 5; z[3] = 6; return z; }

    /** A 32x32 PNG of one solid colour picked from the seed (so different images look different). */
    static byte[] png(int seed) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 32 * 32; i++) img.setRGB(i % 32, i / 32, 0x406080 ^ (seed & 0x7f7f7f));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { javax.imageio.ImageIO.write(img, "png", out); } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }
}
