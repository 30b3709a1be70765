package subtitle

/** Cues to show over time, and the times at which they change. */
interface CueTimeline {
    fun getCues(timeUs: Long): List<*>
    fun getEventTime(index: Int): Long
    fun getEventTimeCount(): Int
    fun getNextEventTimeIndex(timeUs: Long): Int
}
