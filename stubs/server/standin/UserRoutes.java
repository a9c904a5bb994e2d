// Stand-in for the account, system, entity/favourite and auto-update endpoints of the app's servers
// (AccountApi, WechatApi, SystemApi, EntityApi, AUApi), plus the public-IP lookup (icanhazip.com) and
// the log sink that AppLogger.LogApi / RemoteLogger post to.
package standin;

import com.google.gson.*;
import java.util.*;
import standin.HttpFront.*;
import standin.State.*;
import static standin.State.m;

/**
 * Serves the account, report, push-token, update, IP, log and entity endpoints from the in-memory
 * State, with no outside calls. Logins find or create a User by phone, by a hash of the WeChat
 * code or by account name. Each /Login stores a fresh random token, and must() checks that token
 * on later calls. Reports, push tokens, avatar uploads, posted logs and favourites are kept in
 * State. Team and player replies are shaped by Render, and team season ranks come from
 * Stats.teamTable over the current season.
 */
final class UserRoutes {
    static final String SMS_CODE = "123456";                     // no SMS goes out: this code always works
    private final State s;
    private final Render v;

    UserRoutes(State s, Render v) { this.s = s; this.v = v; }

    static User must(State s, String uid, String token) {
        User u = s.who(uid, token);
        if (u == null) throw new Fail(1005, "登录已失效，请重新登录");
        return u;
    }
    private static String phone(Req r) {
        String p = r.h("phone");
        if (p == null || !p.trim().matches("\\d{5,15}")) throw new Fail(1003, "手机号码格式不正确");
        return p.trim();
    }

    void register(HttpFront h) {
        // ---- accounts
        h.get("/SendLoginSms", r -> { phone(r); return true; });
        h.get("/CheckPhoneHasAccount", r -> m("hasAccount", s.byPhone(phone(r)) != null));
        h.post("/OTPLogin", r -> {
            String phone = r.s("phone");
            if (phone == null || phone.isBlank()) throw HttpFront.bad();
            if (!SMS_CODE.equals(r.s("code"))) throw new Fail(1001, "验证码错误");
            User u = s.byPhone(phone.trim());
            if (u == null) u = s.addUser("p" + phone.trim(), randomPassword(), 1, phone.trim(), "");
            return m("account", u.account, "password", u.password, "type", u.type);
        });
        h.post("/WechatLogin", r -> {
            String code = r.s("code");
            if (code == null || code.isBlank()) throw new Fail(1001, "微信授权失败");
            String account = "wx_" + Integer.toHexString(code.hashCode());
            User u = s.byAccount(account);
            if (u == null) u = s.addUser(account, randomPassword(), 2, "", "");
            return m("account", u.account, "password", u.password, "type", u.type);
        });
        h.post("/Login", r -> {
            User u = s.byAccount(String.valueOf(r.s("account")));
            if (u == null || !u.password.equals(r.s("password")) || u.type != r.i("type", u.type)) throw new Fail(1002, "账号或密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            s.tokens.put(token, u.uid);
            return m("avatar_url", s.avatarUrl(u), "nickname", u.nickname, "iosDownloadUrl", "", "is_activated", "1",
                    "is_add_favorite", u.favoritesSet ? "1" : "0", "is_locked", u.locked ? "1" : "0", "token", token, "uid", String.valueOf(u.uid));
        });
        h.put("/UpdateNickName", r -> {
            User u = must(s, r.s("uid"), r.s("token"));
            String name = r.s("name");
            if (name == null || name.isBlank()) throw new Fail(1003, "昵称不能为空");
            u.nickname = name.trim();
            return true;
        });
        h.post("/UploadAvatar", r -> {
            User u = must(s, r.h("uid"), r.h("token"));
            byte[] img = r.file("image");
            if (img == null || img.length == 0) throw new Fail(1003, "请选择图片");
            u.avatar = "/static/avatar/" + u.uid + "_" + s.next() + ".jpg";
            s.uploads.put(u.avatar, img);
            return m("url", s.url(u.avatar));
        });
        // ---- system
        h.post("/GetProblemTypes", r -> {
            must(s, r.s("uid"), r.s("token"));
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> t : s.problemTypes) if (t.get("type").equals(r.s("report_type"))) l.add(t);
            return l;
        });
        h.post("/InsertReport", r -> {
            User u = must(s, r.s("uid"), r.s("token"));
            if (r.s("source_id") == null) throw HttpFront.bad();
            s.reports.add(m("uid", u.uid, "source_id", r.s("source_id"), "source_type", r.i("source_type"), "problem_type", r.i("problem_type"),
                    "content", String.valueOf(r.s("content")), "image", String.valueOf(r.s("image")), "create_at", s.now()));
            return true;
        });
        h.put("/v1/notification_token", r -> {
            User u = s.user(String.valueOf(r.s("affiliateCode")));
            if (u == null) throw new Fail(1004, "用户不存在");
            List<Map<String, Object>> mine = s.pushTokens.computeIfAbsent(u.uid, k -> new ArrayList<>());
            for (JsonElement e : r.arr("tokenList")) {
                Map<String, Object> t = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) t.put(f.getKey(), f.getValue().getAsString());
                mine.removeIf(x -> Objects.equals(x.get("token"), t.get("token")) && Objects.equals(x.get("appId"), t.get("appId")));
                mine.add(t);
            }
            return true;
        });
        h.get("/autoupdate-service/api/v1.0/artifact", r -> Raw.json(m("app_id", r.q("app_id"), "platform", r.q("platform"), "product", r.q("product"),
                "version", s.auVersion, "mandatory", s.auMandatory, "location_url", s.url("/static/app.apk"),
                "release_note_url", s.url("/static/page.html"))));
        h.get("/ip", r -> Raw.text(200, "text/plain; charset=UTF-8", r.remote + "\n"));
        h.post("/logApi", r -> { s.logs.add(r.body()); return true; });

        // ---- entities and favourites
        h.post("/GetEntityByName", r -> {
            String q = String.valueOf(r.s("q")).trim().toLowerCase(Locale.ROOT);
            List<Object> ps = new ArrayList<>(), ts = new ArrayList<>();
            if (!q.isEmpty()) {
                for (Player p : s.players.values())
                    if (p.cn.toLowerCase(Locale.ROOT).contains(q) || p.en.toLowerCase(Locale.ROOT).contains(q)) ps.add(m("entity_id", p.id, "name", p.cn, "logo", v.portrait(p)));
                for (Team t : s.teams.values())
                    if (t.cn.toLowerCase(Locale.ROOT).contains(q) || t.en.toLowerCase(Locale.ROOT).contains(q)) ts.add(m("entity_id", t.id, "name", t.cn, "logo", v.logo(t)));
            }
            return m("player", ps, "team", ts);
        });
        h.get("/v2/user_favorite/entity", r -> {
            User u = must(s, r.h("uid"), r.h("token"));
            List<Object> l = new ArrayList<>();
            for (int id : u.favorites) { Object e = entity(id); if (e != null) l.add(e); }
            return m("list", l);
        });
        h.get("/v2/recommend/entity", r -> {
            List<Object> l = new ArrayList<>();
            for (Team t : s.teams.values()) if (!t.league.slug.equals("fiba")) l.add(v.entity(t));
            for (Team t : s.teamsOf(s.league("nba"))) for (Player p : t.players.subList(0, 2)) if (l.size() < 40) l.add(v.entity(p));
            return m("list", l);
        });
        h.post("/AddFavoriteEntityItem", r -> {
            User u = must(s, r.s("uid"), r.s("token"));
            List<Integer> ids = new ArrayList<>();
            for (JsonElement e : r.arr("entitys")) {
                int id = e.getAsInt();
                if (entity(id) == null) throw new Fail(1004, "关注对象不存在");
                if (!ids.contains(id)) ids.add(id);
            }
            u.favorites.clear(); u.favorites.addAll(ids); u.favoritesSet = true;
            return true;
        });
        h.post("/GetTeamInfoNew", r -> {
            Team t = s.teams.get(r.i("team_id"));
            if (t == null) throw new Fail(1004, "球队不存在");
            List<Object> lineup = new ArrayList<>(), stint = new ArrayList<>(), seasons = new ArrayList<>(), current = new ArrayList<>();
            for (Player p : t.players) (p.injured ? stint : lineup).add(v.player(p));
            for (Season x : s.seasons.get(t.league.slug)) seasons.add(m("id", x.id, "name", x.name));
            Map<Integer, Map<String, Double>> table = Stats.teamTable(s, t.league, s.current(t.league), null);
            for (Map<String, Object> k : Stats.ranked(table, t.id, List.of("points", "reb", "assists", "steal", "block", "lose_points")))
                current.add(m("key", k.get("key"), "value", m("data", k.get("value"), "rank", k.get("rank"), "total_sample_count", k.get("total_sample_count"))));
            return m("team_info", v.team(t), "lineup", lineup, "stint", stint, "seasons", seasons, "team_current_season_data", current);
        });
        h.post("/GetPlayerInfoNew", r -> {
            Player p = s.players.get(r.i("player_id"));
            if (p == null) throw new Fail(1004, "球员不存在");
            return m("player_info", v.player(p));
        });
        h.get("/v1/team/info", r -> {
            List<Object> l = new ArrayList<>();
            for (int id : ids(r.q("team_ids"))) { Team t = s.teams.get(id); if (t != null) l.add(v.team(t)); }
            return m("list", l);
        });
        h.get("/v1/player/info", r -> {
            List<Object> l = new ArrayList<>();
            for (int id : ids(r.q("player_ids"))) { Player p = s.players.get(id); if (p != null) l.add(v.player(p)); }
            return m("list", l);
        });
    }

    private Object entity(int id) {
        if (s.teams.containsKey(id)) return v.entity(s.teams.get(id));
        if (s.players.containsKey(id)) return v.entity(s.players.get(id));
        return null;
    }
    /** Lenient id list: "[12, 34]", "[\"12\"]", "12,34" or "" (none). */
    static List<Integer> ids(String raw) {
        List<Integer> r = new ArrayList<>();
        if (raw == null) return r;
        for (String x : raw.replaceAll("[\\[\\]\"\\s]", "").split(",")) if (!x.isEmpty()) r.add(Integer.parseInt(x));
        return r;
    }
    private static String randomPassword() { return UUID.randomUUID().toString().substring(0, 12); }
}
