// Stand-in for the match (MatchApi) and statistics (StatApi) endpoints of the app's servers:
// schedules, match headers, box scores, odds, line-ups, play-by-play, head-to-head, seasons,
// standings, FIBA groups and bracket, football tables, season averages, ranks and leaders.
// All numbers come from the matches in State (Stats does the arithmetic).
package standin;

import java.util.*;
import standin.HttpFront.*;
import standin.State.*;
import static standin.State.m;

final class SportRoutes {
    private final State s;
    private final Render v;

    SportRoutes(State s, Render v) { this.s = s; this.v = v; }

    private Match match(Req r) {
        Match x = s.matches.get(r.i("match_id"));
        if (x == null) throw new Fail(1004, "比赛不存在");
        return x;
    }
    private League league(String slug) {
        League l = s.league(slug);
        if (l == null) throw new Fail(1004, "联赛不存在");
        return l;
    }
    private League leagueById(String id) {
        try { return s.leagueById(Integer.parseInt(id.trim())); } catch (RuntimeException e) { return null; }
    }
    /** The season of ?season_id (or the current one when absent). */
    private Season season(League l, String id) {
        if (id == null || id.isBlank()) return s.current(l);
        Season x = s.seasonById(l, Integer.parseInt(id.trim()));
        if (x == null) throw new Fail(1004, "赛季不存在");
        return x;
    }
    private static long ts(Req r) { return r.q("timestamp") == null ? 0 : Long.parseLong(r.q("timestamp").trim()); }
    private static Integer sub(String id) { try { return Integer.valueOf(id.trim()); } catch (RuntimeException e) { return null; } }
    private static List<Object> seasonList(List<Season> l, long ts) {
        List<Season> sorted = new ArrayList<>(l);
        if (ts > 0) sorted.sort(Comparator.comparing(x -> !x.has(ts)));      // the one holding the timestamp first
        List<Object> out = new ArrayList<>();
        for (Season x : sorted) out.add(m("id", x.id, "name", x.name, "start_at", x.start, "end_at", x.end));
        return out;
    }

    void register(HttpFront h) {
        // ---------------------------------------------------------------- matches
        h.get("/v2/GetMatchList", r -> {
            User me = s.who(r.h("uid"), r.h("token"));
            long from = Long.parseLong(r.q("start_at").trim());
            long to = r.q("end_at") == null ? from + 86400 : Long.parseLong(r.q("end_at").trim());
            String league = r.q("league"), sport = r.q("sports_type"), leagueId = r.q("league_id");
            List<Integer> teams = UserRoutes.ids(r.q("team_ids"));
            boolean interest = r.qi("interest", 0) == 1;
            List<Match> l = new ArrayList<>();
            for (Match x : s.matches.values()) {
                if (x.start < from || x.start >= to) continue;
                if (league != null && !league.isEmpty() && !x.league.slug.equalsIgnoreCase(league)) continue;
                if (sport != null && !sport.isEmpty() && !x.league.sport.equals(sport)) continue;
                if (leagueId != null && !leagueId.isEmpty() && x.league.id != Integer.parseInt(leagueId.trim())) continue;
                if (!teams.isEmpty() && !teams.contains(x.home.id) && !teams.contains(x.away.id)) continue;
                if (interest && (me == null || !me.favorites.contains(x.home.id) && !me.favorites.contains(x.away.id))) continue;
                l.add(x);
            }
            l.sort(Comparator.comparingLong(x -> x.start));
            List<Object> out = new ArrayList<>();
            for (Match x : l) out.add(v.match(x));
            return m("list", out);
        });
        h.post("/GetMatchInfoByMatchId", r -> v.match(match(r)));
        h.post("/GetOdds", r -> List.of(v.odds(match(r))));
        h.post("/GetLineupByMatchId", r -> {
            Match x = match(r);
            Map<String, Object> home = v.team(x.home), away = v.team(x.away);
            for (Map<String, Object> side : List.of(home, away)) {
                List<Object> lineup = new ArrayList<>();
                for (Player p : (side == home ? x.home : x.away).active()) lineup.add(v.player(p));
                side.put("line_up", lineup);
            }
            return m("home_team", home, "away_team", away);
        });
        h.post("/GetCurrentMatchData", r -> {
            Match x = match(r);
            return m("home_team", v.boxSide(x, true), "away_team", v.boxSide(x, false), "quarter_points", v.quarters(x));
        });
        h.post("/GetCurrentSeasonDataByMatch", r -> {
            Match x = match(r);
            return m("home_team", seasonSide(x, x.home), "away_team", seasonSide(x, x.away), "quarter_points", null);
        });
        h.post("/GetAchievementByMatchId", r -> {
            Match x = match(r);
            List<Object> h2h = new ArrayList<>();
            List<Match> all = Stats.played(s, x.home, null, null);
            Collections.reverse(all);
            for (Match o : all) if (o != x && (o.home == x.away || o.away == x.away) && h2h.size() < 5) h2h.add(v.match(o));
            return m("currentSeasonAchievement", m("home_team", v.team(x.home), "away_team", v.team(x.away)),
                    "lastTenAchievement", m("home_team", lastTen(x.home), "away_team", lastTen(x.away)),
                    "lastFiveTwoTeamAchievement", h2h);
        });
        h.post("/GetPlayByPlayMsgs", r -> {
            Match x = match(r);
            return m("play_by_play_msgs", State.page(x.pbp, r.i("offset", 0), r.i("limit", 1000)), "totalCount", x.pbp.size());
        });

        // ---------------------------------------------------------------- seasons
        h.get("/Seasons", r -> m("list", seasonList(s.seasons.get(league(r.q("league")).slug), ts(r))));
        h.get("/SubSeasons", r -> m("list", seasonList(season(league(r.q("league")), r.q("season_id")).subs, ts(r))));

        // ---------------------------------------------------------------- standings
        h.get("/GetTeamListAndStatsByLeagueId", r -> {
            League l = leagueById(r.q("league_id"));
            if (l == null) throw new Fail(1004, "联赛不存在");
            Season cur = s.current(l);
            Map<Integer, Map<String, Double>> table = Stats.teamTable(s, l, cur, null);
            List<Team> ts = s.teamsOf(l);
            ts.sort((a, b) -> Double.compare(table.get(b.id).get("w_l"), table.get(a.id).get("w_l")));
            List<Object> east = new ArrayList<>(), west = new ArrayList<>();
            for (Team t : ts) (t.conf.equals("east") ? east : west).add(m("info", v.team(t), "season_stats", teamSeason(t, cur, null, table)));
            return m("east", east, "west", west);
        });
        h.get("/Ranks", r -> {
            League l = leagueById(r.q("league_id"));
            if (l == null) l = league(r.q("league"));
            Season x = season(l, r.q("season_id"));
            return m("group", "", "standings", fibaRows(s.teamsOf(l), x, null));
        });
        h.get("/GroupStandings", r -> {
            League l = league(r.q("league"));
            Season x = season(l, r.q("season_id"));
            Integer sub = sub(r.q("sub_season_id"));
            String phase = r.q("phase") == null ? "" : r.q("phase");
            Map<String, List<Team>> groups = new TreeMap<>();
            for (Team t : s.teamsOf(l)) groups.computeIfAbsent(t.conf, k -> new ArrayList<>()).add(t);
            List<Object> out = new ArrayList<>();
            int i = 0;
            for (Map.Entry<String, List<Team>> g : groups.entrySet()) {
                i++;
                if (phase.isEmpty() || phase.equals(String.valueOf(i)))
                    out.add(m("group", g.getKey(), "standings", fibaRows(g.getValue(), x, sub)));
            }
            return m("list", out);
        });
        h.get("/KnockoutMatchs", r -> {
            League l = league(r.q("league"));
            Match fin = s.knockoutFinal;
            if (fin == null || fin.league != l || fin.season != season(l, r.q("season_id"))) throw new Fail(1004, "暂无淘汰赛");
            return v.node(fin);
        });
        h.get("/v2/football/{league}/{seasonId}/teams/standing", r -> {
            League l = league(r.p.get("league"));
            Season x = season(l, r.p.get("seasonId"));
            List<Object> out = new ArrayList<>();
            int rank = 0;
            for (int[] row : Stats.standings(s, s.teamsOf(l), x, null))
                out.add(m("rank", String.valueOf(++rank), "team", v.teamRef(s.teams.get(row[0])), "played", String.valueOf(row[6]),
                        "win", String.valueOf(row[1]), "draw", String.valueOf(row[2]), "loss", String.valueOf(row[3]),
                        "goals", String.valueOf(row[4]), "goals_against", String.valueOf(row[5]),
                        "goal_diff", String.valueOf(row[4] - row[5]), "points", String.valueOf(3 * row[1] + row[2])));
            return m("list", out);
        });

        // ---------------------------------------------------------------- players and teams over a season
        h.get("/v2/player/season_stats", r -> {
            List<Object> out = new ArrayList<>();
            for (String id : r.query.getOrDefault("player_ids", List.of())) {
                Player p = s.players.get(Integer.parseInt(id.replace("\"", "").trim()));
                if (p == null) continue;
                Season x = season(p.team.league, r.q("season_id"));
                Map<Integer, Map<String, Double>> table = Stats.playerTable(s, p.team.league, x, sub(r.q("sub_season_id")));
                out.add(m("team", v.teamRef(p.team), "stats", Stats.ranked(table, p.id, Stats.PLAYER_KEYS)));
            }
            if (out.isEmpty()) throw new Fail(1004, "球员不存在");
            return m("list", out);
        });
        h.get("/v2/team/season_stats", r -> {
            List<Object> out = new ArrayList<>();
            for (int id : UserRoutes.ids(r.q("team_ids"))) {
                Team t = s.teams.get(id);
                if (t == null) continue;
                Map<Integer, Map<String, Double>> table = Stats.teamTable(s, t.league, season(t.league, r.q("season_id")), sub(r.q("sub_season_id")));
                out.add(m("id", t.id, "stats", Stats.ranked(table, t.id, List.of("points", "reb", "assists", "steal", "block",
                        "field_goal_percent", "three_point_shot_percent", "free_throw_percent", "turnover", "fouls", "lose_points"))));
            }
            return m("list", out);
        });
        h.post("/GetPlayerMatchDatas", r -> {
            Player p = player(r.i("player_id"));
            Season x = season(p.team.league, r.s("season_id"));
            List<Match> l = Stats.played(s, p.team, x, sub(r.s("sub_season_id")));
            Collections.reverse(l);
            List<Object> out = new ArrayList<>();
            for (Match m : l) {
                int[] b = m.box.get(p.id);
                if (b == null) continue;
                Team opp = m.home == p.team ? m.away : m.home;
                Map<String, Object> row = m("id", p.id, "player_id", p.id, "match_id", m.id, "start_at", m.start, "team_name", p.team.cn,
                        "opponent_team_name", opp.cn, "isWin", Stats.won(m, p.team), "position", p.pos);
                row.putAll(Stats.playerStats(b, 1, false));
                out.add(row);
            }
            return out;
        });
        h.post("/GetPlayerAllSeasonDatas", r -> {
            Player p = player(r.i("player_id"));
            Integer sub = sub(r.s("sub_season_id"));
            List<Object> out = new ArrayList<>();
            for (Season x : s.seasons.get(p.team.league.slug)) {
                int[] n = new int[1], sum = Stats.sum(p, Stats.played(s, p.team, x, sub), n);
                if (n[0] > 0) out.add(v.statsOnly(p, x, Stats.playerStats(sum, n[0], true)));
            }
            return m("list", out);
        });
        h.post("/GetTeamPlayersSeasonData", r -> {
            Team t = s.teams.get(r.i("team_id"));
            if (t == null) throw new Fail(1004, "球队不存在");
            Season x = season(t.league, r.s("season_id"));
            List<Match> l = Stats.played(s, t, x, null);
            List<Object> out = new ArrayList<>();
            for (Player p : t.players) {
                int[] n = new int[1], sum = Stats.sum(p, l, n);
                Map<String, Object> row = v.player(p);
                row.remove("team");
                row.put("season_id", x.id);
                row.putAll(Stats.playerStats(sum, n[0], true));
                out.add(row);
            }
            return out;
        });
        h.get("/GetAllStatsTop12Players", r -> {
            League l = leagueById(r.q("league_id"));
            List<Object> out = new ArrayList<>();
            if (l == null) return m("list", out);
            Map<Integer, Map<String, Double>> table = Stats.playerTable(s, l, s.current(l), null);
            for (String key : Stats.LEADER_KEYS) {
                List<Integer> ids = new ArrayList<>(table.keySet());
                ids.sort((a, b) -> Double.compare(table.get(b).get(key), table.get(a).get(key)));
                List<Object> top = new ArrayList<>();
                for (int id : ids.subList(0, Math.min(12, ids.size()))) {
                    Player p = s.players.get(id);
                    top.add(m("id", String.valueOf(p.id), "name", p.cn, "icon", v.portrait(p), "value", Stats.fmt(key, table.get(id).get(key), true)));
                }
                out.add(m("stat_name", Stats.LEADER_NAMES.get(key), "playerList", top));   // a title: the app shows it as is
            }
            return m("list", out);
        });
    }

    private Player player(int id) {
        Player p = s.players.get(id);
        if (p == null) throw new Fail(1004, "球员不存在");
        return p;
    }
    /** TeamStatModel of season averages (with ranks) for a team; players carry their season averages. */
    private Map<String, Object> teamSeason(Team t, Season x, Integer sub, Map<Integer, Map<String, Double>> table) {
        Map<String, Double> mine = table.get(t.id);
        int games = mine.get("games").intValue();
        Map<String, Object> r = m("id", t.id, "team_id", t.id, "name", t.cn, "season_id", x.id, "sub_season_id", sub == null ? 0 : sub, "source_id", 0);
        for (String k : Stats.TEAM_KEYS) {
            r.put(k, Stats.fmt(k, mine.get(k), true));
            r.put(k + "_rank", String.valueOf(Stats.rank(table, t.id, k)));
        }
        r.put("win", String.valueOf(mine.get("win").intValue()));
        r.put("lose", String.valueOf(mine.get("lose").intValue()));
        r.put("w_l", Stats.fmt("w_l", mine.get("w_l"), true));
        double best = 0;
        for (Map<String, Double> o : table.values()) best = Math.max(best, (o.get("win") - o.get("lose")) / 2);
        r.put("games_behind", Stats.fmt("games_behind", best - (mine.get("win") - mine.get("lose")) / 2, true));
        r.put("rounds", String.valueOf(games));
        r.put("total_sample_count", String.valueOf(table.size()));
        r.put("players", List.of());
        return r;
    }
    private Map<String, Object> seasonSide(Match x, Team t) {
        Map<Integer, Map<String, Double>> table = Stats.teamTable(s, t.league, x.season, null);
        Map<String, Object> r = teamSeason(t, x.season, null, table);
        r.put("match_id", x.id);
        List<Object> players = new ArrayList<>();
        List<Match> l = Stats.played(s, t, x.season, null);
        for (Player p : t.active()) {
            int[] n = new int[1], sum = Stats.sum(p, l, n);
            Map<String, Object> row = v.player(p);
            row.remove("team");
            row.putAll(Stats.playerStats(sum, n[0], true));
            players.add(row);
        }
        r.put("players", players);
        return r;
    }
    private Map<String, Object> lastTen(Team t) {
        List<Match> l = Stats.played(s, t, null, null);
        int w = 0, lo = 0;
        for (Match m : l.subList(Math.max(0, l.size() - 10), l.size())) { if (m.hg == m.ag) continue; if (Stats.won(m, t)) w++; else lo++; }
        Map<String, Object> r = v.team(t);
        r.put("win", w); r.put("lose", lo);
        return r;
    }
    /** FibaStatModel rows for some teams, best first. */
    private List<Object> fibaRows(List<Team> teams, Season x, Integer sub) {
        List<Object> out = new ArrayList<>();
        int rank = 0;
        for (int[] row : Stats.standings(s, teams, x, sub)) {
            int g = Math.max(1, row[6]), diff = row[4] - row[5];
            out.add(m("team", v.team(s.teams.get(row[0])), "rank", String.valueOf(++rank), "win", String.valueOf(row[1]),
                    "lose", String.valueOf(row[3]), "w_l", Stats.fmt("w_l", row[6] == 0 ? 0 : 100.0 * row[1] / row[6], true),
                    "match_counts", String.valueOf(row[6]), "pts", String.valueOf(row[4]), "lpts", String.valueOf(row[5]),
                    "pts_diff", (diff > 0 ? "+" : "") + diff, "points", Stats.fmt("points", row[4] / (double) g, true),
                    "lose_points", Stats.fmt("lose_points", row[5] / (double) g, true), "standing_points", String.valueOf(2 * row[1] + row[3])));
        }
        return out;
    }
}
