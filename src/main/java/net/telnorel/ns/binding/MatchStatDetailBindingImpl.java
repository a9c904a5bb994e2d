/*
 * Fills a two-row score table from one MatchStatDataBase: the team name and five score cells for
 * the home row, then the same for the away row. setData stores the data, marks 0x1, announces
 * property 1 and requests a rebind. executeBindings snapshots and clears the flags under the lock,
 * reads the names and the first five scoreByQuarter entries, and writes all twelve text views
 * whenever either bit is set. Nothing is observed, so a later change inside the data object shows
 * only after setData or invalidateAll is called again.
 */
package net.telnorel.ns.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the score by quarter: team names and the home and away score of each quarter. Dirty bits
 * are 0x1 data and 0x2 full invalidate.
 */
public class MatchStatDetailBindingImpl extends MatchStatDetailBinding {

    /**
     * Both are null because nothing is included and no view has an id, so mapBindings returns only
     * the bound views.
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
    /**
     * mboundView1 to mboundView6 form the home row and mboundView7 to mboundView12 the away row,
     * matching the setText calls below.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;

    public MatchStatDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the root and the twelve text views of the two team rows.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * Slot i of bindings becomes mboundView i, so slot numbers must match the view order used by
     * setText.
     */
    private MatchStatDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable is registered, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        setRootTag(root);
        // Queues a full invalidate so all twelve views are written once, empty if no data has been
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment is enough, since executeBindings treats 0x1 and 0x2 the same.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still due; executeBindings clears them all at once.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is data in InnerBrLookup.
        if (1 == variableId) {
            // An object that is not a MatchStatDataBase makes this cast throw ClassCastException;
            // null passes through.
            setData((net.telnorel.ns.entity.MatchStatDataBase) variable);
        }
        else {
            // Any other variable id leaves the binding unchanged and returns false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable net.telnorel.ns.entity.MatchStatDataBase Data) {
        this.mData = Data;
        synchronized(this) {
            // OR preserves a pending full invalidate (0x2).
            mDirtyFlags |= 0x1L;
        }
        // Announces property 1, the same id that setVariable accepts for data.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no field change causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen under the lock, so a setData arriving mid-pass sets a
            // fresh bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataHomeName = null;
        java.lang.String dataAwayName = null;
        // Every local starts as null, so any value not read below ends up as null text in its
        // view.
        java.util.List<net.telnorel.ns.entity.QuarterScore> dataScoreByQuarter = null;
        net.telnorel.ns.entity.QuarterScore dataScoreByQuarter0 = null;
        net.telnorel.ns.entity.QuarterScore dataScoreByQuarter1 = null;
        net.telnorel.ns.entity.QuarterScore dataScoreByQuarter2 = null;
        net.telnorel.ns.entity.QuarterScore dataScoreByQuarter3 = null;
        net.telnorel.ns.entity.QuarterScore dataScoreByQuarter4 = null;
        java.lang.String dataScoreByQuarter0HomeScore = null;
        java.lang.String dataScoreByQuarter0AwayScore = null;
        java.lang.String dataScoreByQuarter1HomeScore = null;
        java.lang.String dataScoreByQuarter1AwayScore = null;
        java.lang.String dataScoreByQuarter2HomeScore = null;
        java.lang.String dataScoreByQuarter2AwayScore = null;
        java.lang.String dataScoreByQuarter3HomeScore = null;
        java.lang.String dataScoreByQuarter3AwayScore = null;
        java.lang.String dataScoreByQuarter4HomeScore = null;
        java.lang.String dataScoreByQuarter4AwayScore = null;
        // mData is read once into a local so every read in this pass sees the same object even if
        // setData runs meanwhile.
        net.telnorel.ns.entity.MatchStatDataBase data = mData;

        // Each quarter is read with getFromList, so a list shorter than five leaves the missing
        // columns empty.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null data leaves the names and the list null, and getFromList then returns
                // null for all five indices, so every cell is emptied.
                if (data != null) {
                    // read data.homeName
                    dataHomeName = data.getHomeName();
                    // read data.awayName
                    dataAwayName = data.getAwayName();
                    // read data.scoreByQuarter
                    dataScoreByQuarter = data.getScoreByQuarter();
                }

                // read data.scoreByQuarter[0]
                dataScoreByQuarter0 = getFromList(dataScoreByQuarter, 0);
                // A null entry inside the list is treated like a missing one, leaving both cells
                // of that column empty.
                if (dataScoreByQuarter0 != null) {
                    // read data.scoreByQuarter[0].homeScore
                    dataScoreByQuarter0HomeScore = dataScoreByQuarter0.getHomeScore();
                    // read data.scoreByQuarter[0].awayScore
                    dataScoreByQuarter0AwayScore = dataScoreByQuarter0.getAwayScore();
                }

                // read data.scoreByQuarter[1]
                dataScoreByQuarter1 = getFromList(dataScoreByQuarter, 1);
                // Indices 1 to 3 follow the same pattern: one list read, then both scores only if
                // the entry is present.
                if (dataScoreByQuarter1 != null) {
                    // read data.scoreByQuarter[1].homeScore
                    dataScoreByQuarter1HomeScore = dataScoreByQuarter1.getHomeScore();
                    // read data.scoreByQuarter[1].awayScore
                    dataScoreByQuarter1AwayScore = dataScoreByQuarter1.getAwayScore();
                }

                // read data.scoreByQuarter[2]
                dataScoreByQuarter2 = getFromList(dataScoreByQuarter, 2);
                if (dataScoreByQuarter2 != null) {
                    // read data.scoreByQuarter[2].homeScore
                    dataScoreByQuarter2HomeScore = dataScoreByQuarter2.getHomeScore();
                    // read data.scoreByQuarter[2].awayScore
                    dataScoreByQuarter2AwayScore = dataScoreByQuarter2.getAwayScore();
                }

                // read data.scoreByQuarter[3]
                dataScoreByQuarter3 = getFromList(dataScoreByQuarter, 3);
                if (dataScoreByQuarter3 != null) {
                    // read data.scoreByQuarter[3].homeScore
                    dataScoreByQuarter3HomeScore = dataScoreByQuarter3.getHomeScore();
                    // read data.scoreByQuarter[3].awayScore
                    dataScoreByQuarter3AwayScore = dataScoreByQuarter3.getAwayScore();
                }

                // read data.scoreByQuarter[4]
                dataScoreByQuarter4 = getFromList(dataScoreByQuarter, 4);
                // Example: a list of four entries gives null at index 4, so mboundView6 and
                // mboundView12, the last cells of each row, are emptied while the other eight show
                // scores.
                if (dataScoreByQuarter4 != null) {
                    // read data.scoreByQuarter[4].homeScore
                    dataScoreByQuarter4HomeScore = dataScoreByQuarter4.getHomeScore();
                    // read data.scoreByQuarter[4].awayScore
                    dataScoreByQuarter4AwayScore = dataScoreByQuarter4.getAwayScore();
                }
        }
        // Row 1 is the home team and row 2 the away team; columns are quarters 1 to 4 and overtime.
        if ((dirtyFlags & 0x3L) != 0) {
            // Both bits share one mask, so a data change and a full invalidate rewrite all twelve
            // views alike.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, dataHomeName);
            // Entry i of scoreByQuarter lands in view i + 2 for home and i + 8 for away; for
            // example, index 0 fills mboundView2 and mboundView8.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, dataScoreByQuarter0HomeScore);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, dataScoreByQuarter1HomeScore);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, dataScoreByQuarter2HomeScore);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, dataScoreByQuarter3HomeScore);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, dataScoreByQuarter4HomeScore);
            // The away name takes index 7, the first cell of the second row, after the home row's
            // six views.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, dataAwayName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, dataScoreByQuarter0AwayScore);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, dataScoreByQuarter1AwayScore);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, dataScoreByQuarter2AwayScore);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, dataScoreByQuarter3AwayScore);
            // Each view receives its string as is; a null string shows as empty text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, dataScoreByQuarter4AwayScore);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
