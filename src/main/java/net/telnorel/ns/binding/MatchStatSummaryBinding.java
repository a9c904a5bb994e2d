/*
 * Binds a MatchStatData to the match stat layout and its included score by quarter. setMatchStat
 * stores the data, sets a dirty bit and requests a rebind. executeBindings later takes and clears
 * the dirty bits under the lock, writes the home and away names into the two labels, passes the
 * same data to the included statCompare binding and then runs that binding's pending work. A
 * change reported by statCompare arrives through onFieldChange in local slot 0. invalidateAll,
 * hasPendingBindings and setLifecycleOwner each also act on statCompare, so every full refresh,
 * pending check or owner change covers both bindings.
 */
package net.telnorel.ns.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the match stat layout (fragment_match_stat): the team names over the two stat sheets and
 * the included score by quarter. Dirty bits are 0x1 statCompare, 0x2 matchStat and 0x4 full
 * invalidate.
 */
public class MatchStatSummaryBinding extends FragmentMatchStatBinding {

    /**
     * Maps layout index 1 to the included layout, so mapBindings can place its binding in slot 2.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lets mapBindings find each id-only view and store it in the slot its id maps to.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 11 here must equal the array size passed to mapBindings, because the included
        // binding is written into that array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        // The view at index 1 holds the included score by quarter, which lands at bindings 2.
        sIncludes.setIncludes(1, 
            new String[] {"view_quarter_score"},
            new int[] {2},
            new int[] {net.telnorel.app.R.layout.view_quarter_score});
        // Views that have ids but no expressions take indices 5 to 10.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(net.telnorel.app.R.id.homeStat_container, 5);
        sViewsWithIds.put(net.telnorel.app.R.id.awayStat_container, 6);
        sViewsWithIds.put(net.telnorel.app.R.id.rv_homeStat, 7);
        sViewsWithIds.put(net.telnorel.app.R.id.rv_awayStat, 8);
        sViewsWithIds.put(net.telnorel.app.R.id.view_NoContent, 9);
        sViewsWithIds.put(net.telnorel.app.R.id.footer, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * mapBindings walks the root view once and fills an 11-slot array, which the private
     * constructor then casts slot by slot.
     */
    public MatchStatSummaryBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private MatchStatSummaryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 gives slot 0 to statCompare, matching onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.HorizontalScrollView) bindings[5]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            , (net.telnorel.ns.binding.MatchStatDetailBinding) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.HorizontalScrollView) bindings[6]
            , (net.telnorel.ns.view.section.NSRecyclerView) bindings[7]
            , (net.telnorel.ns.view.section.NSRecyclerView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            );
        // Once the views are in the array, their tags are cleared so the lookup markers do not
        // stay on the views.
        this.refreshLayout.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.leftLabel.setTag(null);
        this.rightLabel.setTag(null);
        setRootTag(root);
        // Sets the dirty flags so the first executeBindings writes every label even if
        // setMatchStat is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Any bits already set are covered, because 0x4 alone
                // passes the 0x6 check in executeBindings.
                mDirtyFlags = 0x4L;
        }
        statCompare.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Dirty bits are read under the same lock that executeBindings uses to take and clear
            // them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending rebind in the included layout also counts, even when this binding has nothing
        // dirty.
        if (statCompare.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 5 is matchStat in InnerBrLookup.
        if (5 == variableId) {
            // The cast throws ClassCastException if the variable passed for id 5 is not a
            // MatchStatData.
            setMatchStat((net.telnorel.ns.entity.MatchStatData) variable);
        }
        else {
            variableSet = false;
        }
            // Returns false for any other id, so callers can tell that this layout has no such
            // variable.
            return variableSet;
    }

    @Override
    public void setMatchStat(@Nullable net.telnorel.ns.entity.MatchStatData MatchStat) {
        this.mMatchStat = MatchStat;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Tells any property listeners about id 5 before the rebind is scheduled.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        statCompare.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStatCompare((net.telnorel.ns.binding.MatchStatDetailBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatCompare(net.telnorel.ns.binding.MatchStatDetailBinding StatCompare, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 is not in the 0x6 mask. A change in statCompare alone leaves both
                    // labels untouched and only reaches executeBindingsOn. For example, flags 0x1
                    // give 0x1 & 0x6 = 0.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a setter that runs during the pass sets fresh bits for
            // the next pass instead of losing them.
            mDirtyFlags = 0;
        }
        java.lang.String matchStatHomeName = null;
        java.lang.String matchStatAwayName = null;
        net.telnorel.ns.entity.MatchStatData matchStat = mMatchStat;

        // 0x6 is matchStat (0x2) or invalidate (0x4).
        if ((dirtyFlags & 0x6L) != 0) {
                // A null matchStat leaves both names null, so the labels are set to null text and
                // statCompare receives null.
                if (matchStat != null) {
                    // read matchStat.homeName
                    matchStatHomeName = matchStat.getHomeName();
                    // read matchStat.awayName
                    matchStatAwayName = matchStat.getAwayName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The home name heads the home sheet (left) and the away name the away sheet (right).
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.leftLabel, matchStatHomeName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rightLabel, matchStatAwayName);
            this.statCompare.setData(matchStat);
        }
        // This runs on every pass, even when no bit here was dirty, so statCompare's own pending
        // changes are applied.
        executeBindingsOn(statCompare);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): statCompare
        flag 1 (0x2L): matchStat
        flag 2 (0x4L): null
    flag mapping end*/
}
