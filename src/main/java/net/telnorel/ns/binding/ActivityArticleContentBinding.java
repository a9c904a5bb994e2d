/*
 * Base binding for the article screen layout. It keeps four of the views its constructor receives
 * as public fields, two of them included bindings. It also holds the article, which subclasses set
 * through setArticle and callers read back with getArticle.
 */
package net.telnorel.ns.binding;

import androidx.databinding.ViewDataBinding;

import net.telnorel.ns.entity.ArticleData;

public abstract class ActivityArticleContentBinding extends ViewDataBinding {

    @androidx.databinding.Bindable
    protected ArticleData mArticle;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout contentLayout;

    @androidx.annotation.NonNull
    public final net.telnorel.ns.binding.ArticleInfoBinding headerBinding;

    @androidx.annotation.NonNull
    public final net.telnorel.ns.binding.ArticleLikeBinding likesBinding;

    @androidx.annotation.NonNull
    public final android.widget.TextView titleText;

    /**
     * Of the twenty-one view arguments, only contentLayout, headerBinding, likesBinding and
     * titleText are stored; the rest are not kept here.
     */
    protected ActivityArticleContentBinding(java.lang.Object _bindingComponent, android.view.View _root, int _localFieldCount, android.widget.LinearLayout contentLayout, android.widget.Button footerButton, androidx.constraintlayout.widget.ConstraintLayout footerLayout, android.widget.EditText footerMessage, android.widget.ImageView footerOverlay, android.widget.FrameLayout loadingLayout, androidx.recyclerview.widget.RecyclerView recyclerView, androidx.recyclerview.widget.RecyclerView recyclerViewComments, androidx.recyclerview.widget.RecyclerView recyclerViewReplies, androidx.core.widget.NestedScrollView scrollView, net.telnorel.ns.binding.ArticleInfoBinding headerBinding, net.telnorel.ns.binding.ArticleLikeBinding likesBinding, android.widget.Spinner spinnerSortCommentsBy, net.telnorel.ns.view.NsToolbar statToolbar, android.widget.TextView titleLabel, android.widget.TextView titleText, android.view.View topView, android.widget.TextView versionLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.headerBinding = headerBinding;
        // Each included binding is registered with setContainedBinding right after it is stored,
        // making it a child of this binding.
        setContainedBinding(this.headerBinding);
        this.likesBinding = likesBinding;
        setContainedBinding(this.likesBinding);
        this.titleText = titleText;
    }
    public abstract void setArticle(@androidx.annotation.Nullable net.telnorel.ns.entity.ArticleData article);

    @androidx.annotation.Nullable
    public ArticleData getArticle() {
        return mArticle;
    }
}
