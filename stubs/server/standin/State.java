// Stand-in for the database behind the app's own servers (api.service.example, socket.example, the
// auto-update service and the log sink): accounts, leagues, teams, players, matches, news, comments,
// forum, likes, reports, push tokens and log lines, all in memory. Every reader and writer holds this
// object's monitor (synchronized (state)), so HTTP threads, socket threads and the simulator don't clash.
package standin;

import java.util.*;

/**
 * Holds the whole in-memory data set as plain mutable fields and maps: users and their login
 * tokens, leagues, seasons, teams, players and matches, articles with comments and replies, forum
 * posts and reply floors, likes, reports, push tokens, log lines, uploads and paths set to fail
 * once. Lookup helpers scan or index these maps and give null when nothing matches, except season,
 * which falls back to the first season listed for the league. Likes are kept as sets of uids under
 * "goalType:id", so a repeated like by one user counts once. Comment, reply, chat and upload ids
 * come from the single counter behind next(), while user ids come from nextUid, starting at 10001.
 * page clamps offset and limit to the list, so out-of-range values never throw: offset 8 with
 * limit 5 over 10 items gives the last two.
 */
final class State {
    final String base;                           // "http://127.0.0.1:PORT": every absolute URL handed out

    State(String base) { this.base = base; }

    long now() { return System.currentTimeMillis() / 1000; }
    String url(String path) { return base + path; }
    int seq = 1;                                 // ids of comments, replies, chat lines, uploads
    int next() { return seq++; }

    // ---------------------------------------------------------------- accounts
    static final class User {
        int uid, type;                           // type 1 = phone, 2 = WeChat
        String account, password, phone = "", nickname = "", avatar;
        boolean locked, favoritesSet;
        final List<Integer> favorites = new ArrayList<>();
    }
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();      // token -> uid (old tokens stay valid)
    final Map<Integer, List<Map<String, Object>>> pushTokens = new LinkedHashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final List<Map<String, Object>> problemTypes = new ArrayList<>();
    final List<String> logs = new ArrayList<>();
    final Set<String> failOnce = new HashSet<>();               // paths whose next request gets HTTP 503
    final Map<String, byte[]> uploads = new HashMap<>();      // "/static/avatar/x.jpg" -> bytes
    int nextUid = 10001;
    String auVersion = "1.5.4";
    boolean auMandatory;

    User user(String uid) {
        try { return users.get(Integer.parseInt(uid.trim())); } catch (RuntimeException e) { return null; }
    }
    /** The user whose (uid, token) pair is valid, else null (an anonymous reader). */
    User who(String uid, String token) {
        User u = user(uid == null ? "" : uid);
        return u != null && token != null && Integer.valueOf(u.uid).equals(tokens.get(token)) ? u : null;
    }
    User byAccount(String account) {
        for (User u : users.values()) if (u.account.equals(account)) return u;
        return null;
    }
    User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }
    User addUser(String account, String password, int type, String phone, String nickname) {
        User u = new User();
        u.uid = nextUid++; u.account = account; u.password = password; u.type = type;
        u.phone = phone; u.nickname = nickname; u.avatar = "/static/avatar/default_" + u.uid + ".png";
        users.put(u.uid, u);
        return u;
    }
    String avatarUrl(User u) { return u == null ? url("/static/avatar/default.png") : url(u.avatar); }
    String nick(User u) { return u == null ? "" : u.nickname; }

    // ---------------------------------------------------------------- sports
    static final class League {
        final String slug, name, sport; final int id;
        League(String slug, int id, String name, String sport) { this.slug = slug; this.id = id; this.name = name; this.sport = sport; }
        boolean basketball() { return sport.equals("basketball"); }
    }
    static final class Season {
        int id; League league; String name; long start, end;
        final List<Season> subs = new ArrayList<>();
        boolean has(long t) { return start <= t && t < end; }
    }
    static final class Team {
        int id; League league; String cn, en, city, cityEn, conf = "", division = "", founded, titles;
        final List<Player> players = new ArrayList<>();
        List<Player> active() { List<Player> l = new ArrayList<>(); for (Player p : players) if (!p.injured) l.add(p); return l; }
        double strength() { double s = 0; List<Player> a = active(); for (Player p : a) s += p.skill; return a.isEmpty() ? 0.5 : s / a.size(); }
    }
    static final class Player {
        int id, height, weight, draftYear, draftPick, exp;
        Team team; String cn, en, pos, jersey, birth, nation, school = "", draftTeam = "";
        double skill; boolean injured;
    }
    static final class Match {
        int id, status, clock, period, poss, steps, hg, ag;
        League league; Season season, sub; Team home, away; long start;
        String live = "0", round = "";
        double homeOdds, awayOdds, handicap;
        final List<int[]> periods = new ArrayList<>();            // {home, away} points per quarter / half
        final Map<Integer, int[]> box = new LinkedHashMap<>();      // player id -> Stats line
        final List<Map<String, Object>> pbp = new ArrayList<>();
        final List<Map<String, Object>> chat = new ArrayList<>();
        final List<Match> childs = new ArrayList<>();              // knockout tree: the matches feeding this one
        boolean finished() { return live.equals("2"); }
        boolean playing() { return live.equals("1"); }
        Team winner() { return hg >= ag ? home : away; }
    }
    final Map<String, League> leagues = new LinkedHashMap<>();
    final Map<String, List<Season>> seasons = new HashMap<>();    // league slug -> seasons, newest first
    final Map<Integer, Team> teams = new LinkedHashMap<>();
    final Map<Integer, Player> players = new LinkedHashMap<>();
    final Map<Integer, Match> matches = new LinkedHashMap<>();
    Match knockoutFinal;

    League league(String slug) { return slug == null ? null : leagues.get(slug.toLowerCase(Locale.ROOT)); }
    League leagueById(int id) { for (League l : leagues.values()) if (l.id == id) return l; return null; }
    Season season(League l, long t) {
        for (Season s : seasons.get(l.slug)) if (s.has(t)) return s;
        return seasons.get(l.slug).get(0);
    }
    Season current(League l) { return season(l, now()); }
    Season seasonById(League l, int id) {
        for (Season s : seasons.get(l.slug)) if (s.id == id) return s;
        return null;
    }
    List<Team> teamsOf(League l) { List<Team> r = new ArrayList<>(); for (Team t : teams.values()) if (t.league == l) r.add(t); return r; }

    // ---------------------------------------------------------------- news, topics, banners, comments
    static final class Article {
        String id, category, league, title, image, source = "示例体育";
        long published;
        final List<Map<String, Object>> content = new ArrayList<>();
        final Set<Integer> entities = new LinkedHashSet<>();
        final Set<Integer> columns = new LinkedHashSet<>();
    }
    static final class Comment {                                  // a comment on an article, or a reply to a comment
        String id, parent; int uid; String body; long at;
    }
    static final class Topic { int id; String sport, name; }
    static final class Banner { int id; String name, type, content; }
    final Map<String, Article> articles = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();  // parent = article id
    final Map<String, Comment> replies = new LinkedHashMap<>();   // parent = comment id
    final List<Topic> topics = new ArrayList<>();
    final List<Banner> banners = new ArrayList<>();

    // ---------------------------------------------------------------- forum
    static final class Post {
        String id, category, group, title; int uid; long at;
        final List<String> tags = new ArrayList<>();
        final List<Map<String, Object>> content = new ArrayList<>();
    }
    static final class Reply {                                   // a floor under a forum post ("forum") or a news article ("news")
        String id, type, parent, quote; int uid, level; long at;
        final List<Map<String, Object>> content = new ArrayList<>();
    }
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Reply> forumReplies = new LinkedHashMap<>();

    // likes: goal_type (0 article, 1 comment, 2 reply, 3 forum post, 4 forum reply) + ":" + id -> uids
    final Map<String, Set<Integer>> likes = new HashMap<>();
    Set<Integer> likers(int goal, String id) { return likes.computeIfAbsent(goal + ":" + id, k -> new LinkedHashSet<>()); }
    int likeCount(int goal, String id) { Set<Integer> s = likes.get(goal + ":" + id); return s == null ? 0 : s.size(); }
    boolean liked(int goal, String id, User u) { Set<Integer> s = likes.get(goal + ":" + id); return u != null && s != null && s.contains(u.uid); }

    // ---------------------------------------------------------------- little JSON builders
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
    static Map<String, Object> text(String s) { return m("type", 1, "content", s, "cdn", ""); }
    static Map<String, Object> image(String url) { return m("type", 2, "content", url, "cdn", ""); }
    static <T> List<T> page(List<T> l, int offset, int limit) {
        int a = Math.max(0, Math.min(offset, l.size())), b = Math.max(a, Math.min(l.size(), a + Math.max(0, limit)));
        return new ArrayList<>(l.subList(a, b));
    }
}
