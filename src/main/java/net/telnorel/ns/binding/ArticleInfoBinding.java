package net.telnorel.ns.binding;

import androidx.databinding.ViewDataBinding;

import net.telnorel.ns.entity.ArticleData;

/**
 * Abstract base for the article header layout (view_article_header), included by the article
 * content layout. Its views have no ids, so none are kept as fields.
 */
public abstract class ArticleInfoBinding extends ViewDataBinding {

    @androidx.databinding.Bindable
    protected ArticleData mArticle;

    protected ArticleInfoBinding(java.lang.Object _bindingComponent, android.view.View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setArticle(@androidx.annotation.Nullable ArticleData article);
}
