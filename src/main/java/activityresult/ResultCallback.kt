package activityresult

/** Receives the result of an activity that was started for one. */
interface ResultCallback {
    fun onActivityResult(result: Any?)
}
