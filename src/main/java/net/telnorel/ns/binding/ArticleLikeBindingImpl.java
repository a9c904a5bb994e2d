/*
 * Shows an article's like count as text. setArticle stores the article, marks bit 0x1, announces
 * property 3 and requests a rebind. executeBindings snapshots and clears the flags under the lock,
 * then writes String.valueOf of the count when bit 0x1 or 0x2 is set. The like button and icon are
 * located only to fill base-class constructor arguments.
 */
package net.telnorel.ns.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the like count of the article. Dirty bits are 0x1 article and 0x2 full invalidate. The
 * like icon is set by the activity, which knows the like state.
 */
public class ArticleLikeBindingImpl extends ArticleLikeBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no expressions take indices 2 and 3.
        sViewsWithIds = new android.util.SparseIntArray();
        // The base class keeps neither of these two views, so they cannot be reached through this
        // binding.
        sViewsWithIds.put(net.telnorel.app.R.id.btn_like, 2);
        sViewsWithIds.put(net.telnorel.app.R.id.iv_like, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ArticleLikeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root 0, like count 1, button 2, icon 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ArticleLikeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // tvLikes was assigned by the base constructor from slot 1, so its tag is cleared through
        // the inherited field.
        this.tvLikes.setTag(null);
        setRootTag(root);
        // Queues a full invalidate so the count view is written on the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment suffices, since executeBindings treats 0x1 and 0x2 alike.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is article in InnerBrLookup.
        if (3 == variableId) {
            setArticle((net.telnorel.ns.entity.ArticleData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setArticle(@Nullable net.telnorel.ns.entity.ArticleData Article) {
        this.mArticle = Article;
        synchronized(this) {
            // OR keeps a pending full invalidate intact.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen under the lock, so a setArticle during the pass raises a
            // new bit rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int articleNumLike = 0;
        java.lang.String stringValueOfArticleNumLike = null;
        net.telnorel.ns.entity.ArticleData article = mArticle;

        // A null article binds "0", as String.valueOf of the default count.
        if ((dirtyFlags & 0x3L) != 0) {
                if (article != null) {
                    // read article.numLike
                    articleNumLike = article.getNumLike();
                }
                // read String.valueOf(article.numLike)
                stringValueOfArticleNumLike = java.lang.String.valueOf(articleNumLike);
        }
        // Example: numLike 12 becomes "12"; valueOf never yields null here, so the view is never
        // left blank.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLikes, stringValueOfArticleNumLike);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): article
        flag 1 (0x2L): null
    flag mapping end*/
}
