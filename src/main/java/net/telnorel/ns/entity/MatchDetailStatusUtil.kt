package net.telnorel.ns.entity

// Values outside the known range map to UNKNOWN.
fun getMatchDetailStatus(status: Int): MatchDetailStatus {
    return if (status in MatchDetailStatus.PREPARED.value..MatchDetailStatus.UNKNOWN.value) {
        // Assumes no value gaps between PREPARED and UNKNOWN; an unmatched in-range value throws
        // here.
        MatchDetailStatus.values().firstOrNull { it.value == status }!!
    } else {
        MatchDetailStatus.UNKNOWN
    }
}
