package net.telnorel.ns.binding;

import androidx.databinding.ViewDataBinding;

import net.telnorel.ns.entity.ArticleData;

/**
 * Abstract base for the article like section (view_article_likes), included by the article
 * content layout. Only the bound like count is kept as a field.
 */
public abstract class ArticleLikeBinding extends ViewDataBinding {

    @androidx.annotation.NonNull
    public final android.widget.TextView tvLikes;

    @androidx.databinding.Bindable
    protected ArticleData mArticle;

    protected ArticleLikeBinding(java.lang.Object _bindingComponent, android.view.View _root, int _localFieldCount, android.widget.LinearLayout btnLike, android.widget.ImageView ivLike, android.widget.TextView tvLikes) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvLikes = tvLikes;
    }
    public abstract void setArticle(@androidx.annotation.Nullable ArticleData article);
}
