// Stand-in for the live data feed behind the app's servers: plays a match one event at a time
// (basketball possessions, football minutes), keeping score, clock, status_id, box score and
// play-by-play in the Match. The seed plays past matches to the end with it; Live steps PLAYING ones.
package standin;

import java.util.*;
import standin.State.*;
import static standin.Stats.*;

final class Engine {
    static final int QUARTER = 720, OVERTIME = 300, HALF = 45 * 60;
    private final State s;
    private final Random r;

    Engine(State s, long seed) { this.s = s; this.r = new Random(seed); }

    /** PREPARED -> PLAYING: first period, empty box lines, an opening play-by-play line. */
    List<Map<String, Object>> begin(Match m) {
        m.live = "1"; m.status = 1; m.period = 1; m.hg = 0; m.ag = 0; m.steps = 0;
        m.clock = m.league.basketball() ? QUARTER : HALF;
        m.periods.clear(); m.periods.add(new int[2]); m.box.clear(); m.pbp.clear();
        if (m.league.basketball())
            for (Team t : List.of(m.home, m.away)) for (Player p : t.active()) m.box.put(p.id, new int[N]);
        List<Map<String, Object>> out = new ArrayList<>();
        line(m, out, "比赛开始，" + m.home.cn + " 对阵 " + m.away.cn);
        Map<String, Object> img = line(m, out, s.url("/static/pbp/" + m.id + ".png"));
        img.put("msg_type", 2);
        return out;
    }

    /** One event of a PLAYING match; returns the play-by-play lines it added. */
    List<Map<String, Object>> step(Match m) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (!m.playing()) return out;
        m.steps++;
        if (m.league.basketball()) basketball(m, out); else football(m, out);
        return out;
    }

    void playToEnd(Match m) { if (m.live.equals("0")) begin(m); while (m.playing()) step(m); }

    /** Plays events until about `fraction` of the match is done (used for matches already under way at start-up). */
    void playPart(Match m, double fraction) {
        begin(m);
        int target = (int) (fraction * (m.league.basketball() ? 4 * QUARTER : 2 * HALF));
        while (m.playing() && elapsed(m) < target) step(m);
    }
    static int elapsed(Match m) {
        return m.league.basketball() ? Math.min(m.period - 1, 4) * QUARTER + (m.period > 4 ? OVERTIME : QUARTER) - m.clock
                : (m.period - 1) * HALF + HALF - m.clock;
    }

    // ---------------------------------------------------------------- basketball
    private void basketball(Match m, List<Map<String, Object>> out) {
        if (m.clock == 0) {                                      // a break: start the next period
            m.period++;
            m.clock = m.period <= 4 ? QUARTER : OVERTIME;
            m.status = m.period <= 4 ? 2 * m.period - 1 : 10;
            m.periods.add(new int[2]);
            line(m, out, (m.period <= 4 ? "第" + m.period + "节" : "加时赛") + "开始");
            return;
        }
        boolean home = m.poss == 0;
        List<Player> off = onCourt(m, home ? m.home : m.away), def = onCourt(m, home ? m.away : m.home);
        int dt = Math.min(m.clock, 8 + r.nextInt(12));
        m.clock -= dt;
        for (Player p : off) box(m, p)[MIN] += dt;
        for (Player p : def) box(m, p)[MIN] += dt;
        Player a = pick(off);
        double x = r.nextDouble();
        boolean keep = false;
        if (x < 0.11) {                                         // turnover, maybe a steal
            box(m, a)[TOV]++;
            if (r.nextBoolean()) { Player st = pick(def); box(m, st)[STL]++; line(m, out, st.cn + " 抢断 " + a.cn); }
            else line(m, out, a.cn + " 失误");
        } else if (x < 0.17) {                                  // a foul away from the ball: same possession
            Player f = pick(def);
            box(m, f)[PF]++;
            keep = true;
            line(m, out, f.cn + " 犯规");
        } else if (x < 0.25) {                                  // shooting foul: two free throws
            Player f = pick(def);
            box(m, f)[PF]++;
            int made = 0;
            for (int i = 0; i < 2; i++) { box(m, a)[FTA]++; if (r.nextDouble() < 0.68 + 0.2 * a.skill) { box(m, a)[FTM]++; made++; } }
            score(m, home, a, made, off, def);
            line(m, out, f.cn + " 犯规，" + a.cn + " 罚球2中" + made + scoreText(m));
        } else {
            boolean three = x > 0.67;
            int[] b = box(m, a);
            b[FGA]++; if (three) b[TPA]++;
            double p = three ? 0.27 + 0.14 * a.skill : 0.41 + 0.17 * a.skill;
            if (r.nextDouble() < p) {
                b[FGM]++; if (three) b[TPM]++;
                score(m, home, a, three ? 3 : 2, off, def);
                String ast = "";
                if (r.nextDouble() < 0.6 && off.size() > 1) {
                    Player h; do h = pick(off); while (h == a);
                    box(m, h)[AST]++; ast = "（" + h.cn + " 助攻）";
                }
                line(m, out, a.cn + (three ? " 三分球命中" : " 两分球命中") + ast + scoreText(m));
            } else {
                String blk = "";
                if (!three && r.nextDouble() < 0.1) { Player bl = pick(def); box(m, bl)[BLK]++; blk = "，被 " + bl.cn + " 盖帽"; }
                keep = r.nextDouble() < 0.25;
                Player rb = pick(keep ? off : def);
                box(m, rb)[keep ? OREB : DREB]++;
                line(m, out, a.cn + (three ? " 三分球不中" : " 投篮不中") + blk + "，" + rb.cn + (keep ? " 进攻篮板" : " 防守篮板"));
            }
        }
        if (!keep) m.poss = 1 - m.poss;
        if (m.clock == 0) {                                      // end of a period
            String name = m.period <= 4 ? "第" + m.period + "节" : "加时赛";
            if (m.period >= 4 && m.hg != m.ag) {
                m.status = m.period == 4 ? 9 : 11; m.live = "2";
                line(m, out, "比赛结束，" + m.home.cn + " " + m.hg + "-" + m.ag + " " + m.away.cn);
            } else {
                m.status = m.period < 4 ? 2 * m.period : m.period == 4 ? 8 : 10;
                line(m, out, name + "结束" + scoreText(m));
            }
        }
    }
    private void score(Match m, boolean home, Player a, int pts, List<Player> off, List<Player> def) {
        if (pts == 0) return;
        box(m, a)[PTS] += pts;
        if (home) m.hg += pts; else m.ag += pts;
        m.periods.get(m.periods.size() - 1)[home ? 0 : 1] += pts;
        for (Player p : off) box(m, p)[PM] += pts;
        for (Player p : def) box(m, p)[PM] -= pts;
    }
    /** Five players on court; with six or more, one rotates to the bench every few possessions. */
    private List<Player> onCourt(Match m, Team t) {
        List<Player> l = t.active();
        if (l.size() <= 5) return l;
        List<Player> r = new ArrayList<>(l);
        int k = (m.steps / 6 + t.id) % 10;                        // the sixth man sits half the time, each starter a tenth
        r.remove(k % 2 == 0 ? l.size() - 1 : (k / 2) % (l.size() - 1));
        while (r.size() > 5) r.remove(r.size() - 1);
        return r;
    }
    private Player pick(List<Player> l) {
        double sum = 0;
        for (Player p : l) sum += p.skill;
        double x = r.nextDouble() * sum;
        for (Player p : l) if ((x -= p.skill) <= 0) return p;
        return l.get(l.size() - 1);
    }
    private int[] box(Match m, Player p) { return m.box.computeIfAbsent(p.id, k -> new int[N]); }
    private static String scoreText(Match m) { return "（" + m.hg + "-" + m.ag + "）"; }

    // ---------------------------------------------------------------- football
    private void football(Match m, List<Map<String, Object>> out) {
        if (m.clock == 0) {                                      // half time is over
            m.period = 2; m.clock = HALF; m.status = 3; m.periods.add(new int[2]);
            line(m, out, "下半场开始");
            return;
        }
        int dt = Math.min(m.clock, 30 + r.nextInt(60));
        m.clock -= dt;
        int minute = (m.period - 1) * 45 + (HALF - m.clock) / 60;
        double sh = m.home.strength() + 0.05, sa = m.away.strength();
        if (r.nextDouble() < 0.02 * (sh + sa)) {
            boolean home = r.nextDouble() < sh / (sh + sa);
            Team t = home ? m.home : m.away;
            Player p = pick(t.active());
            if (home) m.hg++; else m.ag++;
            m.periods.get(m.periods.size() - 1)[home ? 0 : 1]++;
            line(m, out, "第" + minute + "分钟 " + t.cn + " " + p.cn + " 进球！" + scoreText(m));
        } else if (r.nextDouble() < 0.15) {
            Team t = r.nextBoolean() ? m.home : m.away;
            line(m, out, "第" + minute + "分钟 " + t.cn + (r.nextBoolean() ? " 获得角球" : " 射门偏出"));
        }
        if (m.clock == 0) {
            if (m.period == 1) { m.status = 2; line(m, out, "上半场结束" + scoreText(m)); }
            else { m.status = 9; m.live = "2"; line(m, out, "全场比赛结束，" + m.home.cn + " " + m.hg + "-" + m.ag + " " + m.away.cn); }
        }
    }

    private Map<String, Object> line(Match m, List<Map<String, Object>> out, String msg) {
        String q = m.league.basketball() ? (m.period <= 4 ? "Q" + m.period : "OT" + (m.period - 4)) : (m.period == 1 ? "上半场" : "下半场");
        Map<String, Object> l = State.m("_id", "p" + m.id + "_" + (m.pbp.size() + 1), "msg", msg, "quarter", q, "remaining_time", m.clock, "msg_type", 1);
        m.pbp.add(l);
        out.add(l);
        return l;
    }
}
