// Stand-in for the news (CMSApi: articles, topics, banners, comments, replies, likes) and forum
// (ForumApi: posts and reply floors with quotes, on forum posts and on news articles) endpoints of the
// app's servers. Every list is computed from State; every write changes what the next read returns.
package standin;

import com.google.gson.*;
import java.util.*;
import standin.HttpFront.*;
import standin.State.*;
import static standin.State.m;

final class NewsRoutes {
    static final int PAGE = 10;
    private final State s;
    private final Render v;

    NewsRoutes(State s, Render v) { this.s = s; this.v = v; }

    private static boolean blank(String x) { return x == null || x.isBlank(); }
    private Article article(String id) {
        Article a = id == null ? null : s.articles.get(id);
        if (a == null) throw new Fail(1004, "文章不存在");
        return a;
    }
    private Map<String, Object> articles(List<Article> l, User me, int offset, int limit) {
        List<Object> out = new ArrayList<>();
        for (Article a : State.page(l, offset, limit)) out.add(v.article(a, me, false));
        return m("articles", out, "totalCount", l.size());
    }
    private boolean exists(int goal, String id) {
        switch (goal) {
            case 0: return s.articles.containsKey(id);
            case 1: return s.comments.containsKey(id);
            case 2: return s.replies.containsKey(id);
            case 3: return s.posts.containsKey(id);
            case 4: return s.forumReplies.containsKey(id);
            default: return false;
        }
    }

    void register(HttpFront h) {
        h.get("/v2/GetArticles", r -> {
            User me = s.who(r.h("uid"), r.h("token"));
            int type = r.qi("articleType", 2);
            String cat = r.q("category"), league = r.q("league");
            List<Integer> ids = UserRoutes.ids(r.q("entity_ids"));
            List<Article> l = new ArrayList<>();
            for (Article a : Render.newest(s.articles.values())) {
                if (!blank(cat) && !a.category.equals(cat) || !blank(league) && !a.league.equalsIgnoreCase(league)) continue;
                if (!ids.isEmpty() && Collections.disjoint(a.entities, ids)) continue;
                if (type == 1 && (me == null || Collections.disjoint(a.entities, me.favorites))) continue;
                l.add(a);
            }
            if (type == 3) l.sort((a, b) -> (s.likeCount(0, b.id) + v.commentsOf(b.id).size()) - (s.likeCount(0, a.id) + v.commentsOf(a.id).size()));
            return articles(l, me, r.qi("offset", 0), PAGE);
        });
        h.get("/GetColumnArticles", r -> {
            User me = s.who(r.h("uid"), r.h("token"));
            int column = r.qi("column_id", -1);
            List<Article> l = new ArrayList<>();
            for (Article a : Render.newest(s.articles.values())) if (a.columns.contains(column)) l.add(a);
            return articles(l, me, r.qi("offset", 0), r.qi("limit", PAGE));
        });
        h.get("/v2/GetArticleDetail", r -> v.article(article(r.q("article_id")), s.who(r.h("uid"), r.h("token")), true));
        h.get("/GetBanner", r -> {
            List<Object> l = new ArrayList<>();
            for (Banner b : s.banners)
                l.add(m("id", b.id, "name", b.name, "type", b.type, "content", b.content, "image", s.url("/static/banner/" + b.id + ".png")));
            return l;
        });
        h.post("/Like", r -> {
            User u = UserRoutes.must(s, r.s("uid"), r.s("token"));
            int goal = r.i("goal_type"), be = r.i("be_like");
            String id = r.s("id");
            if (!exists(goal, id)) throw new Fail(1004, "点赞对象不存在");
            if (be == 0) s.likers(goal, id).add(u.uid);
            else if (be == -1) s.likers(goal, id).remove(u.uid);
            else throw HttpFront.bad();
            return m("likes", s.likeCount(goal, id), "dislikes", 0);
        });
        h.post("/InsertCommentForArticle", r -> {
            User u = UserRoutes.must(s, r.s("uid"), r.s("token"));
            Article a = article(r.s("article_id"));
            if (blank(r.s("message"))) throw new Fail(1003, "评论内容不能为空");
            Comment c = new Comment();
            c.id = "c" + s.next(); c.parent = a.id; c.uid = u.uid; c.body = r.s("message").trim(); c.at = s.now();
            s.comments.put(c.id, c);
            return true;
        });
        h.post("/InsertReplyForComment", r -> {
            User u = UserRoutes.must(s, r.s("uid"), r.s("token"));
            Comment parent = s.comments.get(String.valueOf(r.s("comment_id")));
            if (parent == null) throw new Fail(1004, "评论不存在");
            if (blank(r.s("message"))) throw new Fail(1003, "回复内容不能为空");
            Comment c = new Comment();
            c.id = "c" + s.next(); c.parent = parent.id; c.uid = u.uid; c.body = r.s("message").trim(); c.at = s.now();
            s.replies.put(c.id, c);
            return true;
        });
        h.post("/GetCommentsByArticle", r -> {
            User me = s.who(r.s("uid"), r.s("token"));
            List<Comment> l = v.commentsOf(article(r.s("article_id")).id);
            l.sort((a, b) -> Long.compare(b.at, a.at));
            List<Object> out = new ArrayList<>();
            for (Comment c : State.page(l, r.i("offset", 0), r.i("limit", 1000))) out.add(v.comment(c, 1, me));
            return m("list", out, "totalCount", l.size());
        });
        h.post("/GetTopLikeCommentsByArticle", r -> {
            User me = s.who(r.s("uid"), r.s("token"));
            List<Comment> l = v.commentsOf(article(r.s("article_id")).id);
            l.sort((a, b) -> s.likeCount(1, b.id) != s.likeCount(1, a.id) ? s.likeCount(1, b.id) - s.likeCount(1, a.id) : Long.compare(b.at, a.at));
            List<Object> out = new ArrayList<>();
            for (Comment c : State.page(l, r.i("offset", 0), r.i("limit", 1000))) out.add(v.comment(c, 1, me));
            return out;
        });
        h.post("/GetReplysByComment", r -> {
            User me = s.who(r.s("uid"), r.s("token"));
            Comment parent = s.comments.get(String.valueOf(r.s("comment_id")));
            if (parent == null) throw new Fail(1004, "评论不存在");
            List<Comment> l = v.repliesOf(parent.id);
            List<Object> out = new ArrayList<>();
            for (Comment c : State.page(l, r.i("offset", 0), r.i("limit", 1000))) out.add(v.comment(c, 2, me));
            return m("list", out, "totalCount", l.size());
        });
        h.get("/v2/{sportType}/columns", r -> {
            List<Object> l = new ArrayList<>();
            for (Topic t : s.topics)
                if (t.sport.equals(r.p.get("sportType"))) l.add(m("id", t.id, "name", t.name, "cover_pic", s.url("/static/topic/" + t.id + ".png")));
            return m("list", l);
        });

        // ---------------------------------------------------------------- forum
        h.get("/v1/forum/{catagory}/0/{type}/articles", r -> {
            User me = s.who(r.h("uid"), r.h("token"));
            List<Post> l = new ArrayList<>();
            for (Post p : s.posts.values()) if (p.category.equals(r.p.get("catagory"))) l.add(p);
            l.sort((a, b) -> Long.compare(b.at, a.at));
            if (r.p.get("type").equals("toplike")) l.sort((a, b) -> s.likeCount(3, b.id) - s.likeCount(3, a.id));
            List<Object> out = new ArrayList<>();
            for (Post p : State.page(l, r.qi("offset", 0), r.qi("limit", PAGE))) out.add(v.post(p, me, false));
            return m("list", out);
        });
        h.get("/v1/forum/{articleId}", r -> {
            Post p = s.posts.get(r.p.get("articleId"));
            if (p == null) throw new Fail(1004, "帖子不存在");
            return List.of(v.post(p, s.who(r.h("uid"), r.h("token")), true));
        });
        h.get("/v2/{type}/reply/{replyIds}", r -> {
            User me = s.who(r.h("uid"), r.h("token"));
            List<Object> out = new ArrayList<>();
            JsonArray ids;
            try { ids = JsonParser.parseString(r.p.get("replyIds")).getAsJsonArray(); } catch (RuntimeException e) { throw HttpFront.bad(); }
            for (JsonElement e : ids) {
                Reply x = s.forumReplies.get(e.getAsString());
                if (x != null && x.type.equals(r.p.get("type"))) out.add(v.reply(x, me));
            }
            return m("list", out, "totalCount", out.size());
        });
        h.get("/v2/{type}/{paraentId}/{sort}/replys", r -> {
            User me = s.who(r.h("uid"), r.h("token"));
            parent(r.p.get("type"), r.p.get("paraentId"));
            List<Reply> l = v.floors(r.p.get("type"), r.p.get("paraentId"));
            l.sort((a, b) -> a.at != b.at ? Long.compare(b.at, a.at) : b.level - a.level);   // same second: the later floor first
            if (r.p.get("sort").equals("toplike")) l.sort((a, b) -> s.likeCount(4, b.id) - s.likeCount(4, a.id));
            List<Object> out = new ArrayList<>();
            for (Reply x : State.page(l, r.qi("offset", 0), r.qi("limit", PAGE))) out.add(v.reply(x, me));
            return m("list", out, "totalCount", l.size());
        });
        h.post("/v2/{type}/{parentId}/reply", r -> {
            User u = UserRoutes.must(s, r.h("uid"), r.h("token"));
            String type = r.p.get("type"), parent = r.p.get("parentId");
            parent(type, parent);
            Reply x = new Reply();
            for (JsonElement e : r.arr("content")) {
                JsonObject o = e.getAsJsonObject();
                String text = o.has("content") ? o.get("content").getAsString() : "";
                if (!blank(text)) x.content.add(m("type", o.has("type") ? o.get("type").getAsInt() : 1, "content", text, "cdn", ""));
            }
            if (x.content.isEmpty()) throw new Fail(1003, "回复内容不能为空");
            String quote = r.s("quote");
            if (!blank(quote) && !s.forumReplies.containsKey(quote)) throw new Fail(1004, "引用的回复不存在");
            x.id = "r" + s.next(); x.type = type; x.parent = parent; x.uid = u.uid; x.at = s.now();
            x.quote = blank(quote) ? null : quote;
            x.level = v.floors(type, parent).size() + 1;
            s.forumReplies.put(x.id, x);
            return v.reply(x, u);
        });
    }
    private void parent(String type, String id) {
        boolean ok = type.equals("forum") ? s.posts.containsKey(id) : type.equals("news") && s.articles.containsKey(id);
        if (!ok) throw new Fail(1004, "帖子不存在");
    }
}
