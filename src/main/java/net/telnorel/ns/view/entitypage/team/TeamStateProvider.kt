/*
 * Exposes a mutable, observable competition type for implementers to share.
 */
package net.telnorel.ns.view.entitypage.team

import androidx.lifecycle.MutableLiveData
import net.telnorel.app.CompetitionType

interface TeamStateProvider {
    val teamState: MutableLiveData<CompetitionType>
}
