/*
 * Base binding for the match statistics layout. It keeps a refresh layout, an included
 * MatchStatDetailBinding and two label text views. It also holds the match statistics, which
 * subclasses set through setMatchStat and callers read with getMatchStat.
 */
package net.telnorel.ns.binding;

import androidx.databinding.ViewDataBinding;

import net.telnorel.ns.entity.MatchStatData;

public abstract class FragmentMatchStatBinding extends ViewDataBinding {

    @androidx.annotation.NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

    @androidx.annotation.NonNull
    public final net.telnorel.ns.binding.MatchStatDetailBinding statCompare;

    @androidx.annotation.NonNull
    public final android.widget.TextView leftLabel;

    @androidx.annotation.NonNull
    public final android.widget.TextView rightLabel;

    @androidx.databinding.Bindable
    protected MatchStatData mMatchStat;

    /**
     * Four of the view arguments become fields; the other views passed in are not kept.
     */
    protected FragmentMatchStatBinding(java.lang.Object _bindingComponent, android.view.View _root, int _localFieldCount, android.widget.HorizontalScrollView leftStatSheet, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout, net.telnorel.ns.binding.MatchStatDetailBinding statCompare, android.widget.TextView leftLabel, android.widget.HorizontalScrollView rightStatSheet, net.telnorel.ns.view.section.NSRecyclerView leftStatRecyclerView, net.telnorel.ns.view.section.NSRecyclerView rightStatRecyclerView, android.widget.TextView leftTitle, android.widget.TextView rightTitle, android.widget.TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.refreshLayout = refreshLayout;
        this.statCompare = statCompare;
        // statCompare is registered with setContainedBinding right after it is stored, making it a
        // child of this binding.
        setContainedBinding(this.statCompare);
        this.leftLabel = leftTitle;
        this.rightLabel = rightTitle;
    }
    public abstract void setMatchStat(@androidx.annotation.Nullable MatchStatData matchStat);

    @androidx.annotation.Nullable
    public MatchStatData getMatchStat() {
        return mMatchStat;
    }
}
