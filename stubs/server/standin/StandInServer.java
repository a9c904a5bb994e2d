// Stand-in for all of the app's own servers on ONE local port: the REST API (ApiEnvironment), the
// auto-update service (ServerEnvironment), the socket.io live server (SocketEnvironment, read through
// getH5Url), the web banner page, static images and the APK download (ServerEnvironment too), the public-IP
// lookup (icanhazip.com) and the log sink (AppLogger.LogApi / RemoteLogger). Every one of those settings
// takes baseUrl() ("http://127.0.0.1:PORT", no path); the IP lookup is baseUrl()+"/ip" and the log sink
// baseUrl()+"/logApi". The simulator ticks every -Dstandin.tickMs milliseconds (default 10000).
package standin;

import com.corundumstudio.socketio.*;
import io.netty.channel.ChannelPipeline;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import standin.State.*;

public final class StandInServer {
    /** The SMS code: no SMS is sent, /OTPLogin accepts this code for any phone. */
    public static final String SMS_CODE = UserRoutes.SMS_CODE;
    /** A seeded user with a nickname and favourites (log in with /Login {account, password, type:1} or OTP on the phone). */
    public static final int DEMO_UID = 10001;
    public static final String DEMO_PHONE = "13800138000", DEMO_ACCOUNT = "p13800138000", DEMO_PASSWORD = "demo123";

    private final State st;
    private final Live live;

    private StandInServer(int port) {
        st = new State("http://127.0.0.1:" + port);
        Seed.seed(st);
        Render view = new Render(st);
        HttpFront http = new HttpFront(st);
        new UserRoutes(st, view).register(http);
        new NewsRoutes(st, view).register(http);
        new SportRoutes(st, view).register(http);

        Configuration cfg = new Configuration();
        cfg.setHostname("127.0.0.1");
        cfg.setPort(port);
        cfg.setMaxHttpContentLength(20 << 20);                  // avatar uploads
        cfg.getSocketConfig().setReuseAddress(true);
        SocketIOServer io = new SocketIOServer(cfg);
        io.setPipelineFactory(new SocketIOChannelInitializer() {   // REST shares the socket.io port
            @Override protected void addSocketioHandlers(ChannelPipeline p) {
                super.addSocketioHandlers(p);
                p.addAfter(SocketIOChannelInitializer.HTTP_ENCODER, "standin-http", http);
            }
        });
        live = new Live(st, view);
        live.attach(io);
        io.start();
        long tick = Long.getLong("standin.tickMs", 10_000);
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "standin-simulator"); t.setDaemon(true); return t; });
        timer.scheduleAtFixedRate(() -> { try { live.tick(); } catch (RuntimeException e) { e.printStackTrace(); } }, tick, tick, TimeUnit.MILLISECONDS);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port) with fresh seed data. */
    public static StandInServer start(int port) {
        if (port == 0) {
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { port = s.getLocalPort(); }
            catch (java.io.IOException e) { throw new IllegalStateException(e); }
        }
        return new StandInServer(port);
    }
    /** The one base URL for API, auto-update, socket.io, web/share links, IP lookup (+"/ip") and log sink (+"/logApi"). */
    public String baseUrl() { return st.base; }

    // ---------------------------------------------------------------- simulator controls
    /** Advances a match by n events now (a PREPARED one is started first); returns whether it is still PLAYING. */
    public boolean advance(int matchId, int events) { return live.advance(matchId, events); }
    /** Plays a match to its end now (liveState "2" and a server-side leaveChannel go out). */
    public void finish(int matchId) { while (live.advance(matchId, 50)) { } }
    /** The id of the PLAYING match of a league ("nba", "fiba", "premier", …), or -1. */
    public int liveMatch(String league) {
        synchronized (st) { for (Match m : st.matches.values()) if (m.playing() && m.league.slug.equals(league)) return m.id; }
        return -1;
    }
    /** A match as the app reads it (MatchInfoModel: home_goal, away_goal, live_state, status_id, …). */
    public Map<String, Object> match(int id) {
        synchronized (st) { Match m = st.matches.get(id); return m == null ? null : new Render(st).match(m); }
    }

    // ---------------------------------------------------------------- accounts and switches
    public String nickname(int uid) { synchronized (st) { return st.users.get(uid).nickname; } }
    public String avatarUrl(int uid) { synchronized (st) { return st.avatarUrl(st.users.get(uid)); } }
    public List<Integer> favorites(int uid) { synchronized (st) { return new ArrayList<>(st.users.get(uid).favorites); } }
    /** Locks or unlocks a user's chat (pushes _userLock to that user's sockets). */
    public void setLocked(int uid, boolean locked) { live.setLocked(st.users.get(uid), locked); }
    /** What the auto-update check answers (default "1.5.4", not mandatory). */
    public void setUpdate(String version, boolean mandatory) { synchronized (st) { st.auVersion = version; st.auMandatory = mandatory; } }
    /** The next request to this path (e.g. "/v2/user_favorite/entity") fails with HTTP 503, as when the network drops. */
    public void failOnce(String path) { synchronized (st) { st.failOnce.add(path); } }

    // ---------------------------------------------------------------- effects of the app's writes
    public List<String> articleIds() { synchronized (st) { List<String> l = new ArrayList<>(); for (Article a : Render.newest(st.articles.values())) l.add(a.id); return l; } }
    /** Comments of an article, oldest first: {id, uid, body, create_at, likes}. */
    public List<Map<String, Object>> comments(String articleId) {
        synchronized (st) { return rows(new Render(st).commentsOf(articleId), 1); }
    }
    /** Replies to a comment, oldest first: {id, uid, body, create_at, likes}. */
    public List<Map<String, Object>> replies(String commentId) {
        synchronized (st) { return rows(new Render(st).repliesOf(commentId), 2); }
    }
    private List<Map<String, Object>> rows(List<Comment> l, int goal) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Comment c : l) r.add(State.m("id", c.id, "uid", c.uid, "body", c.body, "create_at", c.at, "likes", st.likeCount(goal, c.id)));
        return r;
    }
    /** Reply floors under a forum post (type "forum") or a news article (type "news"): {id, uid, level, quote, text}. */
    public List<Map<String, Object>> forumReplies(String type, String parentId) {
        synchronized (st) {
            List<Map<String, Object>> r = new ArrayList<>();
            for (Reply x : new Render(st).floors(type, parentId))
                r.add(State.m("id", x.id, "uid", x.uid, "level", x.level, "quote", x.quote, "text", x.content.get(0).get("content")));
            return r;
        }
    }
    /** Like count for goal_type (0 article, 1 comment, 2 reply, 3 forum post, 4 forum reply) and id. */
    public int likes(int goalType, String id) { synchronized (st) { return st.likeCount(goalType, id); } }
    /** Chat lines of a match channel (Message maps), oldest first. */
    public List<Map<String, Object>> chat(int matchId) { synchronized (st) { return new ArrayList<>(st.matches.get(matchId).chat); } }
    /** Abuse reports received: {uid, source_id, source_type, problem_type, content, image, create_at}. */
    public List<Map<String, Object>> reports() { synchronized (st) { return new ArrayList<>(st.reports); } }
    /** Push tokens registered for a user: {appId, notificationPlatform, os, token}. */
    public List<Map<String, Object>> pushTokens(int uid) { synchronized (st) { return new ArrayList<>(st.pushTokens.getOrDefault(uid, List.of())); } }
    /** Raw bodies posted to the log sink, oldest first. */
    public List<String> logs() { synchronized (st) { return new ArrayList<>(st.logs); } }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        String b = s.baseUrl();
        System.out.println("Stand-in server: " + b);
        System.out.println("  API / auto-update / socket.io / web base : " + b);
        System.out.println("  IP lookup                                : " + b + "/ip");
        System.out.println("  log sink (AppLogger.LogApi endpoint)      : " + b + "/logApi");
        System.out.println("  static: " + b + "/static/page.html, " + b + "/static/app.apk, " + b + "/static/team/1.png");
        System.out.println("  SMS code " + SMS_CODE + "; demo login " + DEMO_ACCOUNT + " / " + DEMO_PASSWORD + " (type 1, phone " + DEMO_PHONE + ")");
        System.out.println("  live matches: nba " + s.liveMatch("nba") + ", fiba " + s.liveMatch("fiba") + ", premier " + s.liveMatch("premier"));
        Thread.currentThread().join();
    }
}
