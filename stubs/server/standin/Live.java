// Stand-in for the app's socket.io live server (SocketComm): login, joinChannel, leaveChannel,
// multicast -> multicastMessage (to the whole room, sender included), loadChannelHistory, and the
// pushes channelInfo (viewer count), playByPlay, matchInfo, liveState and _userLock. Also runs the
// match simulator: PREPARED matches start at their start time, PLAYING ones advance one event a tick.
// Every payload is one JSON object {"Status": 1, "Data": {...}}, as SocketModelBase reads it.
package standin;

import com.corundumstudio.socketio.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import standin.State.*;
import static standin.State.m;

final class Live {
    private final State s;
    private final Render v;
    private final Engine engine;
    private SocketIOServer io;
    private final Map<UUID, Set<String>> rooms = new ConcurrentHashMap<>();   // netty-socketio has emptied a client's rooms by the time its disconnect listener runs

    Live(State s, Render v) { this.s = s; this.v = v; this.engine = new Engine(s, 99); }

    static Map<String, Object> ok(Object data) { return m("Status", 1, "ErrMsg", "", "Data", data); }
    static Map<String, Object> err(int status, String msg) { return m("Status", status, "ErrMsg", msg, "Data", m()); }
    private Map<String, Object> channel(String id, List<?> messages, List<?> pbp) {
        return m("channel_id", id, "messages", messages, "play_by_play_msgs", pbp, "user_count", io.getRoomOperations(id).getClients().size());
    }
    private Match match(Object channel) {
        try { return s.matches.get(Integer.parseInt(String.valueOf(channel).trim())); } catch (RuntimeException e) { return null; }
    }

    @SuppressWarnings("rawtypes")
    void attach(SocketIOServer io) {
        this.io = io;
        io.addConnectListener(c -> {
            synchronized (s) {                                       // the lists need one matchInfo and one liveState to start updating
                for (Match x : s.matches.values())
                    if (x.playing()) { c.sendEvent("matchInfo", ok(v.match(x))); c.sendEvent("liveState", ok(liveState(x))); }
            }
        });
        io.addDisconnectListener(c -> {
            Set<String> left = rooms.remove(c.getSessionId());
            if (left != null) for (String room : left) counts(room);
        });
        io.addEventListener("login", Map.class, (c, d, ack) -> {
            synchronized (s) {
                User u = s.byAccount(String.valueOf(d.get("account")));
                if (u == null || !u.password.equals(String.valueOf(d.get("password")))) {
                    Integer uid = d.get("token") == null ? null : s.tokens.get(String.valueOf(d.get("token")));
                    u = uid == null ? null : s.users.get(uid);
                }
                if (u == null) { c.sendEvent("login", err(1002, "账号或密码错误")); return; }
                c.set("uid", u.uid);
                c.sendEvent("login", ok(m()));
                c.sendEvent("_userLock", ok(m("is_locked", u.locked)));
            }
        });
        io.addEventListener("joinChannel", Map.class, (c, d, ack) -> {
            String id = String.valueOf(d.get("channel_id"));
            synchronized (s) {
                Match x = match(id);
                if (x == null) { c.sendEvent("joinChannel", err(1004, "频道不存在")); return; }
                c.joinRoom(id);
                rooms.computeIfAbsent(c.getSessionId(), k -> ConcurrentHashMap.newKeySet()).add(id);
                c.sendEvent("joinChannel", ok(channel(id, State.page(x.chat, x.chat.size() - 30, 30), x.pbp)));
            }
            counts(id);
        });
        io.addEventListener("leaveChannel", Map.class, (c, d, ack) -> {
            String id = String.valueOf(d.get("channel_id"));
            c.leaveRoom(id);
            forget(c, id);
            c.sendEvent("leaveChannel", ok(channel(id, List.of(), List.of())));
            counts(id);
        });
        io.addEventListener("multicast", Map.class, (c, d, ack) -> {
            String id = String.valueOf(d.get("channel_id")), msg = String.valueOf(d.get("msg"));
            synchronized (s) {
                Integer uid = c.get("uid");
                User u = uid == null ? null : s.users.get(uid);
                Match x = match(id);
                if (u == null) { c.sendEvent("multicastMessage", err(1005, "请先登录")); return; }
                if (u.locked) { c.sendEvent("_userLock", ok(m("is_locked", true))); return; }
                if (u.nickname.isEmpty()) { c.sendEvent("multicastMessage", err(1006, "请先设置昵称")); return; }
                if (x == null || msg.isBlank()) { c.sendEvent("multicastMessage", err(1004, "参数错误")); return; }
                Map<String, Object> line = v.chat(s.next(), u, msg.trim(), s.now());
                x.chat.add(line);
                io.getRoomOperations(id).sendEvent("multicastMessage", ok(line));
            }
        });
        io.addEventListener("loadChannelHistory", Map.class, (c, d, ack) -> {
            String id = String.valueOf(d.get("channel_id"));
            synchronized (s) {
                Match x = match(id);
                if (x == null) { c.sendEvent("loadChannelHistory", err(1004, "频道不存在")); return; }
                int end = x.chat.size(), limit = d.get("limit") instanceof Number ? ((Number) d.get("limit")).intValue() : 30;
                for (int i = 0; i < x.chat.size(); i++) if (x.chat.get(i).get("_id").equals(String.valueOf(d.get("id")))) end = i;
                c.sendEvent("loadChannelHistory", ok(channel(id, State.page(x.chat, end - limit, Math.min(limit, end)), List.of())));
            }
        });
    }
    private void forget(SocketIOClient c, String room) {
        Set<String> mine = rooms.get(c.getSessionId());
        if (mine != null) mine.remove(room);
    }
    private void counts(String room) {
        io.getRoomOperations(room).sendEvent("channelInfo", ok(channel(room, List.of(), List.of())));
    }
    private static Map<String, Object> liveState(Match x) { return m("channel_id", String.valueOf(x.id), "live_state", x.live); }

    // ---------------------------------------------------------------- simulator
    /** One simulator tick: start matches whose time has come, advance every PLAYING match by one event. */
    void tick() {
        synchronized (s) {
            long now = s.now();
            List<Match> started = new ArrayList<>();
            for (Match x : s.matches.values())
                if (x.live.equals("0") && x.start <= now) { publish(x, engine.begin(x), true); started.add(x); }
            for (Match x : s.matches.values())
                if (x.playing() && !started.contains(x)) publish(x, engine.step(x), false);
        }
    }
    /** Advances one PLAYING (or PREPARED: it is started) match by n events now; false if it is over. */
    boolean advance(int id, int n) {
        synchronized (s) {
            Match x = s.matches.get(id);
            if (x == null || x.finished()) return false;
            if (x.live.equals("0")) publish(x, engine.begin(x), true);
            for (int i = 0; i < n && x.playing(); i++) publish(x, engine.step(x), false);
            return x.playing();
        }
    }
    void setLocked(User u, boolean locked) {
        synchronized (s) {
            u.locked = locked;
            for (SocketIOClient c : io.getAllClients())
                if (Integer.valueOf(u.uid).equals(c.get("uid"))) c.sendEvent("_userLock", ok(m("is_locked", locked)));
        }
    }
    private void publish(Match x, List<Map<String, Object>> lines, boolean started) {
        String room = String.valueOf(x.id);
        if (!lines.isEmpty()) io.getRoomOperations(room).sendEvent("playByPlay", ok(channel(room, List.of(), lines)));
        io.getBroadcastOperations().sendEvent("matchInfo", ok(v.match(x)));
        io.getBroadcastOperations().sendEvent("liveState", ok(liveState(x)));   // with every matchInfo: the lists combine the latest of both (MatchRepo.getTargetMatchObserver)
        if (x.finished()) {                                     // the server closes the channel; the match page finishes
            io.getRoomOperations(room).sendEvent("leaveChannel", ok(channel(room, List.of(), List.of())));
            for (SocketIOClient c : new ArrayList<>(io.getRoomOperations(room).getClients())) {
                c.leaveRoom(room);
                forget(c, room);
            }
        }
    }
}
