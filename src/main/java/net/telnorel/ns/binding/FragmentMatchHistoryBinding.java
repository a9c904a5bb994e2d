/*
 * Holds the match history layout's views for a binding subclass: the root, plus twelve text views
 * for each team's name, wins and losses, once for the season block and once for the last10 block.
 * It also holds the bindable MatchHistoryData, which setMatchHistory, left to the subclass,
 * supplies and getMatchHistory returns.
 */
package net.telnorel.ns.binding;

import androidx.databinding.ViewDataBinding;

import net.telnorel.ns.entity.MatchHistoryData;

/**
 * Abstract base for the match history layout. Of the views passed to the constructor, the root
 * and the twelve text views with expressions are kept as fields.
 */
public abstract class FragmentMatchHistoryBinding extends ViewDataBinding {

    /**
     * last10Layout and seasonLayout arrive alongside it, but only rootLayout is stored.
     */
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Season and last10 fields come in matching pairs per team and column, for example
     * seasonAwayLose with last10AwayLose.
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView seasonAwayLose;

    @androidx.annotation.NonNull
    public final android.widget.TextView last10AwayLose;

    @androidx.annotation.NonNull
    public final android.widget.TextView seasonAwayName;

    @androidx.annotation.NonNull
    public final android.widget.TextView last10AwayName;

    @androidx.annotation.NonNull
    public final android.widget.TextView seasonAwayWins;

    @androidx.annotation.NonNull
    public final android.widget.TextView last10AwayWins;

    /**
     * The home fields mirror the away fields above, pair for pair.
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView seasonHomeLose;

    @androidx.annotation.NonNull
    public final android.widget.TextView last10HomeLose;

    @androidx.annotation.NonNull
    public final android.widget.TextView seasonHomeName;

    @androidx.annotation.NonNull
    public final android.widget.TextView last10HomeName;

    @androidx.annotation.NonNull
    public final android.widget.TextView seasonHomeWins;

    @androidx.annotation.NonNull
    public final android.widget.TextView last10HomeWins;

    /**
     * Returned by getMatchHistory; since setMatchHistory is abstract, assigning this field is the
     * subclass's job.
     */
    @androidx.databinding.Bindable
    protected MatchHistoryData mMatchHistory;

    /**
     * Parameter order must match the subclass super call, which casts each argument from a fixed
     * bindings index.
     */
    protected FragmentMatchHistoryBinding(java.lang.Object _bindingComponent, android.view.View _root, int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout last10Layout, androidx.constraintlayout.widget.ConstraintLayout seasonLayout, androidx.constraintlayout.widget.ConstraintLayout rootLayout, android.view.View seasonDivider, android.view.View last10Divider, androidx.constraintlayout.widget.Guideline guideline, net.telnorel.ns.view.section.NSRecyclerView matchList, android.widget.TextView seasonWinsLabel, android.widget.TextView seasonLoseLabel, android.widget.TextView last10WinsLabel, android.widget.TextView last10LoseLabel, android.widget.TextView last5Title, android.widget.TextView seasonTitle, android.widget.TextView last10Title, android.widget.TextView seasonAwayLose, android.widget.TextView last10AwayLose, android.widget.TextView seasonAwayName, android.widget.TextView last10AwayName, android.widget.TextView seasonAwayWins, android.widget.TextView last10AwayWins, android.widget.TextView seasonHomeLose, android.widget.TextView last10HomeLose, android.widget.TextView seasonHomeName, android.widget.TextView last10HomeName, android.widget.TextView seasonHomeWins, android.widget.TextView last10HomeWins) {
        // Dividers, guideline, match list, labels and titles are accepted but not stored, so they
        // cannot be reached through this class.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        // Fields are filled from parameters of the same name; since all twelve are TextViews, a
        // misordered argument still compiles yet puts text in the wrong view.
        this.seasonAwayLose = seasonAwayLose;
        this.last10AwayLose = last10AwayLose;
        this.seasonAwayName = seasonAwayName;
        this.last10AwayName = last10AwayName;
        this.seasonAwayWins = seasonAwayWins;
        this.last10AwayWins = last10AwayWins;
        this.seasonHomeLose = seasonHomeLose;
        this.last10HomeLose = last10HomeLose;
        this.seasonHomeName = seasonHomeName;
        this.last10HomeName = last10HomeName;
        this.seasonHomeWins = seasonHomeWins;
        this.last10HomeWins = last10HomeWins;
    }
    /**
     * Nullable, so implementations must handle a null history.
     */
    public abstract void setMatchHistory(@androidx.annotation.Nullable MatchHistoryData matchHistory);

    @androidx.annotation.Nullable
    public MatchHistoryData getMatchHistory() {
        // Returns null until a value has been assigned.
        return mMatchHistory;
    }
}
