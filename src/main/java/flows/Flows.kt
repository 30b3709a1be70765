package flows

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

typealias ValueCollector = FlowCollector<Any?>

/** A hot value holder: collecting it emits the current value and each later one, and never returns. */
typealias HotFlow = MutableStateFlow<Any?>

interface CollectableFlow {
    suspend fun collect(collector: ValueCollector): Nothing
}

interface ObservableFlow : CollectableFlow
