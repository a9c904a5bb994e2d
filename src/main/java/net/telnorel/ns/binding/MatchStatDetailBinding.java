package net.telnorel.ns.binding;

import androidx.databinding.ViewDataBinding;

import net.telnorel.ns.entity.MatchStatDataBase;

/**
 * Abstract base for the score-by-quarter layout (view_quarter_score), included by the match stat
 * and the match compare layouts. Its views have no ids, so none are kept as fields.
 */
public abstract class MatchStatDetailBinding extends ViewDataBinding {

    @androidx.databinding.Bindable
    protected MatchStatDataBase mData;

    protected MatchStatDetailBinding(java.lang.Object _bindingComponent, android.view.View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setData(@androidx.annotation.Nullable MatchStatDataBase data);
}
