/*
 * Backs a match detail screen by loading match data over REST-style repository calls and combining
 * it with a live socket feed. Each fetch method launches work on ioScope and posts the result into
 * one of the MutableLiveData fields. The socket streams come from one lazily created LiveRepo and
 * are exposed as LiveData. Play-by-play history fetched in pages is merged into the same
 * BehaviorSubject that receives live socket messages, so the screen sees one growing list.
 * isLoading and lastPostTime hold the only mutable state besides the LiveData values.
 */
package net.telnorel.ns.view.match.detail

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.RequestManager
import io.reactivex.BackpressureStrategy
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.launch
import net.telnorel.app.AppConfig
import net.telnorel.app.NSApplication
import net.telnorel.app.R
import net.telnorel.ns.entity.ChatMessage
import net.telnorel.ns.entity.MatchCompareData
import net.telnorel.ns.entity.MatchData
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchHistoryData
import net.telnorel.ns.entity.MatchOdd
import net.telnorel.ns.entity.MatchStatData
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.entity.MatchUpdateInfo
import net.telnorel.ns.entity.PlayByPlayMessage
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.QuarterScore
import net.telnorel.ns.repository.LiveRepo
import net.telnorel.ns.repository.RepoCore
import net.telnorel.app.SportUtils.toLiveData
import net.telnorel.ns.view.CoroutineViewModel
import net.telnorel.ns.view.ShareOptionDialog

class MatchPageViewModel(application: Application) : CoroutineViewModel(application) {
  /**
   * Set true when a history page is requested and back to false inside the ioScope callback, so it
   * is written off the caller's thread; it stays true if every result merged so far is empty.
   */
  @Volatile
  var isLoading: Boolean = false
  /**
   * Starts at 0, so the first postMessage call always passes the 500 ms check.
   */
  private var lastPostTime: Long = 0

  val matchData: MutableLiveData<MatchData> by lazy {
    MutableLiveData<MatchData>()
  }

  val matchRoster: MutableLiveData<List<List<PlayerEntry>>> by lazy {
    MutableLiveData<List<List<PlayerEntry>>>()
  }

  val matchHistory: MutableLiveData<MatchHistoryData> by lazy {
    MutableLiveData<MatchHistoryData>()
  }

  private val socketRepo: LiveRepo by lazy {
    LiveRepo()
  }

  /**
   * Subscribing on first access routes every live socket message into this subject, and it keeps
   * the latest list so fetchGameHistory can append older pages to it.
   */
  private val _gameLiveMessage: BehaviorSubject<List<PlayByPlayMessage>> by lazy {
    BehaviorSubject.create<List<PlayByPlayMessage>>().also {
      socketRepo.liveMessageList.subscribe(it)
    }
  }
  /**
   * BUFFER keeps every list update. The other socket streams use LATEST and keep only the newest
   * value under backpressure.
   */
  val gameLiveMessage: LiveData<List<PlayByPlayMessage>> by lazy {
    _gameLiveMessage.toLiveData(BackpressureStrategy.BUFFER)
  }

  val gameChatMessage: LiveData<List<ChatMessage>> by lazy {
    socketRepo.chatList.toLiveData(BackpressureStrategy.BUFFER)
  }

  val matchLiveInfo: LiveData<MatchUpdateInfo> by lazy {
    socketRepo.matchInfo.toLiveData(BackpressureStrategy.LATEST)
  }

  val chatUserCount: LiveData<Int> by lazy {
    socketRepo.userCount.toLiveData(BackpressureStrategy.LATEST)
  }

  val socketConnectionStatus: LiveData<Boolean> by lazy {
    socketRepo.connectionStatus.toLiveData(BackpressureStrategy.LATEST)
  }

  val channelClosed: LiveData<String> by lazy {
    socketRepo.channelClosed.toLiveData(BackpressureStrategy.LATEST)
  }

  val userLock: LiveData<Boolean> by lazy {
    socketRepo.userLock.toLiveData(BackpressureStrategy.LATEST)
  }

  val matchStatCompareData: MutableLiveData<MatchCompareData> by lazy {
    MutableLiveData<MatchCompareData>()
  }

  val matchStatData: MutableLiveData<MatchStatData> by lazy {
    MutableLiveData<MatchStatData>()
  }

  val matchOdd: MutableLiveData<MatchOdd> by lazy {
    MutableLiveData<MatchOdd>()
  }

  val shareIntentLiveData: MutableLiveData<ShareOptionDialog.ShareMessage> by lazy {
    MutableLiveData<ShareOptionDialog.ShareMessage>()
  }

  /**
   * Uses postValue because the observer runs inside ioScope rather than on the main thread.
   */
  fun fetchMatchOdd(matchID: String) {
    ioScope.launch {
      RepoCore.matchRepo.getMatchOdd(matchID).observe {
        matchOdd.postValue(it)
      }
    }
  }

  fun fetchMatchRoster(matchID: String) {
    ioScope.launch {
      RepoCore.matchRepo.getMatchRoster(matchID).observe {
        matchRoster.postValue(it)
      }
    }
  }

  fun joinChannel(channelID: String) = socketRepo.joinChannel(channelID)

  // Messages sent within 500 ms of the previous one are dropped.
  fun postMessage(message: String) {
    val currentTime = System.currentTimeMillis()
    // With the last post at 1000 ms, a post at 1400 ms is dropped, and so is one at exactly 1500
    // ms. One at 1501 ms is sent and becomes the new reference time.
    if (currentTime - lastPostTime > 500) {
      lastPostTime = currentTime
      socketRepo.postMessage(message)
    }
  }

  fun leaveChannel() = socketRepo.leaveChannel()

  fun fetchMatchHistory(matchID: String) {
    ioScope.launch {
      RepoCore.matchRepo.getTeamMatchHistoryByMatch(matchID).observe {
        matchHistory.postValue(it)
      }
    }
  }

  fun fetchMatchData(matchID: String) {
    ioScope.launch {
      RepoCore.matchRepo.getMatchData(matchID).observe {
        matchData.postValue(it)
      }
    }
  }

  fun fetchGameHistory(matchID: String, offset: Int) {
    // Set before launching, so a caller checking isLoading right after this call sees it as true.
    isLoading = true
    ioScope.launch {
      RepoCore.matchRepo.getPlayByPlayHistory(matchID, offset).observe {
        // Append only the messages that are not shown yet.
        val originList = _gameLiveMessage.value ?: listOf()
        // Equality-based dedupe against the current list. For example, an existing list [a, b] and
        // a fetched page [b, c] give [a, b, c].
        val uniqueList = it.filterNot { message -> originList.contains(message) }
        val newList = originList.plus(uniqueList)
        _gameLiveMessage.onNext(newList)
        if (newList.isNotEmpty()) {
          isLoading = false
        }

      }
    }
  }

  fun reportAbuse(messageID: String, problemType: Int, messageContent: String) {
    ioScope.launch {
      RepoCore.systemRepo.reportChatroomAbuse(
          messageID,
          problemType,
          messageContent
      )
    }
  }

  fun fetchMatchCompareData(match: MatchEntry) {
    ioScope.launch {
      // Only pre-match and finished matches have comparison data. For any other status apiResponse
      // is null, nothing is requested and nothing is posted.
      val apiResponse = when (match.status) {
        MatchStatus.PREPARED -> RepoCore.matchRepo.getMatchStatCompareBeforeMatch(match)
        MatchStatus.FINISHED -> RepoCore.matchRepo.getMatchStatCompareAfterMatch(match)
        else -> null
      }
      apiResponse?.observe {
        // Pad missing quarter scores with placeholders.
        if (it.scoreByQuarter != null && it.scoreByQuarter.size < 4) {
          // For example, with two quarters the loop runs for indices 2 and 3, so the list ends
          // with four entries. Lists of four or more, and a null list, are left as they are.
          for (i in it.scoreByQuarter.size until 4) {
            (it.scoreByQuarter as MutableList<QuarterScore>).add(
                QuarterScore("N/A", "N/A")
            )
          }
        }
        matchStatCompareData.postValue(it)
      }
    }
  }

  fun fetchMatchStatData(match: MatchEntry, needRefreshCache: Boolean) {
    ioScope.launch {
      if (needRefreshCache) {
        // Called before getMatchStat in the same coroutine, so the stat request always runs after
        // the reset completes.
        RepoCore.matchRepo.resetMatchData()
      }
      RepoCore.matchRepo.getMatchStat(match).observe {
        // Pad missing quarter scores with placeholders.
        if (it.scoreByQuarter != null && it.scoreByQuarter.size < 4) {
          // Same padding as in fetchMatchCompareData, so both views always see at least four
          // quarters.
          for (i in it.scoreByQuarter.size until 4) {
            (it.scoreByQuarter as MutableList<QuarterScore>).add(
                QuarterScore("N/A", "N/A")
            )
          }
        }
        matchStatData.postValue(it)
      }
    }
  }

  fun share(requestManager: RequestManager) {
    // Does nothing until fetchMatchData has set a value, because it reads matchData.value
    // directly.
    matchData.value?.let {
      val competitorName = "${it.homeName} vs ${it.awayName}"
      val url = AppConfig.getMatchShareUrl(it.matchID)
      val shareMessage = getApplication<NSApplication>().getString(
          R.string.share_match_content,
          competitorName,
          url
      )
      // Passes an unexecuted Glide request builder for the thumbnail rather than a loaded bitmap,
      // so whoever runs the request does the image loading.
      shareIntentLiveData.postValue(
          ShareOptionDialog.ShareMessage.WebpageMessage(
              competitorName,
              shareMessage,
              url,
              requestManager.asBitmap()
                  .load(R.drawable.ball_drop)
                  .apply(AppConfig.GlideOptionSmall)
          )
      )
    }
  }
}
