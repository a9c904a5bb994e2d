/*
 * Binds the article screen. The constructor maps the inflated view tree into nineteen slots,
 * passes them to the base class and schedules a first bind. setArticle, and changes reported by
 * the two included bindings, set bits in mDirtyFlags. executeBindings later takes and clears those
 * bits, pushes the article into both included bindings and the title text, then runs the included
 * bindings' own pending work. invalidateAll, hasPendingBindings and setLifecycleOwner also reach
 * into those two children, so the header and likes bindings follow this one.
 */
package net.telnorel.ns.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityArticleContentBindingImpl extends ActivityArticleContentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Nineteen slots in all; the include entry says the LinearLayout in slot 1 holds
        // view_article_header in slot 3 and view_article_likes in slot 4.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(1, 
            new String[] {"view_article_header", "view_article_likes"},
            new int[] {3, 4},
            new int[] {net.telnorel.app.R.layout.view_article_header,
                net.telnorel.app.R.layout.view_article_likes});
        // These views are found by id rather than by layout tag and go into slots 5 through 18.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(net.telnorel.app.R.id.toolbar, 5);
        sViewsWithIds.put(net.telnorel.app.R.id.layout_loading, 6);
        sViewsWithIds.put(net.telnorel.app.R.id.scrollView, 7);
        sViewsWithIds.put(net.telnorel.app.R.id.iv_cover, 8);
        sViewsWithIds.put(net.telnorel.app.R.id.rv_content, 9);
        sViewsWithIds.put(net.telnorel.app.R.id.rv_similarArticle, 10);
        sViewsWithIds.put(net.telnorel.app.R.id.tv_commentTitle, 11);
        sViewsWithIds.put(net.telnorel.app.R.id.spinner_commentType, 12);
        sViewsWithIds.put(net.telnorel.app.R.id.rv_comment, 13);
        sViewsWithIds.put(net.telnorel.app.R.id.view_NoContent, 14);
        sViewsWithIds.put(net.telnorel.app.R.id.container_comment, 15);
        sViewsWithIds.put(net.telnorel.app.R.id.view_commentDivider, 16);
        sViewsWithIds.put(net.telnorel.app.R.id.edit_comment, 17);
        sViewsWithIds.put(net.telnorel.app.R.id.btn_send, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityArticleContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityArticleContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields: the likes and header bindings, numbered 0
        // and 1 in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.Button) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.EditText) bindings[17]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.FrameLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.core.widget.NestedScrollView) bindings[7]
            , (net.telnorel.ns.binding.ArticleInfoBinding) bindings[3]
            , (net.telnorel.ns.binding.ArticleLikeBinding) bindings[4]
            , (android.widget.Spinner) bindings[12]
            , (net.telnorel.ns.view.NsToolbar) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[16]
            , (android.widget.TextView) bindings[14]
            );
        // Clears the tags set for mapping and tags the root with this binding, then forces a first
        // bind through invalidateAll.
        this.contentLayout.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 3 (0x8) means rebind everything; it lies inside the 0xc mask that
                // executeBindings tests, so the article block runs. Because the constructor calls
                // this after field initialisers, it replaces the all-ones start value.
                mDirtyFlags = 0x8L;
        }
        headerBinding.invalidateAll();
        likesBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        if (likesBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 3 is the one the mapper's table names "article"; any other id reports false
        // and leaves state unchanged.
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
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        headerBinding.setLifecycleOwner(lifecycleOwner);
        likesBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLikes((net.telnorel.ns.binding.ArticleLikeBinding) object, fieldId);
            case 1 :
                return onChangeHeader((net.telnorel.ns.binding.ArticleInfoBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLikes(net.telnorel.ns.binding.ArticleLikeBinding Likes, int fieldId) {
        // fieldId 0 means every property of the child changed; other ids are ignored and report
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeader(net.telnorel.ns.binding.ArticleInfoBinding Header, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and cleared under the lock, so a change that arrives during binding sets
        // fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String articleTitle = null;
        net.telnorel.ns.entity.ArticleData article = mArticle;

        // Example: after setArticle the flags are 0x4, and 0x4 & 0xc is nonzero, so the title is
        // read and pushed. After only a likes change they are 0x1, the test fails, and only the
        // child bindings below run. A null article passes null to the title text view and to both
        // children.
        if ((dirtyFlags & 0xcL) != 0) {
            if (article != null) {
                // read article.title
                articleTitle = article.getTitle();
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.headerBinding.setArticle(article);
            this.likesBinding.setArticle(article);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, articleTitle);
        }
        // These run on every pass whatever the flags, so pending work in the included bindings is
        // flushed here.
        executeBindingsOn(headerBinding);
        executeBindingsOn(likesBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): likes
        flag 1 (0x2L): header
        flag 2 (0x4L): article
        flag 3 (0x8L): null
    flag mapping end*/
}
