/*
 * Serves as the callback for activating fetched remote config. afterSuccess joins the fetched and
 * activated cache tasks and hands them to an EventStoreTask, whose afterTask writes the fetched
 * snapshot into the activated cache. It then chains a new ConfigFetchListener, whose afterTask
 * resets the fetched cache and reloads experiments. onDone reads the "android_bg_for_ads" long,
 * trying activated config, then defaults, then 0.
 */
package app.store

import com.google.android.gms.internal.measurement.i1_2
import com.google.firebase.abt.AbtException
import configstore.ConfigSnapshot
import configstore.ConfigValueReader
import org.json.JSONException
import tasks.CompletionListener
import tasks.PendingResult
import tasks.ResultContinuation
import tasks.SuccessStep
import java.util.regex.Pattern

class ConfigFetchListener(val owner: RemoteConfig) : CompletionListener, ResultContinuation, SuccessStep {

    /**
     * On success, resets both parts of the fetched cache and replaces the registry's experiments
     * with those of the outcome snapshot. It returns true on success even if the registry is null
     * or the update threw, and false on failure.
     */
    override fun afterTask(task: PendingResult): Any? {
        val remoteConfig = owner
        val activated: Boolean
        if (task.succeeded()) {
            val fetchedCache = remoteConfig.fetchedCache
            // Only the cachedTask swap runs under the cache's monitor; storage.clear() runs after
            // the lock is released.
            synchronized(fetchedCache) {
                fetchedCache.cachedTask = i1_2.s(null)
            }
            fetchedCache.storage.clear()
            if (task.getOutcome() != null) {
                val experiments = (task.getOutcome() as ConfigSnapshot).experiments
                val registry = remoteConfig.experimentRegistry
                if (registry != null) {
                    try {
                        registry.replaceAll(RemoteConfig.toExperimentMaps(experiments))
                    } catch (e: JSONException) {
                        // failures while updating experiments are ignored
                    } catch (e: AbtException) {
                        // failures while updating experiments are ignored
                    }
                }
            }
            activated = true
        } else {
            activated = false
        }
        return activated
    }

    /**
     * The value argument is ignored: the current fetched and activated tasks are joined with
     * i1_2.L, and the EventStoreTask holding both runs on the remote config's executor.
     */
    override fun afterSuccess(value: Any?): PendingResult {
        val remoteConfig = owner
        val fetchedTask = remoteConfig.fetchedCache.get()
        val activatedTask = remoteConfig.activatedCache.get()
        val bothDone = i1_2.L(fetchedTask, activatedTask)
        val activation = EventStoreTask(remoteConfig, fetchedTask, activatedTask, 0)
        return bothDone.continueWithTask(remoteConfig.executor, activation)
    }

    /**
     * The lookup falls through on a missing snapshot or a JSONException. For example, if the
     * activated config lacks the key and the defaults hold 30, the result is 30. Listeners are
     * notified only when the value comes from the activated config.
     */
    override fun onDone(task: PendingResult) {
        if (task.succeeded()) {
            task.getOutcome() as Boolean?
        }
        val valueReader = owner.valueReader
        val activatedCache = valueReader.activatedCache
        val activatedSnapshot = ConfigValueReader.snapshotOf(activatedCache)
        var defaultValue: Long? = null
        val activatedValue: Long? = if (activatedSnapshot != null) {
            try {
                activatedSnapshot.configs.getLong("android_bg_for_ads")
            } catch (e: JSONException) {
                null
            }
        } else {
            null
        }
        val longValue: Long
        if (activatedValue != null) {
            valueReader.notifyListeners("android_bg_for_ads", ConfigValueReader.snapshotOf(activatedCache))
            longValue = activatedValue
        } else {
            val defaultsSnapshot = ConfigValueReader.snapshotOf(valueReader.defaultsCache)
            if (defaultsSnapshot != null) {
                try {
                    defaultValue = defaultsSnapshot.configs.getLong("android_bg_for_ads")
                } catch (e: JSONException) {
                }
            }
            if (defaultValue != null) {
                longValue = defaultValue
            } else {
                val pattern: Pattern = ConfigValueReader.VALUE_PATTERN
                longValue = 0L
            }
        }
        longValue.toString()
    }
}
