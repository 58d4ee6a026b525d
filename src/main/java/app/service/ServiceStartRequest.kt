package app.service

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The coroutine block that starts a service, with the lock_screen extra, as
 * JobSchedulerHelper.launchServiceAsync does. The last argument is the continuation slot.
 */
class ServiceStartRequest(
    private val service: Class<*>,
    private val context: Context,
    private val lockScreen: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        context.startService(Intent(context, service).putExtra("lock_screen", lockScreen))
    }
}
