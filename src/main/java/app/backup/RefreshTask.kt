package app.backup

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Refreshes the battery shell screen's list (the list's pull to refresh). */
class RefreshTask(private val fragment: BatteryShellFragment, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.refreshBatteryList()
}

/** Refreshes the battery shell screen's list (the empty view's pull to refresh). */
class SecondaryRefreshTask(private val fragment: BatteryShellFragment, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.refreshBatteryList()
}
