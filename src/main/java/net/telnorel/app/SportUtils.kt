/*
 * Shared helpers for sport screens. They map server status codes to MatchStatus, format timestamps
 * and durations for display, order match lists by status, decorate RecyclerViews, bridge RxJava
 * Observables into LiveData, and read the selected sport from the hosting activity.
 */
package net.telnorel.app

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.view.SportSelector
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SportUtils {

val DateFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()) }
val MatchDateFormat by lazy { SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()) }

@Suppress("SpellCheckingInspection")
fun parseMatchStatus(live_state: String): MatchStatus {
    // Any unknown code, including an empty string, falls back to PREPARED, the same as "0".
    return when (live_state) {
        "0" -> MatchStatus.PREPARED
        "1" -> MatchStatus.PLAYING
        "2" -> MatchStatus.FINISHED
        "3" -> MatchStatus.PRESET
        else -> MatchStatus.PREPARED
    }
}

fun formatDateSlash(timestamp: Long): String {
    val format = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
    // Clamps to the current time, so a future timestamp shows today's date. The list has two
    // items, so min() is never null.
    val date = listOf(timestamp, System.currentTimeMillis()).min()!!
    return format.format(Date(date))
}

fun formatDateDots(timestamp: Long): String {
    val format = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
    val date = listOf(timestamp, System.currentTimeMillis()).min()!!
    return format.format(Date(date))
}

fun formatRelativeTime(timestamp: Long, publish: Boolean, context: Context): String {
    val currentTime = Date().time
    // Elapsed whole seconds. A future timestamp gives a negative value and falls through to the
    // just-now branch.
    val seconds: Long = (currentTime - timestamp) / 1000
    val original = if (publish) context.getString(R.string.forum_reply_post) else ""
    return when {
        // From 0 to 600 seconds the count is whole minutes, so 300 s gives 5 and under 60 s gives
        // 0. From 601 to 3599 seconds a fixed text is shown with no number.
        seconds in 0..3599 -> {
            if (seconds > 600) {
                context.getString(R.string.news_time_minutes_default) + original
            } else {
                context.getString(R.string.forum_minutes_ago).format(seconds.toInt() / 60) + original
            }
        }
        // Whole hours are passed in, so 7200 s gives 2.
        seconds in 3600..86399 -> context.getString(R.string.forum_seconds_ago).format(seconds.toInt() / 3600) + original
        // Whole days are passed in, so 172800 s gives 2.
        seconds in 86400..259199 -> context.getString(R.string.forum_days_ago).format(seconds.toInt() / 86400) + original
        // From three days on, the dotted date is returned without the publish suffix.
        seconds >= 259200 -> formatDateDots(timestamp)
        else -> context.getString(R.string.news_time_just_now) + original
    }
}

/**
 * Output order is PLAYING, then PREPARED, then PRESET (only when includePreset is true), then
 * FINISHED, each group ascending by date. Entries with any other status are left out. sortedBy is
 * stable, so equal dates keep their input order.
 */
fun sortMatches(oldList: List<MatchEntry>, includePreset: Boolean = true): List<MatchEntry> {
    val processList = mutableListOf<MatchEntry>()
    oldList.filter { it.status == MatchStatus.PLAYING }.sortedBy { it.date }.let { processList.addAll(it) }
    oldList.filter { it.status == MatchStatus.PREPARED }.sortedBy { it.date }.let { processList.addAll(it) }
    if (includePreset) {
        oldList.filter { it.status == MatchStatus.PRESET }.sortedBy { it.date }.let { processList.addAll(it) }
    }
    oldList.filter { it.status == MatchStatus.FINISHED }.sortedBy { it.date }.let { processList.addAll(it) }
    return processList
}

fun toSeconds(timeMillis: Long): Long {
    return timeMillis / 1000
}

fun secondsToMillis(seconds: Int): Long {
    return seconds.toLong() * 1000
}

fun formatDuration(seconds: Int): String {
    // 125 gives "02 : 05". Minutes are not capped, so 3700 gives "61 : 40".
    return String.format("%02d", seconds / 60) + " : " + String.format("%02d", seconds % 60)
}

fun addDivider(view: RecyclerView) {
    val itemDecorator = DividerItemDecoration(
            view.context,
            DividerItemDecoration.VERTICAL
    )
    // Throws if the divider drawable cannot be loaded.
    itemDecorator.setDrawable(view.context.getDrawable(R.drawable.divider)!!)
    view.addItemDecoration(itemDecorator)
}

/**
 * The LiveData subscribes to the Flowable only while it has active observers. The strategy decides
 * what happens when items arrive faster than they are consumed.
 */
fun <T> Observable<T>.toLiveData(backPressureStrategy: BackpressureStrategy): LiveData<T> =
        LiveDataReactiveStreams.fromPublisher(this.toFlowable(backPressureStrategy))

fun <T> Observable<T>.subscribe(liveData: MutableLiveData<T>): Disposable =
        this.subscribe { liveData.postValue(it) }

fun getSportType(activity: Activity): Int {
    // Only activities implementing SportSelector are accepted. Any other activity throws.
    return when (activity) {
        is SportSelector -> {
            activity.selectedType
        }
        else -> {
            throw IllegalArgumentException("Unregistered ISportTypeController")
        }
    }
}
}
