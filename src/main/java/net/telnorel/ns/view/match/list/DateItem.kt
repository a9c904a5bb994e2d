/*
 * Holds one date entry for the match date list: a display date, a weekday label and a numeric
 * time. Two items are equal when all three fields match, and the hash code is built from the same
 * three fields in the same order.
 */
package net.telnorel.ns.view.match.list

class DateItem(
        val date: String,
        val weekDay: String,
        val time: Long
) {
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is DateItem) return false
        return date == other.date
                && weekDay == other.weekDay
                && time == other.time
    }

    /**
     * The hash combines the fields in the same order as equals, so equal items always hash alike.
     */
    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + weekDay.hashCode()
        result = 31 * result + time.hashCode()
        return result
    }

    override fun toString(): String {
        return "DateObj(date=$date, weekDay=$weekDay, time=$time)"
    }
}
