// Stand-in for the content already on the app's servers: users, leagues, seasons, teams, players,
// a schedule from 45 days ago to 30 days ahead (played with Engine up to "now"), news written from
// those results, topics, banners, comments, forum threads, likes and the abuse problem types.
// Everything is laid out relative to today, so there are always finished, live and upcoming matches.
package standin;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import standin.State.*;
import static standin.State.*;

final class Seed {
    static final long DAY = 86400, BASKETBALL_LEN = 7200, FOOTBALL_LEN = 6600;
    private final State s;
    private final Engine engine;
    private final Render view;
    private final Random r = new Random(20240601);
    private final long now, today;                                // today = local midnight
    private int matchId = 101, playerId = 1001;

    private Seed(State s) {
        this.s = s; this.engine = new Engine(s, 7); this.view = new Render(s);
        now = s.now();
        today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }
    static void seed(State s) {
        Seed x = new Seed(s);
        x.users(); x.leagues(); x.teams(); x.schedule(); x.chat(); x.news(); x.forum(); x.extras();
    }

    // ---------------------------------------------------------------- users
    private static final String[] NICKS = {"演示用户", "小明", "篮球迷", "球场老王", "三分王", "足球小将", "夜猫子看球", "数据控", ""};
    private void users() {
        for (int i = 0; i < NICKS.length; i++) {
            String phone = "138001380" + String.format("%02d", i == 0 ? 0 : i + 1);
            User u = s.addUser("p" + phone, i == 0 ? StandInServer.DEMO_PASSWORD : "pass" + (StandInServer.DEMO_UID + i), 1, phone, NICKS[i]);
            u.favoritesSet = !NICKS[i].isEmpty();
        }
    }

    // ---------------------------------------------------------------- leagues and seasons
    private void leagues() {
        for (League l : List.of(new League("nba", 1792, "NBA", "basketball"), new League("fiba", 5500, "FIBA", "basketball"),
                new League("premier", 9001, "premier", "football"), new League("la_liga", 9002, "la_liga", "football"),
                new League("serie_a", 9003, "serie_a", "football"))) {
            s.leagues.put(l.slug, l);
            long start = today - 120 * DAY, end = today + 180 * DAY;
            int year = LocalDate.now().minusDays(120).getYear();
            s.seasons.put(l.slug, new ArrayList<>(List.of(season(l, year, start, end), season(l, year - 1, start - 365 * DAY, start))));
        }
    }
    private Season season(League l, int year, long start, long end) {
        Season x = new Season();
        x.id = year; x.league = l; x.start = start; x.end = end;
        x.name = l.slug.equals("fiba") ? year + " 国际篮联" : year + "-" + String.format("%02d", (year + 1) % 100);
        long len = end - start;
        switch (l.slug) {
            case "nba":                                            // ids = the app's CompetitionType codes
                x.subs.add(sub(3, "季前赛", start, start + 14 * DAY));
                x.subs.add(sub(1, "常规赛", start + 14 * DAY, end - 75 * DAY));
                x.subs.add(sub(2, "季后赛", end - 75 * DAY, end));
                x.subs.add(sub(4, "全明星赛", start + 100 * DAY, start + 102 * DAY));
                break;
            case "fiba":                                           // exactly three: two group phases and the knockout
                long a = end > now ? today - 15 * DAY : start + len / 3, b = end > now ? today - 5 * DAY : start + 2 * len / 3;
                x.subs.add(sub(5, "小组赛第一阶段", start, a));
                x.subs.add(sub(6, "小组赛第二阶段", a, b));
                x.subs.add(sub(7, "淘汰赛", b, end));
                break;
            default:
                x.subs.add(sub(8, "联赛", start, end));
        }
        return x;
    }
    private static Season sub(int id, String name, long start, long end) {
        Season x = new Season();
        x.id = id; x.name = name; x.start = start; x.end = end;
        return x;
    }

    // ---------------------------------------------------------------- teams and players
    private static final String[][] TEAMS = {
            // id, league, cn, en, city, city:en, conference/group, division, founded, titles
            {"1", "nba", "凯尔特人", "Celtics", "波士顿", "Boston", "east", "Atlantic", "1946", "18"},
            {"2", "nba", "尼克斯", "Knicks", "纽约", "New York", "east", "Atlantic", "1946", "2"},
            {"3", "nba", "雄鹿", "Bucks", "密尔沃基", "Milwaukee", "east", "Central", "1968", "2"},
            {"4", "nba", "热火", "Heat", "迈阿密", "Miami", "east", "Southeast", "1988", "3"},
            {"5", "nba", "湖人", "Lakers", "洛杉矶", "Los Angeles", "west", "Pacific", "1947", "17"},
            {"6", "nba", "勇士", "Warriors", "旧金山", "San Francisco", "west", "Pacific", "1946", "7"},
            {"7", "nba", "掘金", "Nuggets", "丹佛", "Denver", "west", "Northwest", "1967", "1"},
            {"8", "nba", "太阳", "Suns", "菲尼克斯", "Phoenix", "west", "Pacific", "1968", "0"},
            {"11", "fiba", "中国", "China", "北京", "Beijing", "A", "", "1935", "0"},
            {"12", "fiba", "美国", "USA", "华盛顿", "Washington", "A", "", "1934", "5"},
            {"13", "fiba", "西班牙", "Spain", "马德里", "Madrid", "A", "", "1932", "2"},
            {"14", "fiba", "日本", "Japan", "东京", "Tokyo", "A", "", "1930", "0"},
            {"15", "fiba", "法国", "France", "巴黎", "Paris", "B", "", "1932", "0"},
            {"16", "fiba", "澳大利亚", "Australia", "堪培拉", "Canberra", "B", "", "1939", "0"},
            {"17", "fiba", "塞尔维亚", "Serbia", "贝尔格莱德", "Belgrade", "B", "", "1936", "0"},
            {"18", "fiba", "阿根廷", "Argentina", "布宜诺斯艾利斯", "Buenos Aires", "B", "", "1929", "1"},
            {"21", "premier", "阿森纳", "Arsenal", "伦敦", "London", "", "", "1886", "13"},
            {"22", "premier", "曼城", "Manchester City", "曼彻斯特", "Manchester", "", "", "1880", "10"},
            {"23", "premier", "利物浦", "Liverpool", "利物浦", "Liverpool", "", "", "1892", "20"},
            {"24", "premier", "切尔西", "Chelsea", "伦敦", "London", "", "", "1905", "6"},
            {"31", "la_liga", "皇家马德里", "Real Madrid", "马德里", "Madrid", "", "", "1902", "36"},
            {"32", "la_liga", "巴塞罗那", "Barcelona", "巴塞罗那", "Barcelona", "", "", "1899", "27"},
            {"33", "la_liga", "马德里竞技", "Atletico Madrid", "马德里", "Madrid", "", "", "1903", "11"},
            {"34", "la_liga", "塞维利亚", "Sevilla", "塞维利亚", "Seville", "", "", "1890", "1"},
            {"41", "serie_a", "国际米兰", "Inter", "米兰", "Milan", "", "", "1908", "20"},
            {"42", "serie_a", "AC米兰", "AC Milan", "米兰", "Milan", "", "", "1899", "19"},
            {"43", "serie_a", "尤文图斯", "Juventus", "都灵", "Turin", "", "", "1897", "36"},
            {"44", "serie_a", "那不勒斯", "Napoli", "那不勒斯", "Naples", "", "", "1926", "4"}};
    private static final String[][] GIVEN = {{"詹姆斯", "James"}, {"凯文", "Kevin"}, {"克里斯", "Chris"}, {"安东尼", "Anthony"},
            {"德文", "Devin"}, {"马库斯", "Marcus"}, {"杰伦", "Jaylen"}, {"卢卡", "Luka"}, {"尼古拉", "Nikola"}, {"保罗", "Paul"},
            {"达米安", "Damian"}, {"特雷", "Trae"}, {"扎克", "Zach"}, {"布兰登", "Brandon"}, {"泰勒", "Tyler"}, {"迈克尔", "Michael"}};
    private static final String[][] FAMILY = {{"史密斯", "Smith"}, {"约翰逊", "Johnson"}, {"布朗", "Brown"}, {"琼斯", "Jones"},
            {"米勒", "Miller"}, {"戴维斯", "Davis"}, {"加西亚", "Garcia"}, {"威尔逊", "Wilson"}, {"安德森", "Anderson"}, {"托马斯", "Thomas"},
            {"摩尔", "Moore"}, {"杰克逊", "Jackson"}, {"怀特", "White"}, {"哈里斯", "Harris"}, {"克拉克", "Clark"}, {"刘易斯", "Lewis"},
            {"罗宾逊", "Robinson"}, {"沃克", "Walker"}, {"艾伦", "Allen"}, {"斯科特", "Scott"}, {"格林", "Green"}, {"贝克", "Baker"}, {"亚当斯", "Adams"}};
    private static final String[][] CN_FAMILY = {{"王", "Wang"}, {"李", "Li"}, {"张", "Zhang"}, {"刘", "Liu"}, {"陈", "Chen"}, {"杨", "Yang"}, {"赵", "Zhao"}};
    private static final String[][] CN_GIVEN = {{"浩然", "Haoran"}, {"子轩", "Zixuan"}, {"宇航", "Yuhang"}, {"俊杰", "Junjie"}, {"志强", "Zhiqiang"}, {"海涛", "Haitao"}, {"晨阳", "Chenyang"}};
    private static final String[] SCHOOLS = {"杜克大学", "肯塔基大学", "北卡罗来纳大学", "堪萨斯大学", "", "UCLA"};

    private void teams() {
        for (String[] d : TEAMS) {
            Team t = new Team();
            t.id = Integer.parseInt(d[0]); t.league = s.leagues.get(d[1]); t.cn = d[2]; t.en = d[3]; t.city = d[4]; t.cityEn = d[5];
            t.conf = d[6]; t.division = d[7]; t.founded = d[8]; t.titles = d[9];
            s.teams.put(t.id, t);
            boolean ball = t.league.basketball();
            String[] pos = ball ? new String[]{"PG", "SG", "SF", "PF", "C", "G", "F"} : new String[]{"FW", "FW", "MF", "DF", "GK"};
            for (int i = 0; i < pos.length; i++) {
                Player p = new Player();
                p.id = playerId++; p.team = t; p.pos = pos[i];
                if (t.en.equals("China")) {
                    String[] f = CN_FAMILY[(p.id + i) % CN_FAMILY.length], g = CN_GIVEN[(p.id * 3) % CN_GIVEN.length];
                    p.cn = f[0] + g[0]; p.en = g[1] + " " + f[1]; p.nation = "中国";
                } else {
                    String[] g = GIVEN[(p.id * 7) % GIVEN.length], f = FAMILY[(p.id * 11) % FAMILY.length];
                    p.cn = g[0] + "·" + f[0]; p.en = g[1] + " " + f[1];
                    p.nation = t.league.slug.equals("fiba") ? t.cn : ball ? "美国" : "英格兰";
                }
                p.jersey = String.valueOf(new int[]{0, 3, 7, 11, 23, 30, 33}[i] + (t.id % 3));
                p.skill = 0.45 + 0.5 * r.nextDouble() - (i >= 5 ? 0.15 : 0);
                p.injured = ball && i == 6;
                p.height = ball ? 185 + 5 * i + r.nextInt(6) : 170 + r.nextInt(22);
                p.weight = ball ? 85 + 6 * i + r.nextInt(8) : 65 + r.nextInt(20);
                p.birth = LocalDate.of(1990 + r.nextInt(14), 1 + r.nextInt(12), 1 + r.nextInt(28)).toString();
                p.exp = Math.max(1, 2024 - Integer.parseInt(p.birth.substring(0, 4)) - 20);
                if (t.league.slug.equals("nba")) {
                    p.school = SCHOOLS[p.id % SCHOOLS.length]; p.draftYear = Integer.parseInt(p.birth.substring(0, 4)) + 20;
                    p.draftPick = 1 + r.nextInt(60); p.draftTeam = TEAMS[r.nextInt(8)][2];
                }
                t.players.add(p);
                s.players.put(p.id, p);
            }
        }
        User demo = s.users.get(StandInServer.DEMO_UID);
        demo.favorites.addAll(List.of(5, 1, s.teams.get(5).players.get(0).id, 21));
        for (User u : s.users.values())
            if (u.uid != 10001 && u.favoritesSet) u.favorites.addAll(List.of(1 + u.uid % 8, 21 + u.uid % 4, s.teams.get(1 + u.uid % 8).players.get(1).id));
    }

    // ---------------------------------------------------------------- schedule
    /** Pairs (indices) of round k of a round robin among n teams (circle method). */
    private static int[][] round(int n, int k) {
        int[] a = new int[n];
        for (int i = 1; i < n; i++) a[i] = 1 + (i - 1 + k) % (n - 1);
        int[][] p = new int[n / 2][];
        for (int i = 0; i < n / 2; i++) p[i] = new int[]{a[i], a[n - 1 - i]};
        return p;
    }
    private Match match(League l, Team home, Team away, long start, String round) {
        Match m = new Match();
        m.id = matchId++; m.league = l; m.home = home; m.away = away; m.start = start; m.round = round;
        m.season = s.season(l, start);
        for (Season x : m.season.subs) if (x.has(start)) { m.sub = x; break; }
        double p = 1 / (1 + Math.exp(-(home.strength() - away.strength() + 0.03) * 8));
        m.homeOdds = Math.round(94 / p) / 100.0; m.awayOdds = Math.round(94 / (1 - p)) / 100.0;
        m.handicap = l.basketball() ? -Math.round((home.strength() - away.strength()) * 80 + 3) / 2.0
                : -Math.round((home.strength() - away.strength()) * 16) / 4.0;
        s.matches.put(m.id, m);
        return m;
    }
    /** Plays a match as far as the clock says: finished, under way, or left PREPARED. */
    private void play(Match m) {
        long len = m.league.basketball() ? BASKETBALL_LEN : FOOTBALL_LEN;
        if (m.start + len <= now) engine.playToEnd(m);
        else if (m.start <= now) engine.playPart(m, (now - m.start) / (double) len);
    }
    private long at(int day, int hour, int minute) { return today + day * DAY + hour * 3600L + minute * 60L; }

    private void schedule() {
        League nba = s.leagues.get("nba"), fiba = s.leagues.get("fiba");
        List<Team> nt = s.teamsOf(nba);
        List<Match> all = new ArrayList<>();
        for (int d = -45; d <= 30; d++) {                          // NBA: two a day, three special ones today
            int[][] rd = round(8, Math.floorMod(Math.floorDiv(d, 2), 7));
            boolean swap = Math.floorMod(Math.floorDiv(d, 14), 2) == 1;
            if (d == 0) {                                          // the third match pairs two of tomorrow's teams another way
                long[] starts = {now - 30 * 60, now + 90 * 60, now + 180 * 60};
                int[][] today = {rd[0], rd[1], {rd[2][0], rd[3][1]}};
                for (int i = 0; i < 3; i++) all.add(match(nba, nt.get(today[i][swap ? 1 : 0]), nt.get(today[i][swap ? 0 : 1]), starts[i], "常规赛"));
                continue;
            }
            int off = Math.floorMod(d, 2) * 2;
            for (int i = 0; i < 2; i++)
                all.add(match(nba, nt.get(rd[off + i][swap ? 1 : 0]), nt.get(rd[off + i][swap ? 0 : 1]), at(d, 19 + i * 2, 30), "常规赛"));
        }
        for (String slug : List.of("premier", "la_liga", "serie_a")) { // football: one match every other day
            League l = s.leagues.get(slug);
            List<Team> ft = s.teamsOf(l);
            for (int d = -30; d <= 30; d += 2) {
                int k = d / 2 + 100;
                int[] p = round(4, k % 3)[(k / 3) % 2];
                boolean swap = (k / 6) % 2 == 1;
                long start = d == 0 && slug.equals("premier") ? now - 40 * 60 : at(d, 20 + l.id - 9001, 0);
                all.add(match(l, ft.get(p[swap ? 1 : 0]), ft.get(p[swap ? 0 : 1]), start, String.valueOf(k - 84)));
            }
        }
        for (Match m : all) play(m);

        List<Team> ga = s.teamsOf(fiba).subList(0, 4), gb = s.teamsOf(fiba).subList(4, 8);   // FIBA: groups, knockout, classification
        int[] count = new int[2];
        for (int d = -30; d <= -6; d++) {
            int g = Math.floorMod(d, 2), k = count[g]++;
            List<Team> group = g == 0 ? ga : gb;
            int[] p = round(4, (k / 2) % 3)[k % 2];
            play(match(fiba, group.get(p[0]), group.get(p[1]), at(d, 18, 0), (g == 0 ? "A" : "B") + "组"));
        }
        Season cur = s.current(fiba);
        List<int[]> sa = Stats.standings(s, ga, cur, null), sb = Stats.standings(s, gb, cur, null);
        Team[][] qf = {{t(sa, 0), t(sb, 3)}, {t(sb, 1), t(sa, 2)}, {t(sb, 0), t(sa, 3)}, {t(sa, 1), t(sb, 2)}};
        List<Match> qfs = new ArrayList<>();
        for (int i = 0; i < 4; i++) { Match m = match(fiba, qf[i][0], qf[i][1], at(-4, 12 + 2 * i, 30), "四分之一决赛"); play(m); qfs.add(m); }
        List<Match> sfs = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Match m = match(fiba, qfs.get(2 * i).winner(), qfs.get(2 * i + 1).winner(), at(-2, 17 + 2 * i, 30), "半决赛");
            m.childs.addAll(qfs.subList(2 * i, 2 * i + 2)); play(m); sfs.add(m);
        }
        Match fin = match(fiba, sfs.get(0).winner(), sfs.get(1).winner(), now - 20 * 60, "决赛");
        fin.childs.addAll(sfs); play(fin);
        s.knockoutFinal = fin;
        List<Team> ft = s.teamsOf(fiba);
        for (int d = 1; d <= 30; d += 3) {
            int a = r.nextInt(8), b = (a + 1 + r.nextInt(7)) % 8;
            match(fiba, ft.get(a), ft.get(b), at(d, 18, 0), "排位赛");
        }
    }
    private Team t(List<int[]> standings, int i) { return s.teams.get(standings.get(i)[0]); }

    private static final String[] CHAT = {"加油！", "这球漂亮！", "防守要跟上啊", "今天手感火热", "裁判这个哨有点迷", "下半场看好主队",
            "三分雨来了", "稳住，我们能赢", "这个配合太秀了", "替补表现不错", "篮板要抢起来", "比分咬得好紧", "教练该叫暂停了",
            "今晚值回票价", "MVP表现", "节奏掌控得很好", "客队韧性很强", "还有机会翻盘", "冲冲冲", "精彩！"};
    private void chat() {
        for (Match m : s.matches.values()) {
            if (!m.playing()) continue;
            m.chat.add(view.chat(s.next(), null, "欢迎来到直播间，请文明发言", now - 25 * 60));
            for (int k = 0; k < 19; k++)
                m.chat.add(view.chat(s.next(), s.users.get(10002 + k % 7), CHAT[(k + m.id) % CHAT.length], now - (19 - k) * 75L));
        }
    }

    // ---------------------------------------------------------------- news
    private int articleNo = 1;
    private void news() {
        String[][] topics = {{"basketball", "NBA战报"}, {"basketball", "国际篮联"}, {"basketball", "赛事前瞻"}, {"football", "英超焦点"}, {"football", "西甲意甲"}};
        for (int i = 0; i < topics.length; i++) {
            Topic t = new Topic();
            t.id = i + 1; t.sport = topics[i][0]; t.name = topics[i][1];
            s.topics.add(t);
        }
        List<Match> ms = new ArrayList<>(s.matches.values());
        ms.sort(Comparator.comparingLong(m -> m.start));
        DateTimeFormatter md = DateTimeFormatter.ofPattern("M月d日 HH:mm");
        for (Match m : ms) {
            long len = m.league.basketball() ? BASKETBALL_LEN : FOOTBALL_LEN;
            boolean ball = m.league.basketball();
            String when = LocalDateTime.ofInstant(Instant.ofEpochSecond(m.start), ZoneId.systemDefault()).format(md);
            if (m.finished() && m.start + len + 1800 <= now && m.start + len >= now - 7 * DAY) {
                Team w = m.hg > m.ag ? m.home : m.away, lo = w == m.home ? m.away : m.home;
                Article a = article(m, m.hg == m.ag ? m.home.cn + " " + m.hg + "-" + m.ag + " 战平 " + m.away.cn
                        : w.cn + " " + Math.max(m.hg, m.ag) + "-" + Math.min(m.hg, m.ag) + " 击败 " + lo.cn, m.start + len + 1800);
                a.content.add(text(when + "，" + m.home.cn + "坐镇主场迎战" + m.away.cn + "。全场比赛结束，" + m.home.cn + "以"
                        + m.hg + "-" + m.ag + (m.hg > m.ag ? "战胜" : m.hg < m.ag ? "不敌" : "战平") + m.away.cn + "。"));
                a.content.add(image(s.url("/static/news/" + a.id + "_1.png")));
                if (ball) {
                    for (Team t : List.of(m.home, m.away)) {
                        Player best = null;
                        for (Player p : t.players)
                            if (m.box.containsKey(p.id) && (best == null || m.box.get(p.id)[Stats.PTS] > m.box.get(best.id)[Stats.PTS])) best = p;
                        if (best == null) continue;
                        int[] b = m.box.get(best.id);
                        a.content.add(text(t.cn + "方面，" + best.cn + "全场" + b[Stats.FGA] + "投" + b[Stats.FGM] + "中，砍下" + b[Stats.PTS] + "分"
                                + (b[Stats.OREB] + b[Stats.DREB]) + "篮板" + b[Stats.AST] + "助攻。"));
                        a.entities.add(best.id);
                    }
                    int[] hw = recordUntil(m.home, m), aw = recordUntil(m.away, m);
                    a.content.add(text("赛后" + m.home.cn + "战绩为" + hw[0] + "胜" + hw[1] + "负，" + m.away.cn + "战绩为" + aw[0] + "胜" + aw[1] + "负。"));
                } else {
                    StringBuilder goals = new StringBuilder();
                    for (Map<String, Object> l : m.pbp) if (String.valueOf(l.get("msg")).contains("进球")) goals.append(l.get("msg")).append("；");
                    a.content.add(text(goals.length() == 0 ? "双方全场均未能破门。" : "进球回顾：" + goals));
                }
                a.columns.add(!ball ? (m.league.slug.equals("premier") ? 4 : 5) : m.league.slug.equals("nba") ? 1 : 2);
            } else if (m.live.equals("0") && m.start > now && m.start <= now + (ball ? 2 : 3) * DAY) {
                Article a = article(m, "前瞻：" + m.home.cn + "主场迎战" + m.away.cn, now - (articleNo % 12 + 1) * 2400L);
                int[] hw = Stats.record(s, m.home, m.season), aw = Stats.record(s, m.away, m.season);
                a.content.add(text(when + "，" + m.home.cn + "将坐镇主场迎战" + m.away.cn + "。"));
                a.content.add(text("两队本赛季战绩：" + m.home.cn + hw[0] + "胜" + hw[1] + "负，" + m.away.cn + aw[0] + "胜" + aw[1] + "负。"));
                a.content.add(image(s.url("/static/news/" + a.id + "_1.png")));
                a.content.add(text("赔率参考：主胜 " + m.homeOdds + "，客胜 " + m.awayOdds + "，让分 " + m.handicap + "。"));
                for (Team t : List.of(m.home, m.away)) a.entities.add(t.active().get(0).id);
                a.columns.add(!ball ? (m.league.slug.equals("premier") ? 4 : 5) : 3);
            }
        }
        List<Article> newest = Render.newest(s.articles.values());
        String[] bodies = {"这场比赛太精彩了", "防守端还需要加强", "期待下一场的表现", "主教练的调整很关键", "替补席贡献很大",
                "这个结果在意料之中", "核心球员状态回来了", "赛程太密集了", "希望伤病早日康复", "年轻球员进步明显"};
        for (int i = 0; i < 6 && i < newest.size(); i++) {
            Article a = newest.get(i);
            for (int j = 0; j < 3 + i % 4; j++) {
                Comment c = new Comment();
                c.id = "c" + s.next(); c.parent = a.id; c.uid = 10002 + (i + j) % 7; c.body = bodies[(i * 3 + j) % bodies.length];
                c.at = Math.min(now - 60, a.published + (j + 1) * 600L);
                s.comments.put(c.id, c);
                for (int k = 0; k < j % 3; k++) {
                    Comment rp = new Comment();
                    rp.id = "c" + s.next(); rp.parent = c.id; rp.uid = 10001 + (i + j + k + 3) % 8; rp.body = "同意，" + bodies[(j + k + 5) % bodies.length];
                    rp.at = Math.min(now - 30, c.at + (k + 1) * 300L);
                    s.replies.put(rp.id, rp);
                    if (k == 0) s.likers(2, rp.id).add(10003);
                }
                for (int k = 0; k < (i + j) % 5; k++) s.likers(1, c.id).add(10002 + (j + k) % 7);
            }
        }
        for (Article a : s.articles.values()) for (int k = 0; k < Math.floorMod(a.id.hashCode(), 6) + 1; k++) s.likers(0, a.id).add(10002 + k);
    }
    /** A team's season record counting matches up to and including m. */
    private int[] recordUntil(Team t, Match m) {
        int[] wl = new int[2];
        for (Match x : Stats.played(s, t, m.season, null)) if (x.start <= m.start && x.hg != x.ag) wl[Stats.won(x, t) ? 0 : 1]++;
        return wl;
    }
    private Article article(Match m, String title, long published) {
        Article a = new Article();
        a.id = "a" + articleNo++; a.category = m.league.sport; a.league = m.league.name; a.title = title;
        a.image = s.url("/static/news/" + a.id + ".png"); a.published = published;
        a.entities.add(m.home.id); a.entities.add(m.away.id);
        s.articles.put(a.id, a);
        return a;
    }

    // ---------------------------------------------------------------- forum
    private void forum() {
        String[] ballTitles = {"%s本赛季能走多远？", "大家怎么看%s最近的表现？", "今晚%s的比赛有人一起看吗？", "%s的轮换需要调整吗？", "聊聊%s的防守"};
        String[] footTitles = {"%s的中场该怎么调整？", "%s这轮能拿下三分吗？", "聊聊%s的新援"};
        String[] texts = {"说说我的看法：整体实力还在，但细节要打磨。", "最近几场的数据很能说明问题。", "主场氛围太好了，现场看球体验一流。",
                "希望管理层在交易截止日前有所动作。", "年轻人的成长速度超出预期。"};
        String[] replyTexts = {"同意楼主", "我觉得还要再观察几场", "数据不会说谎", "楼上说得对", "主要还是看健康", "这个分析很到位",
                "坐等打脸", "支持一下", "核心球员得多休息", "下一场见分晓"};
        List<Team> ball = new ArrayList<>(), foot = new ArrayList<>();
        for (Team t : s.teams.values()) (t.league.basketball() ? ball : foot).add(t);
        Map<String, String> groups = Map.of("nba", "NBA", "fiba", "FIBA", "premier", "英超", "la_liga", "西甲", "serie_a", "意甲");
        for (int i = 0; i < 30; i++) {
            boolean b = i < 20;
            Team t = (b ? ball : foot).get((i * 5) % (b ? ball : foot).size());
            String[] titles = b ? ballTitles : footTitles;
            Post p = new Post();
            p.id = "f" + (i + 1); p.category = t.league.sport; p.group = groups.get(t.league.slug);
            p.title = String.format(titles[i % titles.length], i % 3 == 1 ? t.players.get(0).cn : t.cn);
            p.uid = 10001 + i % 8; p.at = now - (i + 1) * 7200L - i * 420L;
            p.tags.add(t.cn);
            p.content.add(text(texts[i % texts.length]));
            if (i % 3 == 0) p.content.add(image(s.url("/static/forum/" + p.id + ".png")));
            p.content.add(text(texts[(i + 2) % texts.length]));
            s.posts.put(p.id, p);
            for (int k = 0; k < i % 5; k++) s.likers(3, p.id).add(10002 + k);
            if (i >= 10 && i != 20) continue;
            List<Reply> floor = new ArrayList<>();
            for (int j = 0; j < 4 + i % 9; j++) {
                Reply x = new Reply();
                x.id = "r" + s.next(); x.type = "forum"; x.parent = p.id; x.uid = 10001 + (i + j + 1) % 8; x.level = j + 1;
                x.at = Math.min(now - 60, p.at + (j + 1) * 420L);
                x.content.add(text(replyTexts[(i + j) % replyTexts.length]));
                if (j >= 2 && j % 3 == 2) x.quote = floor.get(j - 2).id;
                floor.add(x);
                s.forumReplies.put(x.id, x);
                if (j % 2 == 0) s.likers(4, x.id).add(10002 + j % 7);
            }
        }
    }

    // ---------------------------------------------------------------- banners, problem types
    private void extras() {
        Article top = null;
        for (Article a : Render.newest(s.articles.values())) if (a.league.equals("NBA")) { top = a; break; }
        Match live = null;
        for (Match m : s.matches.values()) if (m.playing() && m.league.slug.equals("nba")) { live = m; break; }
        Post post = s.posts.get("f1");
        String[][] b = {{"1", top == null ? "今日战报" : top.title, top == null ? "a1" : top.id},
                {"2", "活动专区", s.url("/static/page.html")},
                {"3", s.topics.get(0).name, "1"},
                {"4", live == null ? "直播" : "直播：" + live.home.cn + " vs " + live.away.cn, live == null ? "101" : String.valueOf(live.id)},
                {"6", post.title, post.id}};
        for (int i = 0; i < b.length; i++) {
            Banner x = new Banner();
            x.id = i + 1; x.type = b[i][0]; x.name = b[i][1]; x.content = b[i][2];
            s.banners.add(x);
        }
        String[] types = {"色情低俗", "广告", "辱骂", "其他"};
        for (int i = 0; i < types.length; i++) s.problemTypes.add(m("id", i + 1, "msg", types[i], "type", "1"));
    }
}
