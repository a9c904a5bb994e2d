/*
 * Binds the match history layout, which shows a home team and an away team in twelve text views.
 * Each team has a name plus wins and losses for the season and for the last ten games. The
 * constructor maps twenty-six view slots, hands them to the base class and schedules a first bind.
 * setMatchHistory stores the data and marks it dirty, and executeBindings reads the whole object
 * graph once, null-checking every level, before writing all twelve texts. Only setMatchHistory and
 * invalidateAll set dirty bits, since there are no included bindings and no observed fields.
 */
package net.telnorel.ns.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentMatchHistoryBindingImpl extends FragmentMatchHistoryBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings has only tagged views and the ids listed
        // here to place.
        sIncludes = null;
        // Slots 13 to 25 come from view ids; slots 0 to 12 are the root and the twelve text views
        // the bindings write, located through their layout tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(net.telnorel.app.R.id.cl_season, 13);
        sViewsWithIds.put(net.telnorel.app.R.id.divider_season, 14);
        sViewsWithIds.put(net.telnorel.app.R.id.tv_seasonTitle, 15);
        sViewsWithIds.put(net.telnorel.app.R.id.tv_seasonWinsLabel, 16);
        sViewsWithIds.put(net.telnorel.app.R.id.tv_seasonLoseLabel, 17);
        sViewsWithIds.put(net.telnorel.app.R.id.cl_last10, 18);
        sViewsWithIds.put(net.telnorel.app.R.id.divider_last10, 19);
        sViewsWithIds.put(net.telnorel.app.R.id.tv_last10Title, 20);
        sViewsWithIds.put(net.telnorel.app.R.id.tv_last10WinsLabel, 21);
        sViewsWithIds.put(net.telnorel.app.R.id.tv_last10LoseLabel, 22);
        sViewsWithIds.put(net.telnorel.app.R.id.guideline_history, 23);
        sViewsWithIds.put(net.telnorel.app.R.id.tv_last5Title, 24);
        sViewsWithIds.put(net.telnorel.app.R.id.rv_matchList, 25);
    }

    public FragmentMatchHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private FragmentMatchHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0 because nothing here is observed, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[19]
            , (androidx.constraintlayout.widget.Guideline) bindings[23]
            , (net.telnorel.ns.view.section.NSRecyclerView) bindings[25]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            );
        // Clears the tags placed for mapping on the root and on each bound text view, then tags
        // the root with this binding.
        this.rootLayout.setTag(null);
        this.seasonAwayLose.setTag(null);
        this.last10AwayLose.setTag(null);
        this.seasonAwayName.setTag(null);
        this.last10AwayName.setTag(null);
        this.seasonAwayWins.setTag(null);
        this.last10AwayWins.setTag(null);
        this.seasonHomeLose.setTag(null);
        this.last10HomeLose.setTag(null);
        this.seasonHomeName.setTag(null);
        this.last10HomeName.setTag(null);
        this.seasonHomeWins.setTag(null);
        this.last10HomeWins.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 (0x2) is the rebind-everything flag; it falls inside the 0x3 mask in
                // executeBindings, so every text is rewritten. Because the constructor calls this
                // after field initialisers run, it also replaces the all-ones start value.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this binding's own flags count, as there are no child bindings to ask.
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
        // Variable id 2 selects the match history; any other id leaves state untouched and returns
        // false.
        if (2 == variableId) {
            setMatchHistory((net.telnorel.ns.entity.MatchHistoryData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMatchHistory(@Nullable net.telnorel.ns.entity.MatchHistoryData MatchHistory) {
        this.mMatchHistory = MatchHistory;
        synchronized(this) {
            // Bit 0 marks the data as changed; notifyPropertyChanged(2) then tells observers of
            // this binding, and requestRebind schedules executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change made while binding sets new
        // bits and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value starts as null, so any level missing from the data graph flows through as a
        // null text rather than a value left over from a previous pass.
        java.lang.String matchHistoryHomeSeasonRecordWins = null;
        java.lang.String matchHistoryHomeSeasonRecordLose = null;
        java.lang.String matchHistoryAwayLast10RecordWins = null;
        net.telnorel.ns.entity.TeamEntry matchHistoryAway = null;
        net.telnorel.ns.entity.MatchHistoryData matchHistory = mMatchHistory;
        java.lang.String matchHistoryAwayLast10RecordLose = null;
        java.lang.String matchHistoryAwaySeasonRecordWins = null;
        net.telnorel.ns.entity.TeamEntry matchHistoryHome = null;
        net.telnorel.ns.entity.TeamRecord matchHistoryHomeSeasonRecord = null;
        net.telnorel.ns.entity.TeamRecord matchHistoryAwayLast10Record = null;
        java.lang.String matchHistoryAwaySeasonRecordLose = null;
        java.lang.String matchHistoryHomeLast10RecordLose = null;
        java.lang.String matchHistoryHomeLast10RecordWins = null;
        net.telnorel.ns.entity.TeamRecord matchHistoryAwaySeasonRecord = null;
        net.telnorel.ns.entity.TeamRecord matchHistoryHomeLast10Record = null;
        java.lang.String matchHistoryAwayName = null;
        java.lang.String matchHistoryHomeName = null;

        // Either bit, new data or a full invalidate, leads to the same complete recomputation;
        // there is no finer split by field.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null matchHistory leaves all six references null, so every later read is
                // skipped and all twelve texts are set to null.
                if (matchHistory != null) {
                    // read matchHistory.homeSeasonRecord
                    matchHistoryHomeSeasonRecord = matchHistory.getHomeSeasonRecord();
                    // read matchHistory.awayLast10Record
                    matchHistoryAwayLast10Record = matchHistory.getAwayLast10Record();
                    // read matchHistory.awaySeasonRecord
                    matchHistoryAwaySeasonRecord = matchHistory.getAwaySeasonRecord();
                    // read matchHistory.homeLast10Record
                    matchHistoryHomeLast10Record = matchHistory.getHomeLast10Record();
                    // read matchHistory.away
                    matchHistoryAway = matchHistory.getAway();
                    // read matchHistory.home
                    matchHistoryHome = matchHistory.getHome();
                }


                // Each record is read only when present. Example: if homeSeasonRecord is null
                // while the rest exist, only the home season wins and losses views get null, and
                // the other ten show their values.
                if (matchHistoryHomeSeasonRecord != null) {
                    // read matchHistory.homeSeasonRecord.wins
                    matchHistoryHomeSeasonRecordWins = matchHistoryHomeSeasonRecord.getWins();
                    // read matchHistory.homeSeasonRecord.lose
                    matchHistoryHomeSeasonRecordLose = matchHistoryHomeSeasonRecord.getLose();
                }


                if (matchHistoryAwayLast10Record != null) {
                    // read matchHistory.awayLast10Record.wins
                    matchHistoryAwayLast10RecordWins = matchHistoryAwayLast10Record.getWins();
                    // read matchHistory.awayLast10Record.lose
                    matchHistoryAwayLast10RecordLose = matchHistoryAwayLast10Record.getLose();
                }


                // Wins and losses here are either both left null or both read from the same
                // TeamRecord.
                if (matchHistoryAwaySeasonRecord != null) {
                    // read matchHistory.awaySeasonRecord.lose
                    matchHistoryAwaySeasonRecordLose = matchHistoryAwaySeasonRecord.getLose();
                    // read matchHistory.awaySeasonRecord.wins
                    matchHistoryAwaySeasonRecordWins = matchHistoryAwaySeasonRecord.getWins();
                }


                if (matchHistoryHomeLast10Record != null) {
                    // read matchHistory.homeLast10Record.lose
                    matchHistoryHomeLast10RecordLose = matchHistoryHomeLast10Record.getLose();
                    // read matchHistory.homeLast10Record.wins
                    matchHistoryHomeLast10RecordWins = matchHistoryHomeLast10Record.getWins();
                }


                // Team names come from the TeamEntry objects, not from the records, so a team
                // whose records are missing still shows its name.
                if (matchHistoryAway != null) {
                    // read matchHistory.away.name
                    matchHistoryAwayName = matchHistoryAway.getName();
                }
                // Mirrors the away case: a null home entry gives null in both home name views.
                if (matchHistoryHome != null) {
                    // read matchHistory.home.name
                    matchHistoryHomeName = matchHistoryHome.getName();
                }
        }
        // This is the same mask as above, so values computed in the first block are always written
        // in the same pass.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.seasonAwayLose, matchHistoryAwaySeasonRecordLose);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.last10AwayLose, matchHistoryAwayLast10RecordLose);
            // Each team name is written twice, once to its season row and once to its last-ten
            // row.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.seasonAwayName, matchHistoryAwayName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.last10AwayName, matchHistoryAwayName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.seasonAwayWins, matchHistoryAwaySeasonRecordWins);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.last10AwayWins, matchHistoryAwayLast10RecordWins);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.seasonHomeLose, matchHistoryHomeSeasonRecordLose);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.last10HomeLose, matchHistoryHomeLast10RecordLose);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.seasonHomeName, matchHistoryHomeName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.last10HomeName, matchHistoryHomeName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.seasonHomeWins, matchHistoryHomeSeasonRecordWins);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.last10HomeWins, matchHistoryHomeLast10RecordWins);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): matchHistory
        flag 1 (0x2L): null
    flag mapping end*/
}
