package net.telnorel.ns.binding;

import androidx.databinding.ViewDataBinding;

import net.telnorel.ns.entity.MatchCompareData;

/**
 * Abstract base for the match compare layout. Of the views passed to the constructor, only the
 * included score by quarter is kept as a field.
 */
public abstract class MatchCompareBinding extends ViewDataBinding {

    @androidx.annotation.NonNull
    public final net.telnorel.ns.binding.MatchStatDetailBinding statCompare;

    @androidx.databinding.Bindable
    protected MatchCompareData mMatchCompare;

    protected MatchCompareBinding(java.lang.Object _bindingComponent, android.view.View _root, int _localFieldCount, net.telnorel.ns.binding.MatchStatDetailBinding statCompare, android.widget.TextView teamTitle, androidx.recyclerview.widget.RecyclerView teamRecyclerView, android.widget.TextView playerTitle, androidx.recyclerview.widget.RecyclerView playerRecyclerView, android.widget.TextView noContent, android.widget.TextView footer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.statCompare = statCompare;
        setContainedBinding(this.statCompare);
    }
    public abstract void setMatchCompare(@androidx.annotation.Nullable MatchCompareData matchCompare);

    @androidx.annotation.Nullable
    public MatchCompareData getMatchCompare() {
        return mMatchCompare;
    }
}
