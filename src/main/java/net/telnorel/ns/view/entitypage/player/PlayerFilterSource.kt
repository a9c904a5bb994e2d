/*
 * Declares the single observable competition-type filter for player screens.
 */
package net.telnorel.ns.view.entitypage.player

import androidx.lifecycle.MutableLiveData
import net.telnorel.app.CompetitionType

interface PlayerFilterSource {
    val filter: MutableLiveData<CompetitionType>
}
