/*
 * Shows an article's source and display date in two text views. setArticle stores the article,
 * marks bit 0x1, announces property 3 and asks for a rebind. executeBindings then takes and clears
 * the flags under the lock and, if either bit is set, reads both fields into the views. The
 * constructor ends with invalidateAll, so the views are written once even with no article.
 */
package net.telnorel.ns.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the article header: source and date. Dirty bits are 0x1 article and 0x2 full invalidate.
 */
public class ArticleInfoBindingImpl extends ArticleInfoBinding {

    /**
     * Both are null because nothing is included and no view has an id, so mapBindings collects
     * only the bound views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public ArticleInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the root and the two text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ArticleInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // With no article set, that first pass writes null to both views, leaving them empty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough, since executeBindings handles 0x1 and
                // 0x2 the same way.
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
            // OR keeps a full invalidate (0x2) that is already pending.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked here, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and reset happen under the lock, so a setArticle arriving mid-pass sets
            // a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String articleSource = null;
        java.lang.String articleDisplayDate = null;
        net.telnorel.ns.entity.ArticleData article = mArticle;

        // Example: right after construction the flags are 0x2, and 0x2 & 0x3 is nonzero, so both
        // views are written.
        if ((dirtyFlags & 0x3L) != 0) {
                if (article != null) {
                    // read article.source
                    articleSource = article.getSource();
                    // read article.displayDate
                    articleDisplayDate = article.getDisplayDate();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, articleSource);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, articleDisplayDate);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): article
        flag 1 (0x2L): null
    flag mapping end*/
}
