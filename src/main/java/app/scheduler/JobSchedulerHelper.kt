/*
 * Static helpers callable from Java: caller-tagged logging, vendor detection through a reflected
 * system property that gates two warning dialogs, JobScheduler wrappers, and thin coroutine launch
 * adapters. The job helpers share one pattern: each looks up the JobScheduler service and does
 * nothing if it is absent. Each also checks the pending-job list before scheduling or cancelling,
 * so scheduling an id that is already pending has no effect. Both dialog methods call
 * isMiuiDevice, so its reflection exceptions reach their callers. The mask-taking methods pick
 * defaults from bits of an integer mask.
 */
package app.scheduler

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import app.collections.ItemSetBuilder
import app.constants.JobIntervals
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.handlers.ActivityClickListener
import app.permissions.PermissionStatus
import app.screens.HostScreen
import app.ui.DialogClickListener
import com.gallaria.batterylab.MainActivity
import com.gallaria.batterylab.R
import com.gallaria.batterylab.services.CheckPremiumJob
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.FunctionBase
import kotlin.reflect.KClass
import kotlin.time.Duration
import kotlin.time.Duration.Companion.nanoseconds
import kotlinx.coroutines.CompletionHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object JobSchedulerHelper {
    @JvmField
    var verboseLogging: Boolean = false

    @JvmField
    var loggingEnabled: Boolean = false

    @JvmStatic
    fun callerTag(): String {
        val stack = Throwable().stackTrace
        // Index 2 is the code that called the logging helper which called this method
        val caller = stack[2]
        val method = caller.methodName
        val className = caller.className
        val line = caller.lineNumber
        val shortName = className.substring(className.lastIndexOf('.') + 1)
        return "$shortName: $method() [$line] - "
    }

    @JvmStatic
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun isMiuiDevice(): Boolean {
        // Names are compared after upper-casing, so this list must stay upper case; any other
        // manufacturer returns false without touching reflection.
        val manufacturers = listOf("XIAOMI", "POCO", "REDMI", "BLACK SHARK")
        val manufacturer = Build.MANUFACTURER.uppercase()
        return if (manufacturer in manufacturers) {
            // The system property reader is reached by reflection; the class object is passed as
            // the receiver because get is static, so the receiver is ignored.
            val clazz = Class.forName("android.os.SystemProperties")
            val getMethod = clazz.getMethod("get", String::class.java)
            val systemProps = clazz
            val miuiVersion = getMethod.invoke(systemProps, "ro.miui.ui.version.code") as String
            // An empty property value means false even on a listed manufacturer.
            TextUtils.isEmpty(miuiVersion).not()
        } else false
    }

    @JvmStatic
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun showMiuiDialog(mainActivity: MainActivity) {
        // The OK button is handled by an ActivityClickListener given code 3, whose effect lives in
        // that class.
        if (isMiuiDevice()) {
            val builder = MaterialAlertDialogBuilder(mainActivity, 0)
            builder.setIcon(R.drawable.ic_warning)
            builder.setTitle(mainActivity.getString(R.string.warning))
            builder.setMessage(mainActivity.getString(R.string.warning_miui_information))
            builder.setPositiveButton(android.R.string.ok, ActivityClickListener(mainActivity, 3))
            builder.show()
        }
    }

    @JvmStatic
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun showPermissionDialog(host: HostScreen, mainActivity: MainActivity) {
        // The dialog is built only while permissionDialog is null. isMiuiDevice runs before the
        // permission query, so devices that fail that check never query permission status.
        if (mainActivity.permissionDialog == null && isMiuiDevice() && !PermissionStatus.isGranted(mainActivity)) {
            val builder = MaterialAlertDialogBuilder(mainActivity, 0)
            builder.setIcon(R.drawable.ic_warning)
            builder.setTitle(mainActivity.getString(R.string.warning))
            builder.setMessage(mainActivity.getString(R.string.warning_miui_permission))
            builder.setPositiveButton(android.R.string.ok, DialogClickListener(mainActivity, 4, host))
            // Not cancelable, so the dialog can only be left through the OK button and its
            // listener.
            builder.setCancelable(false)
            builder.show()
            // The builder, not the shown dialog, is stored; its non-null value is what the guard
            // above tests.
            mainActivity.permissionDialog = builder
        }
    }

    @JvmStatic
    fun unwrapIfEmpty(builder: ItemSetBuilder): ItemSetBuilder {
        val backing = builder.backingMap
        // build() runs on the backing map before size is read; a size of zero or less returns
        // ItemSetBuilder.EMPTY instead of the given builder.
        backing.build()
        return if (backing.size <= 0) ItemSetBuilder.EMPTY else builder
    }

    @JvmStatic
    fun clearNavigationMenu(mainActivity: MainActivity) {
        val menu = mainActivity.navigation.menu
        menu.clear()
    }

    @JvmStatic
    fun scheduleCheckPremiumJob(context: Context) {
        // Job id 1 is used for this check; calling again while that id is pending schedules
        // nothing new.
        schedulePeriodicJob(context, CheckPremiumJob::class.java, 1, JobIntervals.CHECK_PREMIUM_INTERVAL)
    }

    @JvmStatic
    fun schedulePeriodicJob(context: Context, jobServiceClass: Class<*>, jobId: Int, intervalMillis: Long) {
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
        val componentName = ComponentName(context, jobServiceClass)
        // The JobInfo is built even when nothing will be scheduled; scheduling happens only when
        // the service exists and no pending job has this id.
        val jobInfo = JobInfo.Builder(jobId, componentName).apply {
            setPeriodic(intervalMillis)
        }.build()
        if (!isJobScheduled(context, jobId) && jobScheduler != null) {
            jobScheduler.schedule(jobInfo)
        }
    }

    @JvmStatic
    fun isJobScheduled(context: Context, jobId: Int): Boolean {
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
        var scheduled = false
        // A null service or null pending list leaves the result false; every pending job is
        // checked rather than stopping at the first match.
        jobScheduler?.allPendingJobs?.let { pendingJobs ->
            pendingJobs.forEach {
                if (it.id == jobId) {
                    scheduled = true
                }
            }
        }
        return scheduled
    }

    @JvmStatic
    fun cancelJob(context: Context, jobId: Int) {
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
        // Cancels only when a pending job with this id exists and the service is available;
        // otherwise nothing happens.
        if (isJobScheduled(context, jobId) && jobScheduler != null) {
            jobScheduler.cancel(jobId)
        }
    }

    @JvmStatic
    fun cancelAllJobs(context: Context) {
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
        jobScheduler?.allPendingJobs?.let { pendingJobs ->
            if (pendingJobs.isNotEmpty()) {
                jobScheduler.cancelAll()
            }
        }
    }

    @JvmStatic
    fun toBoxedClass(kClass: KClass<*>): Class<*> {
        val javaType = kClass.java
        // Non-primitive classes return unchanged; primitives map to their wrapper types, for
        // example int gives java.lang.Integer and void gives java.lang.Void.
        return if (!javaType.isPrimitive) {
            javaType
        } else {
            when (javaType.name) {
                "void" -> Void::class.java
                "int" -> Int::class.javaObjectType
                "boolean" -> Boolean::class.javaObjectType
                "double" -> Double::class.javaObjectType
                "long" -> Long::class.javaObjectType
                "short" -> Short::class.javaObjectType
                "float" -> Float::class.javaObjectType
                "char" -> Char::class.javaObjectType
                "byte" -> Byte::class.javaObjectType
                else -> javaType
            }
        }
    }

    @JvmStatic
    fun checkFunctionCast(arity: Int, value: Any?) {
        if (value != null) {
            // FunctionBase reports its arity directly; other values are matched against Function0
            // to Function6 in order, and anything else gets -1, which never equals a non-negative
            // arity. Example: a FunctionBase of arity 2 checked with arity 1 throws "<class>
            // cannot be cast to kotlin.jvm.functions.Function1".
            val actualArity = when (value) {
                is FunctionBase<*> -> value.arity
                is Function0<*> -> 0
                is Function1<*, *> -> 1
                is Function2<*, *, *> -> 2
                is Function3<*, *, *, *> -> 3
                is Function4<*, *, *, *, *> -> 4
                is Function5<*, *, *, *, *, *> -> 5
                is Function6<*, *, *, *, *, *, *> -> 6
                else -> -1
            }
            if (value !is Function<*> || actualArity != arity) {
                val name = (value::class.java).name
                val expected = "kotlin.jvm.functions.Function$arity"
                val error = ClassCastException("$name cannot be cast to $expected")
                // The error is logged under this object's class name before being thrown, so it
                // appears in the log even if the caller catches it.
                Log.e(JobSchedulerHelper::class.java.name, error.message.toString(), error)
                throw error
            }
        }
    }

    @JvmStatic
    fun logError(message: Serializable) {
        // Each Log call computes callerTag separately; both are made from this method, so stack
        // index 2 names the same caller in both messages.
        Log.e("RootChecker", callerTag() + message)
        Log.e("QLog", callerTag() + message)
    }

    @JvmStatic
    fun logVerbose(message: String) {
        Log.v("RootChecker", callerTag() + message)
    }

    @JvmStatic
    fun launchServiceAsync(context: Context, data: Class<*>, lock: Boolean) {
        // Mask 2 leaves bit 1 clear, so launchWithDefaults keeps Dispatchers.Main. The intent is
        // built and the service started inside the coroutine, the returned Job is discarded, and
        // the caller does not wait.
        launchWithDefaults(CoroutineScope(Dispatchers.Main), Dispatchers.Main, {
            val serviceIntent = Intent(context, data)
            serviceIntent.putExtra("lock_screen", lock)
            context.startService(serviceIntent)
        }, 2)
    }

    // Bit 1 of the mask uses the default onCancelling value; bit 2 requests immediate invocation
    @OptIn(InternalCoroutinesApi::class)
    @JvmStatic
    fun invokeWithDefaults(job: Job, onCancelling: Boolean, handler: CompletionHandler, mask: Int): DisposableHandle {
        // Example: mask 3 forces onCancelling to false and invokeImmediately to true; mask 0
        // passes onCancelling through with invokeImmediately false.
        val cancelling = if ((mask and 1) != 0) false else onCancelling
        val invokeImmediately = (mask and 2) != 0
        return job.invokeOnCompletion(cancelling, invokeImmediately, handler)
    }

    // Bit 1 of the mask replaces the dispatcher with an empty context
    @JvmStatic
    fun launchWithDefaults(
        scope: CoroutineScope,
        dispatcher: CoroutineDispatcher,
        block: suspend CoroutineScope.() -> Unit,
        mask: Int
    ): Job {
        // Example: mask 1 launches with EmptyCoroutineContext, so the scope's own dispatcher
        // applies; mask 0 or 2 uses the given dispatcher.
        val context: CoroutineContext = if ((mask and 1) != 0) EmptyCoroutineContext else dispatcher
        return scope.launch(context, block = block)
    }

    @JvmStatic
    fun <T> launchCoroutine(context: CoroutineScope, block: suspend CoroutineScope.() -> T): Deferred<T> {
        // Uses the scope's context and default start, so the block is scheduled at once and its
        // result or exception is delivered through the returned Deferred.
        return context.async(block = block)
    }

    @JvmStatic
    suspend fun <T> runWithContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T {
        return withContext(context, block)
    }

    @JvmStatic
    fun charEqualsIgnoreCase(first: Char, second: Char, ignoreCase: Boolean): Boolean {
        // With ignoreCase true, letters differing only in case match, for example 'a' and 'A'.
        return first.equals(second, ignoreCase)
    }

    @JvmStatic
    suspend fun delay(timeMillis: Long) {
        kotlinx.coroutines.delay(timeMillis)
    }

    // Rounds positive durations up to whole milliseconds
    @JvmStatic
    suspend fun delayDuration(duration: Duration) {
        // Adding 999_999 ns before truncating rounds up: 1.5 ms becomes 2_499_999 ns, giving 2 ms,
        // while exactly 1 ms stays 1 ms; zero or negative durations delay 0. The call resolves to
        // this object's delay, which forwards to kotlinx.
        delay(if (duration.isPositive()) (duration + 999_999L.nanoseconds).inWholeMilliseconds else 0L)
    }
}
