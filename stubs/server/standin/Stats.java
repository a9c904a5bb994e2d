// Stand-in for the statistics service of the app's servers: box scores, season averages, ranks,
// standings and leaders, all computed on read from the matches held in State.
package standin;

import java.util.*;
import standin.State.*;

final class Stats {
    // one player's line in one match (the box map of a Match holds these)
    static final int MIN = 0, PTS = 1, FGM = 2, FGA = 3, TPM = 4, TPA = 5, FTM = 6, FTA = 7, OREB = 8, DREB = 9,
            AST = 10, STL = 11, BLK = 12, TOV = 13, PF = 14, PM = 15, N = 16;
    // extra slots of a team line
    static final int LOSE = 16, TOV_PTS = 17, PAINT = 18, SECOND = 19, FAST = 20, BENCH = 21, TN = 22;

    static final List<String> PLAYER_KEYS = List.of("minutes", "points", "reb", "off_reb", "def_reb", "assists", "steal", "block",
            "field_goal", "field_goal_att", "field_goal_percent", "three_point_shot", "three_point_shot_att", "three_point_shot_percent",
            "free_throw", "free_throw_att", "free_throw_percent", "turnover", "fouls", "plus_minus");
    static final List<String> TEAM_KEYS = List.of("points", "lose_points", "reb", "assists", "fouls", "turnover", "steal", "block",
            "field_goal_percent", "three_point_shot_percent", "three_point_shot", "free_throw_percent", "free_throw",
            "turnovers_points", "points_in_paint", "second_chance_points", "fast_break_points", "bench_points");
    static final List<String> LEADER_KEYS = List.of("points", "reb", "assists", "steal", "block");
    static final Map<String, String> LEADER_NAMES = Map.of("points", "得分", "reb", "篮板", "assists", "助攻", "steal", "抢断", "block", "盖帽");
    static final Set<String> LOWER_IS_BETTER = Set.of("lose_points", "turnover", "fouls", "lose");

    /** A stat value from a summed line over n games (n == 1: the match itself). */
    static double val(String key, int[] s, int n) {
        n = Math.max(n, 1);
        switch (key) {
            case "minutes": return s[MIN] / 60.0 / n;
            case "points": return (double) s[PTS] / n;
            case "reb": return (double) (s[OREB] + s[DREB]) / n;
            case "off_reb": return (double) s[OREB] / n;
            case "def_reb": return (double) s[DREB] / n;
            case "assists": return (double) s[AST] / n;
            case "steal": return (double) s[STL] / n;
            case "block": return (double) s[BLK] / n;
            case "field_goal": return (double) s[FGM] / n;
            case "field_goal_att": return (double) s[FGA] / n;
            case "field_goal_percent": return pct(s[FGM], s[FGA]);
            case "three_point_shot": return (double) s[TPM] / n;
            case "three_point_shot_att": return (double) s[TPA] / n;
            case "three_point_shot_percent": return pct(s[TPM], s[TPA]);
            case "free_throw": return (double) s[FTM] / n;
            case "free_throw_att": return (double) s[FTA] / n;
            case "free_throw_percent": return pct(s[FTM], s[FTA]);
            case "turnover": return (double) s[TOV] / n;
            case "fouls": return (double) s[PF] / n;
            case "plus_minus": return (double) s[PM] / n;
            case "lose_points": return (double) s[LOSE] / n;
            case "turnovers_points": return (double) s[TOV_PTS] / n;
            case "points_in_paint": return (double) s[PAINT] / n;
            case "second_chance_points": return (double) s[SECOND] / n;
            case "fast_break_points": return (double) s[FAST] / n;
            case "bench_points": return (double) s[BENCH] / n;
            default: return 0;
        }
    }
    static double pct(int made, int att) { return att == 0 ? 0 : 100.0 * made / att; }
    static String fmt(String key, double v, boolean avg) {
        return avg || key.endsWith("percent") ? String.format(Locale.ROOT, "%.1f", v) : String.valueOf(Math.round(v));
    }
    static int[] add(int[] sum, int[] line) { for (int i = 0; i < line.length && i < sum.length; i++) sum[i] += line[i]; return sum; }
    /** A player's lines summed over some matches; games[0] counts the matches he played in. */
    static int[] sum(Player p, List<Match> l, int[] games) {
        int[] s = new int[N];
        for (Match m : l) if (m.box.containsKey(p.id)) { add(s, m.box.get(p.id)); games[0]++; }
        return s;
    }

    /** Stat strings for every player key (a match line when n == 1 and !avg, else averages); "minutes" in
     *  seconds, as the app's stat tables read it (SportUtils.formatDuration). */
    static Map<String, Object> playerStats(int[] sum, int n, boolean avg) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : PLAYER_KEYS) r.put(k, k.equals("minutes") ? String.valueOf(Math.round(sum[MIN] / (double) Math.max(n, 1))) : fmt(k, val(k, sum, n), avg));
        return r;
    }

    // ---------------------------------------------------------------- per match
    /** Team line of one side of a match: players summed plus the derived team-only numbers. */
    static int[] teamLine(Match m, boolean home) {
        int[] t = new int[TN], opp = new int[TN];
        Team team = home ? m.home : m.away;
        for (Map.Entry<Integer, int[]> e : m.box.entrySet()) {
            Player p = teamPlayer(team, e.getKey());
            if (p != null) {
                add(t, e.getValue());
                if (team.players.indexOf(p) >= 5) t[BENCH] += e.getValue()[PTS];
            } else add(opp, e.getValue());
        }
        if (!m.league.basketball()) t[PTS] = home ? m.hg : m.ag;
        t[LOSE] = home ? m.ag : m.hg;
        t[TOV_PTS] = Math.round(opp[TOV] * 1.2f);
        t[PAINT] = (t[FGM] - t[TPM]) * 6 / 5 / 2 * 2;              // about 60% of the two-point makes
        t[SECOND] = Math.round(t[OREB] * 1.1f);
        t[FAST] = Math.round(t[STL] * 1.5f);
        return t;
    }
    static Player teamPlayer(Team t, int id) { for (Player p : t.players) if (p.id == id) return p; return null; }

    // ---------------------------------------------------------------- over a season
    /** Finished matches of a team (all teams when t == null) in a season and, if sub != null, a sub-season; oldest first. */
    static List<Match> played(State s, Team t, Season season, Integer sub) {
        List<Match> r = new ArrayList<>();
        for (Match m : s.matches.values())
            if (m.finished() && (t == null || m.home == t || m.away == t) && (season == null || m.season == season)
                    && (sub == null || m.sub != null && m.sub.id == sub)) r.add(m);
        r.sort(Comparator.comparingLong(x -> x.start));
        return r;
    }
    static boolean won(Match m, Team t) { return m.home == t ? m.hg > m.ag : m.ag > m.hg; }
    static int[] record(State s, Team t, Season season) {
        int w = 0, l = 0;
        for (Match m : played(s, t, season, null)) { if (m.hg == m.ag) continue; if (won(m, t)) w++; else l++; }
        return new int[]{w, l};
    }
    /** Team season line (summed) and the number of games. */
    static int[] teamSum(State s, Team t, Season season, Integer sub, int[] games) {
        int[] sum = new int[TN];
        List<Match> l = played(s, t, season, sub);
        for (Match m : l) add(sum, teamLine(m, m.home == t));
        games[0] = l.size();
        return sum;
    }
    /** Averages (and win/lose) for every team of the league: team id -> key -> value. */
    static Map<Integer, Map<String, Double>> teamTable(State s, League lg, Season season, Integer sub) {
        Map<Integer, Map<String, Double>> r = new LinkedHashMap<>();
        for (Team t : s.teamsOf(lg)) {
            int[] g = new int[1];
            int[] sum = teamSum(s, t, season, sub, g);
            Map<String, Double> v = new LinkedHashMap<>();
            for (String k : TEAM_KEYS) v.put(k, val(k, sum, g[0]));
            int w = 0, l = 0;
            for (Match m : played(s, t, season, sub)) { if (m.hg == m.ag) continue; if (won(m, t)) w++; else l++; }
            v.put("win", (double) w); v.put("lose", (double) l); v.put("w_l", w + l == 0 ? 0 : 100.0 * w / (w + l));
            v.put("games", (double) g[0]);
            r.put(t.id, v);
        }
        return r;
    }
    /** Per-game averages for every player of a league that played in the season: player id -> key -> value. */
    static Map<Integer, Map<String, Double>> playerTable(State s, League lg, Season season, Integer sub) {
        Map<Integer, int[]> sums = new LinkedHashMap<>();
        Map<Integer, Integer> games = new HashMap<>();
        for (Match m : played(s, null, season, sub)) {
            if (m.league != lg) continue;
            for (Map.Entry<Integer, int[]> e : m.box.entrySet()) {
                add(sums.computeIfAbsent(e.getKey(), k -> new int[N]), e.getValue());
                games.merge(e.getKey(), 1, Integer::sum);
            }
        }
        Map<Integer, Map<String, Double>> r = new LinkedHashMap<>();
        for (Map.Entry<Integer, int[]> e : sums.entrySet()) {
            Map<String, Double> v = new LinkedHashMap<>();
            for (String k : PLAYER_KEYS) v.put(k, val(k, e.getValue(), games.get(e.getKey())));
            v.put("games", (double) games.get(e.getKey()));
            r.put(e.getKey(), v);
        }
        return r;
    }
    /** 1-based rank of id by key in the table (descending, or ascending for keys where lower is better). */
    static int rank(Map<Integer, Map<String, Double>> table, int id, String key) {
        Map<String, Double> mine = table.get(id);
        if (mine == null || mine.get(key) == null) return 0;
        double v = mine.get(key);
        int r = 1;
        for (Map<String, Double> o : table.values()) {
            Double x = o.get(key);
            if (x != null && (LOWER_IS_BETTER.contains(key) ? x < v : x > v)) r++;
        }
        return r;
    }
    /** [{key, value, rank, total_sample_count}] for the given keys (rank "" when the id has no games). */
    static List<Map<String, Object>> ranked(Map<Integer, Map<String, Double>> table, int id, List<String> keys) {
        List<Map<String, Object>> r = new ArrayList<>();
        Map<String, Double> mine = table.get(id);
        boolean any = mine != null && mine.getOrDefault("games", 0.0) > 0;
        for (String k : keys)
            r.add(State.m("key", k, "value", any ? fmt(k, mine.get(k), true) : "0.0",
                    "rank", any ? String.valueOf(rank(table, id, k)) : "", "total_sample_count", String.valueOf(table.size())));
        return r;
    }

    /** Standings rows, best first (basketball by win rate, football by points), then difference and points for:
     *  {team id, win, draw, lose, for, against, played}. */
    static List<int[]> standings(State s, List<Team> teams, Season season, Integer sub) {
        List<int[]> rows = new ArrayList<>();
        for (Team t : teams) {
            int[] r = {t.id, 0, 0, 0, 0, 0, 0};                   // id, win, draw, lose, for, against, played
            for (Match m : played(s, t, season, sub)) {
                boolean h = m.home == t;
                int f = h ? m.hg : m.ag, a = h ? m.ag : m.hg;
                r[f > a ? 1 : f == a ? 2 : 3]++;
                r[4] += f; r[5] += a; r[6]++;
            }
            rows.add(r);
        }
        boolean ball = !teams.isEmpty() && teams.get(0).league.basketball();
        rows.sort((a, b) -> {
            double pa = ball ? (double) a[1] / Math.max(1, a[6]) : 3 * a[1] + a[2], pb = ball ? (double) b[1] / Math.max(1, b[6]) : 3 * b[1] + b[2];
            if (pa != pb) return Double.compare(pb, pa);
            if (a[4] - a[5] != b[4] - b[5]) return (b[4] - b[5]) - (a[4] - a[5]);
            return b[4] - a[4];
        });
        return rows;
    }
}
