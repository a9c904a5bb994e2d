// Stand-in for the JSON views of the app's servers: the shapes the app's beans read
// (TeamInfo, PlayerModel, MatchInfoModel, TeamStatModel, ArticleContentData, CommentModel,
// ForumArticleData, ForumArticleReplyData, chat Message, EntityModelV2), built from State.
package standin;

import java.text.SimpleDateFormat;
import java.util.*;
import standin.State.*;
import static standin.State.m;

final class Render {
    private final State s;
    Render(State s) { this.s = s; }

    static String date(long sec) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sec * 1000)); }
    String logo(Team t) { return s.url("/static/team/" + t.id + ".png"); }
    String portrait(Player p) { return s.url("/static/player/" + p.id + ".png"); }

    // ---------------------------------------------------------------- teams and players
    Map<String, Object> team(Team t) {
        int[] wl = Stats.record(s, t, s.current(t.league));
        // Every team gets the same arena opening year and capacity, and an address and arena name
        // built from its city, where real clubs each have their own.
        return m("id", t.id, "team_id", t.id, "league_id", t.league.id, "name", t.cn, "name:cn", t.cn, "name:en", t.en,
                "full_name:cn", t.city + t.cn, "full_name:en", t.cityEn + " " + t.en, "city", t.city, "city:en", t.cityEn,
                "conference", t.conf, "division", t.division, "address", t.city + "体育中心路1号", "arena", t.city + "体育馆",
                "arena_opened_year", "1999", "capacity", "18000", "champion_times", t.titles, "champion_years", "",
                "founded", t.founded, "retired_players", "", "sportsdt_id", "", "logo", logo(t), "cdn", "",
                "win", wl[0], "lose", wl[1]);
    }
    /** Compact Team {entity_id, id, logo, name}. */
    Map<String, Object> teamRef(Team t) { return m("entity_id", t.id, "id", t.id, "logo", logo(t), "name", t.cn); }

    /** A player's bio (every profile key), no stats. */
    Map<String, Object> player(Player p) {
        // Salary is made up from skill for the nba slug only, as (int)(skill * 40) millions of
        // dollars: skill 1 gives "$40,000,000". It is empty for every other league, rather than a
        // real contract figure.
        return m("id", p.id, "entity_id", p.id, "player_id", p.id, "team_id", p.team.id, "league_id", p.team.league.id,
                "name", p.cn, "name:cn", p.cn, "name:en", p.en, "name:alt", "", "short_name:cn", p.cn, "short_name:en", p.en,
                "position", p.pos, "jersey_num", p.jersey, "portrait", portrait(p), "cdn", "",
                "date_of_birth", p.birth, "height", String.format(Locale.ROOT, "%.2f", p.height / 100.0), "body_weight", String.valueOf(p.weight),
                "nationality", p.nation, "graduate_school", p.school, "salary", p.team.league.slug.equals("nba") ? "$" + (int) (p.skill * 40) + ",000,000" : "",
                "draft_year", p.draftYear == 0 ? "" : String.valueOf(p.draftYear), "draft_team", p.draftTeam,
                "draft_selection", p.draftPick == 0 ? "" : String.valueOf(p.draftPick), "experience", String.valueOf(p.exp),
                "conference", p.team.conf, "division", p.team.division, "team_name", p.team.cn, "team", team(p.team),
                "sportsdt_id", "", "sportsdt_team_id", "", "source_id", 0);
    }
    /** Player row with stats but no name:cn (GetPlayerAllSeasonDatas: one row per season). */
    Map<String, Object> statsOnly(Player p, Season season, Map<String, Object> stats) {
        Map<String, Object> r = m("player_id", p.id, "id", p.id, "season_id", season.id, "team_id", p.team.id, "league_id", p.team.league.id);
        r.putAll(stats);
        return r;
    }
    Map<String, Object> entity(Team t) {
        return m("entity_id", t.id, "name", t.cn, "logo", logo(t), "sports_type", t.league.sport,
                "entity_type", t.league.sport + "_team", "conference", t.league.slug.equals("nba") ? t.conf : "");
    }
    Map<String, Object> entity(Player p) {
        return m("entity_id", p.id, "name", p.cn, "logo", portrait(p), "sports_type", p.team.league.sport,
                "entity_type", p.team.league.sport + "_player", "conference", "");
    }

    // ---------------------------------------------------------------- matches
    Map<String, Object> match(Match x) {
        return m("id", x.id, "channel_id", x.id, "league_id", x.league.id, "league", m("id", x.league.id, "name", x.league.name),
                "season_id", x.season.id, "sub_season_id", x.sub == null ? 0 : x.sub.id, "home", team(x.home), "away", team(x.away),
                "home_id", x.home.id, "home_name", x.home.cn, "away_id", x.away.id, "away_name", x.away.cn,
                "home_goal", x.hg, "away_goal", x.ag, "live_state", x.live, "status_id", x.status, "remaining_time", x.clock,
                "start_at", x.start, "format_start_at", date(x.start), "round", x.round, "category", x.league.sport,
                "event_id", "", "import_from", "", "neutral_ground", 0, "source_id", 0, "source_match_id", "");
    }
    /** Knockout tree node (FibaTreeNode). */
    Map<String, Object> node(Match x) {
        List<Object> kids = new ArrayList<>();
        for (Match c : x.childs) kids.add(node(c));
        return m("id", x.id, "home", team(x.home), "away", team(x.away), "home_goal", x.hg, "away_goal", x.ag, "childs", kids,
                "format_start_at", date(x.start), "league", m("id", x.league.id, "name", x.league.name), "live_state", x.live, "start_at", x.start);
    }
    Map<String, Object> odds(Match x) {
        return m("match_id", x.id, "bet_type", 1, "home_odds", x.homeOdds, "away_odds", x.awayOdds, "handicap", x.handicap);
    }
    /** TeamStatModel of one side of a match: team totals plus every player's line. */
    Map<String, Object> boxSide(Match x, boolean home) {
        Team t = home ? x.home : x.away;
        int[] line = Stats.teamLine(x, home);
        Map<String, Object> r = m("id", t.id, "team_id", t.id, "match_id", x.id, "name", t.cn, "season_id", x.season.id,
                "sub_season_id", x.sub == null ? 0 : x.sub.id, "source_id", 0);
        for (String k : Stats.TEAM_KEYS) r.put(k, Stats.fmt(k, Stats.val(k, line, 1), false));
        List<Object> players = new ArrayList<>();
        for (Player p : t.players) {
            int[] b = x.box.get(p.id);
            if (b == null) continue;
            Map<String, Object> pm = player(p);
            pm.put("match_id", x.id);
            pm.putAll(Stats.playerStats(b, 1, false));
            players.add(pm);
        }
        r.put("players", players);
        return r;
    }
    List<Object> quarters(Match x) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < x.periods.size(); i++)
            l.add(m("id", x.id * 10 + i + 1, "match_id", x.id, "session", String.valueOf(i + 1), "type", x.league.basketball() ? "quarter" : "half",
                    "home_score", x.periods.get(i)[0], "away_score", x.periods.get(i)[1]));
        return l;
    }

    // ---------------------------------------------------------------- news
    Map<String, Object> article(Article a, User me, boolean detail) {
        Map<String, Object> r = m("article_id", a.id, "title", a.title, "category", a.category, "league", a.league, "image", a.image,
                "source", a.source, "published_at", date(a.published), "likes", s.likeCount(0, a.id), "dislikes", 0,
                "i_like", s.liked(0, a.id, me), "i_dislike", false, "commentTotalCount", commentsOf(a.id).size(), "shorturl", a.id);
        r.put("content", detail ? a.content : List.of());
        if (detail) {
            List<Object> similar = new ArrayList<>();
            for (Article o : newest(s.articles.values()))
                if (o != a && o.league.equals(a.league) && similar.size() < 5) similar.add(article(o, me, false));
            r.put("similar_articles", similar);
        }
        return r;
    }
    static List<Article> newest(Collection<Article> l) {
        List<Article> r = new ArrayList<>(l);
        r.sort((a, b) -> Long.compare(b.published, a.published));
        return r;
    }
    List<Comment> commentsOf(String articleId) {
        List<Comment> r = new ArrayList<>();
        for (Comment c : s.comments.values()) if (c.parent.equals(articleId)) r.add(c);
        return r;
    }
    List<Comment> repliesOf(String commentId) {
        List<Comment> r = new ArrayList<>();
        for (Comment c : s.replies.values()) if (c.parent.equals(commentId)) r.add(c);
        return r;
    }
    /** CommentModel; goal = 1 for a comment, 2 for a reply. */
    Map<String, Object> comment(Comment c, int goal, User me) {
        User u = s.users.get(c.uid);
        List<Object> ul = new ArrayList<>();
        for (int uid : s.likers(goal, c.id)) ul.add(m("uid", String.valueOf(uid), "be_like", 0));
        return m("_id", c.id, "from_article_id", c.parent, "uid", String.valueOf(c.uid), "create_at", c.at,
                "likes", s.likeCount(goal, c.id), "dislikes", 0, "i_like", s.liked(goal, c.id, me), "i_dislike", false,
                "replyTotalCount", goal == 1 ? repliesOf(c.id).size() : 0,
                "messages", m("account", u == null ? "" : u.account, "nickname", s.nick(u), "avatarUrl", s.avatarUrl(u), "body", c.body),
                "user_likes", ul);
    }

    // ---------------------------------------------------------------- forum and chat
    Map<String, Object> author(int uid) {
        User u = s.users.get(uid);
        return m("uid", uid, "nickName", s.nick(u), "avatar_url", s.avatarUrl(u));
    }
    Map<String, Object> post(Post p, User me, boolean detail) {
        Map<String, Object> r = m("article_id", p.id, "title", p.title, "category", p.category, "group", p.group, "tags", p.tags,
                "create_time", p.at, "author", author(p.uid), "content", p.content, "likes_count", s.likeCount(3, p.id),
                "isLike", s.liked(3, p.id, me), "comments_count", floors("forum", p.id).size());
        if (detail) {
            List<Object> similar = new ArrayList<>();
            for (Post o : s.posts.values())
                if (o != p && o.group.equals(p.group) && similar.size() < 3) similar.add(post(o, me, false));
            r.put("similar_articles", similar);
        }
        return r;
    }
    List<Reply> floors(String type, String parent) {
        List<Reply> r = new ArrayList<>();
        for (Reply x : s.forumReplies.values()) if (x.type.equals(type) && x.parent.equals(parent)) r.add(x);
        return r;
    }
    Map<String, Object> reply(Reply x, User me) {
        boolean mine = me != null && me.uid == x.uid;
        Map<String, Object> r = m("reply_id", x.id, "author", author(x.uid), "content", x.content, "create_time", x.at,
                "likes_count", s.likeCount(4, x.id), "isLike", s.liked(4, x.id, me), "comments_count", 0,
                "level", x.level, "canDelete", mine, "canModify", mine);
        r.put("quote", x.quote);
        return r;
    }
    Map<String, Object> chat(int id, User u, String msg, long at) {
        return m("_id", "m" + id, "create_at", at, "from_uid", u == null ? 0 : u.uid, "from_account", u == null ? "system" : u.account,
                "from_nickname", u == null ? "系统消息" : u.nickname, "from_avatar_url", s.avatarUrl(u), "from_guid", null,
                "from_role", u == null ? 1 : 0, "msg", msg, "msg_type", 1, "cdn", "");
    }
}
