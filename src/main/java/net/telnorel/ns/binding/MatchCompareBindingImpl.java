/*
 * Hands match compare data to the included score-by-quarter binding and keeps that child in step
 * with this one. setMatchCompare marks 0x2 and requests a rebind. executeBindings then passes the
 * data to statCompare.setData when 0x2 or 0x4 is set, and always runs the child's pending
 * bindings. invalidateAll, hasPendingBindings and setLifecycleOwner each forward to the child. A
 * change reported by the child sets 0x1, which reruns the pass without setting the data again.
 */
package net.telnorel.ns.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the match compare layout: the included score by quarter gets the compare data. The two
 * compare lists are filled by the fragment. Dirty bits are 0x1 statCompare, 0x2 matchCompare and
 * 0x4 full invalidate.
 */
public class MatchCompareBindingImpl extends MatchCompareBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Nine slots: root 0, inner layout 1, included binding 2 and six id views 3 to 8.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        // The view at index 1 holds the included score by quarter, which lands at bindings 2.
        sIncludes.setIncludes(1, 
            new String[] {"view_quarter_score"},
            new int[] {2},
            new int[] {net.telnorel.app.R.layout.view_quarter_score});
        // Views that have ids but no expressions take indices 3 to 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(net.telnorel.app.R.id.tv_team, 3);
        sViewsWithIds.put(net.telnorel.app.R.id.rv_teamCompareStat, 4);
        sViewsWithIds.put(net.telnorel.app.R.id.tv_player, 5);
        sViewsWithIds.put(net.telnorel.app.R.id.rv_playerCompareStat, 6);
        sViewsWithIds.put(net.telnorel.app.R.id.view_NoContent, 7);
        sViewsWithIds.put(net.telnorel.app.R.id.footer, 8);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public MatchCompareBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private MatchCompareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 gives slot 0 to statCompare, matching onFieldChange.
        super(bindingComponent, root, 1
            , (net.telnorel.ns.binding.MatchStatDetailBinding) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Queues a full invalidate of both this binding and the child, so both render on the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        statCompare.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts too, even when this binding's own flags are zero.
        if (statCompare.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is matchCompare in InnerBrLookup.
        if (4 == variableId) {
            setMatchCompare((net.telnorel.ns.entity.MatchCompareData) variable);
        }
        else {
            // Any other id leaves the binding unchanged and returns false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMatchCompare(@Nullable net.telnorel.ns.entity.MatchCompareData MatchCompare) {
        this.mMatchCompare = MatchCompare;
        synchronized(this) {
            // Only a flag is set here; the data reaches statCompare later, in executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding observes LiveData with the same owner.
        statCompare.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only local field, the included statCompare.
                return onChangeStatCompare((net.telnorel.ns.binding.MatchStatDetailBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatCompare(net.telnorel.ns.binding.MatchStatDetailBinding StatCompare, int fieldId) {
        // fieldId 0 stands for a change to any property of the child.
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1 lies outside the 0x6 mask, so it triggers a pass that runs the child
                    // without calling setData again.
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
            // Snapshot and reset happen under the lock, so a change during the pass raises a new
            // bit for the next one.
            mDirtyFlags = 0;
        }
        net.telnorel.ns.entity.MatchCompareData matchCompare = mMatchCompare;

        // 0x6 is matchCompare (0x2) or invalidate (0x4).
        if ((dirtyFlags & 0x6L) != 0) {
            // Example: after invalidateAll the flags are 0x4, and 0x4 & 0x6 is 0x4, so setData
            // runs, passing null if no data was set.
            this.statCompare.setData(matchCompare);
        }
        // Called on every pass so pending child bindings are applied now, including those flagged
        // only by 0x1.
        executeBindingsOn(statCompare);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): statCompare
        flag 1 (0x2L): matchCompare
        flag 2 (0x4L): null
    flag mapping end*/
}
