/*
 * Holds the competition filter as LiveData for team screens that share one, plus an EMPTY provider
 * for screens that share none.
 */
package net.telnorel.ns.view.entitypage.team

import android.app.Application
import androidx.lifecycle.MutableLiveData
import net.telnorel.app.CompetitionType
import net.telnorel.app.NSApplication
import net.telnorel.ns.view.CoroutineViewModel

class TeamDataSharedViewModel(application: Application): CoroutineViewModel(application), TeamStateProvider {
    /**
     * Created on first read; fragments that get this view model from the same activity see the
     * same LiveData.
     */
    override val teamState: MutableLiveData<CompetitionType> by lazy {
        MutableLiveData<CompetitionType>()
    }

    /**
     * Placeholder for screens with no shared filter: reading its teamState throws
     * IllegalArgumentException.
     */
    object EMPTY: TeamStateProvider, CoroutineViewModel(NSApplication.instance) {
        /**
         * Constructing EMPTY succeeds because the throw waits inside the lazy initializer, and a
         * failed lazy initializer is not cached, so every read throws again.
         */
        override val teamState: MutableLiveData<CompetitionType> by lazy {
            MutableLiveData<CompetitionType>().also {
                throw IllegalArgumentException("Should not use this object to share data")
            }
        }
    }
}
