/*
 * Holds the LiveData for a match screen: a 61-day strip of dates centred on a given day, and the
 * matches of one chosen day. fetchMatchList runs on ioScope and cancels any earlier fetch. It
 * posts the repository's list sorted, then subscribes to live updates of those matches, which feed
 * the same matchList. updateDateList builds the weekday labels once from the first Context it gets
 * and reuses them. disposable keeps only the newest update subscription.
 */
package net.telnorel.ns.view.match.list

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.telnorel.app.R
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.repository.RepoCore
import net.telnorel.app.SportUtils
import net.telnorel.app.SportUtils.subscribe
import net.telnorel.ns.view.CoroutineViewModel

class MatchListViewModel(application: Application) : CoroutineViewModel(application) {
    private var weekDayNames: Map<Int, String>? = null
    val dateList by lazy { MutableLiveData<List<DateItem>>() }
    val matchList by lazy { MutableLiveData<List<MatchEntry>>() }
    private var fetching: Job? = null
    private var disposable: Disposable? = null

    fun fetchMatchList(type: MatchSortOrder, date: Long, league: String, sportType: Int) {
        // A call made while a fetch is running cancels it, so only the newest call's list is
        // posted.
        fetching?.cancel()
        fetching = ioScope.launch {
            RepoCore.matchRepo
                    .getMatchListByDate(type.value, date, league, sportType)
                    .observe {
                        // A result that arrives after a newer call has cancelled this job is
                        // dropped, so it cannot overwrite the newer list.
                        if (!isActive) return@observe
                        matchList.postValue(SportUtils.sortMatches(it))
                        // The previous list's update subscription is disposed before it is
                        // replaced, so at most one update stream writes into matchList.
                        disposable?.dispose()
                        disposable = RepoCore.matchRepo.getTargetMatchObserver(it)
                                .subscribe(matchList)
                    }
        }
    }

    fun updateDateList(date: Date, context: Context) {
        // Labels come from the first Context passed in; later contexts are ignored.
        if (weekDayNames == null) {
            weekDayNames = buildWeekDayNames(context)
        }
        val today = Calendar.getInstance()
        today.time = date
        // 61 entries start 30 days before date, so date itself lands at index 30; for date = Mar
        // 31 the strip runs from Mar 1 to Apr 30.
        val dates = ArrayList<DateItem>(61)
        today.add(Calendar.DATE, -30)
        repeat(61) {
            // Each item gets an MM.dd label in the default locale, its weekday name looked up by
            // DAY_OF_WEEK (1 to 7), and its millis, which keep date's time of day.
            dates.add(
                    DateItem(
                            SimpleDateFormat("MM.dd", Locale.getDefault()).format(today.time),
                            weekDayNames!![today[Calendar.DAY_OF_WEEK]]
                                    ?: error(""),
                            today.timeInMillis
                    )
            )
            today.add(Calendar.DATE, 1)
        }
        dateList.postValue(dates)
    }


    private fun buildWeekDayNames(context: Context): Map<Int, String> = mapOf(
            Calendar.SUNDAY to context.getString(R.string.time_sunday),
            Calendar.MONDAY to context.getString(R.string.time_monday),
            Calendar.TUESDAY to context.getString(R.string.time_tuesday),
            Calendar.WEDNESDAY to context.getString(R.string.time_wednesday),
            Calendar.THURSDAY to context.getString(R.string.time_thursday),
            Calendar.FRIDAY to context.getString(R.string.time_friday),
            Calendar.SATURDAY to context.getString(R.string.time_saturday)
    )
}
