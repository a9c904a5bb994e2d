package net.telnorel.ns.view.entitypage.player

import android.app.Application
import androidx.lifecycle.MutableLiveData
import net.telnorel.app.CompetitionType
import net.telnorel.app.NSApplication
import net.telnorel.ns.view.CoroutineViewModel

/**
 * Holds the competition filter shared by pages that pass it in as their PlayerFilterSource.
 */
class PlayerDataSharedViewModel(application: Application): CoroutineViewModel(application),
    PlayerFilterSource {

    private val matchType by lazy {
        MutableLiveData<CompetitionType>()
    }

    override val filter: MutableLiveData<CompetitionType> get() = matchType

    // Stand-in for pages without a shared filter; reading its filter is an error
    object EMPTY : CoroutineViewModel(NSApplication.application), PlayerFilterSource {

        /**
         * The throw runs only on first access, so creating EMPTY works; each read of filter
         * throws, since a failed lazy keeps no value.
         */
        private val matchType by lazy {
            MutableLiveData<CompetitionType>().also {
                throw IllegalArgumentException("Should not use this object to share data")
            }
        }

        override val filter: MutableLiveData<CompetitionType> get() = matchType
    }
}
