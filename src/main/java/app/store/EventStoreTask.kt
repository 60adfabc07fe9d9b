/*
 * Holds callbacks for the event store, remote config and report queue. apply's kind 4 inserts one
 * logged event with its payload chunks and metadata into SQLite, and kind 5 turns event rows into
 * StoredEvents. Any other kind turns dropped-event counts into a MetricsReport. afterTask,
 * onScheduled and execute ignore kind and use context, result and extra as their own types.
 * execute builds a kind-4 instance, so the constructor's argument order must match the casts each
 * entry point makes.
 */
package app.store

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import android.util.Log
import android.view.ViewGroup
import builders.LoggedEventBuilder
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywall
import com.adapty.ui.AdaptyPaywallInsets
import com.adapty.ui.AdaptyUI
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import com.ralranor.autopastekey.R
import com.ralranor.autopastekey.activities.PaywallActivity
import com.google.android.gms.internal.measurement.i1_2
import configstore.CacheUpdate
import configstore.ConfigSnapshot
import crash.BackgroundExecutors
import crash.ReportWithSession
import crashreports.ReportQueue
import eventstore.EventStore
import eventstore.GlobalStateReader
import eventstore.StoreConfig
import eventstore.StoreFunction
import eventstore.StoredEvent
import app.ui.DeferredAction
import app.ui.PaywallListener
import holders.ValueHolder
import metrics.CacheMetrics
import metrics.DropReason
import metrics.DroppedCount
import metrics.MetricsReport
import metrics.SourceDrops
import metrics.StorageStats
import metrics.UploadWindow
import priorities.PriorityMapping
import runtime.DestinationContext
import runtime.EncodedBytes
import runtime.LoggedEvent
import scheduling.UploadScheduler
import sync.GuardedWork
import tasks.PendingResult
import tasks.ResultContinuation
import tasks.ResultSource
import transport.PayloadEncoding
import transport.ScheduleCallback
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Shared callback object: [kind] selects the work done in [apply]; the other entry points
 * read [context], [result] and [extra] directly.
 */
class EventStoreTask(val context: Any?, val result: Any?, val extra: Any?, val kind: Int) :
    ResultContinuation, ResultCallback<AdaptyUI.LocalizedViewConfiguration>, GuardedWork, ScheduleCallback, StoreFunction {

    /**
     * Each branch casts input, context, result and extra to the types it expects, so a caller that
     * passes other types gets a ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any?): Any? {
        when (kind) {
            4 -> {
                val sqLiteDatabase = input as SQLiteDatabase

                val store = context as EventStore
                // The approximate size is page_size times page_count; for example, 4096 bytes
                // times 2500 pages gives 10,240,000 bytes.
                val pageCount = store.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val approximateSize = store.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                val storeConfig = store.config
                val maxStorageSizeInBytes = storeConfig.maxStorageSizeInBytes
                val eventInternal = result as LoggedEvent
                // At or above the limit nothing is written: one drop is recorded as CACHE_FULL for
                // this transport and -1 is returned instead of a row id.
                if (approximateSize >= maxStorageSizeInBytes) {
                    store.recordDropped(1L, DropReason.CACHE_FULL, eventInternal.transportName)
                    return -1L
                }
                val transportContext = extra as DestinationContext
                // An existing transport_contexts row is reused; otherwise one is inserted with
                // next_request_ms 0, and its new row id becomes contextId.
                val contextId = EventStore.findContextId(sqLiteDatabase, transportContext) ?: run {
                    val values = ContentValues().apply {
                        put("backend_name", transportContext.backendName)
                        put("priority", PriorityMapping.toValue(transportContext.priority))
                        put("next_request_ms", 0)
                    }
                    val extras = transportContext.extras
                    // Extras are stored as Base64 text with flags 0, and only when present.
                    if (extras != null) {
                        values.put(
                            "extras",
                            Base64.encodeToString(extras, 0)
                        )
                    }
                    sqLiteDatabase.insert("transport_contexts", null, values)
                }

                val payload = eventInternal.payload.bytes
                val maxBlobSize = storeConfig.maxBlobByteSizePerRow
                // An event is inline when its payload size is at most maxBlobByteSizePerRow.
                // Otherwise the events row gets an empty payload and the bytes go to
                // event_payloads.
                val inline = payload.size <= maxBlobSize
                val event = ContentValues().apply {
                    put("context_id", contextId)
                    put("transport_name", eventInternal.transportName)
                    put("timestamp_ms", eventInternal.eventMillis)
                    put("uptime_ms", eventInternal.uptimeMillis)
                    put("payload_encoding", eventInternal.payload.encoding.name)
                    put("code", eventInternal.code)
                    put("num_attempts", 0)
                    put("inline", inline)
                    put("payload", if (inline) payload else ByteArray(0))
                }
                val eventId = sqLiteDatabase.insert("events", null, event)

                // payloads above the row limit are stored in numbered chunks
                if (!inline) {
                    // Example: a 2500-byte payload with a 1000-byte limit gives ceil(2.5) = 3
                    // chunks. They cover [0,1000), [1000,2000) and [2000,2500), with sequence_num
                    // 1 to 3 matching the order kind 5 reads them in.
                    val blobs = Math.ceil(payload.size.toDouble() / maxBlobSize).toInt()
                    for (index in 1..blobs) {
                        val eventPayload = Arrays.copyOfRange(
                            payload, (index - 1) * maxBlobSize,
                            Math.min(index * maxBlobSize, payload.size)
                        )
                        val values = ContentValues().apply {
                            put("event_id", eventId)
                            put("sequence_num", index)
                            put("bytes", eventPayload)
                        }
                        sqLiteDatabase.insert("event_payloads", null, values)
                    }
                }
                // Each metadata entry becomes one event_metadata row; keys and values must be
                // Strings or the cast throws.
                for (entry in Collections.unmodifiableMap(eventInternal.metadata).entries) {
                    val values = ContentValues().apply {
                        put("event_id", eventId)
                        put("name", entry.key as String)
                        put("value", entry.value as String)
                    }
                    sqLiteDatabase.insert("event_metadata", null, values)
                }

                return eventId
            }
            5 -> {
                // The cursor columns are read as: 0 id, 1 transport_name, 2 timestamp_ms, 3
                // uptime_ms, 4 payload_encoding, 5 payload, 6 code, 7 inline. Results are appended
                // to the list in result, and the branch returns null.
                val cursor = input as Cursor
                val store = this.context as EventStore
                while (cursor.moveToNext()) {
                    val rowId = cursor.getLong(0)
                    val isInline = cursor.getInt(7) != 0

                    val eventBuilder = LoggedEventBuilder()
                    eventBuilder.metadata = HashMap()
                    // A null transport name throws and stops the read, leaving any earlier rows
                    // already added to the list.
                    eventBuilder.transportName = cursor.getString(1)
                            ?: throw NullPointerException("Null transportName")

                    eventBuilder.eventMillis = (cursor.getLong(2))
                    eventBuilder.uptimeMillis = (cursor.getLong(3))
                    if (isInline) {
                        val encoding = cursor.getString(4)
                        // A null encoding column falls back to EventStore.DEFAULT_ENCODING.
                        val payloadEncoding = if (encoding == null) EventStore.DEFAULT_ENCODING else PayloadEncoding(encoding)
                        val payload = cursor.getBlob(5)
                        eventBuilder.payload = (EncodedBytes(payloadEncoding, payload))
                    } else {
                        val encoding = cursor.getString(4)
                        val payloadEncoding = if (encoding == null) EventStore.DEFAULT_ENCODING else PayloadEncoding(encoding)

                        // Non-inline payloads are rebuilt from event_payloads ordered by
                        // sequence_num, and use closes that cursor.
                        store.getDb().query(
                            "event_payloads",
                            arrayOf("bytes"),
                            "event_id = ?",
                            arrayOf(rowId.toString()),
                            null,
                            null,
                            "sequence_num"
                        ).use { payloadCursor ->
                            val eventPayloads = ArrayList<ByteArray>()
                            var totalLength = 0
                            while (payloadCursor.moveToNext()) {
                                val bytes = payloadCursor.getBlob(0)
                                eventPayloads.add(bytes)
                                totalLength += bytes.size
                            }

                            // The first pass sums the chunk sizes and the second copies them in
                            // order. For example, chunks of 1000, 1000 and 500 fill 2500 bytes at
                            // offsets 0, 1000 and 2000.
                            val payload = ByteArray(totalLength)
                            var index = 0
                            for (i in eventPayloads.indices) {
                                val eventPayload = eventPayloads[i]
                                System.arraycopy(eventPayload, 0, payload, index, eventPayload.size)
                                index += eventPayload.size
                            }
                            eventBuilder.payload = (EncodedBytes(payloadEncoding, payload))
                        }
                    }
                    // When the column is NULL, the builder's code is left unset.
                    if (!cursor.isNull(6)) {
                        eventBuilder.code = cursor.getInt(6)
                    }
                    val event = eventBuilder.build()
                    // Every StoredEvent from this cursor shares the one DestinationContext passed
                    // in extra.
                    val storedEvent = StoredEvent(
                        rowId,
                        (extra as DestinationContext),
                        event
                    )
                    (result as MutableList<Any?>).add(storedEvent)
                }
                return null
            }
            else -> {
                // Each row holds a backend name, a reason number and a dropped count, and these
                // are grouped per backend into the map in result.
                val cursor = input as Cursor
                val store = context as EventStore
                val hashMap = result as MutableMap<String, MutableList<DroppedCount>>
                while (cursor.moveToNext()) {
                    val backend = cursor.getString(0)
                    val reason = cursor.getInt(1)

                    // Reasons 0 to 6 map directly. Any other number, such as 9, is passed to
                    // i1_2.m and counted as REASON_UNKNOWN.
                    val eventDropReason = when (reason) {
                        0 -> DropReason.REASON_UNKNOWN
                        1 -> DropReason.MESSAGE_TOO_OLD
                        2 -> DropReason.CACHE_FULL
                        3 -> DropReason.PAYLOAD_TOO_BIG
                        4 -> DropReason.MAX_RETRIES_REACHED
                        5 -> DropReason.INVALID_PAYLOD
                        6 -> DropReason.SERVER_ERROR
                        else -> {
                            i1_2.m(
                                reason, "SQLiteEventStore",
                                "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN"
                            )
                            DropReason.REASON_UNKNOWN
                        }
                    }
                    val logEventsDropped = cursor.getLong(2)
                    // A backend's first row creates its list and later rows append to it, so
                    // repeated backend and reason pairs stay as separate entries.
                    if (!hashMap.containsKey(backend)) {
                        hashMap[backend] = ArrayList()
                    }
                    hashMap[backend]!!.add(DroppedCount(logEventsDropped, eventDropReason))
                }

                // The holder gathers the report's parts: one SourceDrops per backend in map
                // iteration order, then the upload window, cache metrics and client name.
                val holder = extra as ValueHolder
                val iterator = hashMap.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    SourceDrops.ID
                    ArrayList<Any?>()
                    val sourceDrops = SourceDrops(entry.key, Collections.unmodifiableList(entry.value))
                    (holder.items as ArrayList<SourceDrops>).add(sourceDrops)
                }

                val currentTime = store.clock.getTime()
                val sqLiteDatabase = store.getDb()
                // setTransactionSuccessful is reached only if the read and the cast succeed;
                // endTransaction runs either way.
                sqLiteDatabase.beginTransaction()
                val globalMetrics: UploadWindow =
                    try {
                        val window = EventStore.withCursor(
                            sqLiteDatabase.rawQuery(
                                "SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", arrayOf<String>()
                            ), GlobalStateReader(currentTime)
                        ) as UploadWindow
                        sqLiteDatabase.setTransactionSuccessful()
                        window
                    } finally {
                        sqLiteDatabase.endTransaction()
                    }
                holder.first = globalMetrics

                val pageCount = store.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val currentCacheSizeBytes = store.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                // The reported limit comes from StoreConfig.DEFAULT, not from the store's own
                // config that kind 4 checks against.
                val maxCacheSizeBytes = StoreConfig.DEFAULT.maxStorageSizeInBytes
                val storageStats = StorageStats(currentCacheSizeBytes, maxCacheSizeBytes)
                holder.second = CacheMetrics(storageStats)
                holder.label = store.clientNameProvider.get() as String
                return MetricsReport(
                    holder.first as UploadWindow,
                    Collections.unmodifiableList(holder.items as ArrayList<SourceDrops>),
                    holder.second as CacheMetrics,
                    holder.label as String
                )
            }
        }
    }

    /**
     * Runs once both joined tasks are done. If the activated snapshot succeeded and has the same
     * timestamp as the fetched one, it returns i1_2.s(false) without writing. A failed or empty
     * activated task does not block activation. Otherwise the fetched snapshot is written by
     * CacheCallable kind 1, then CacheUpdate runs on success, then ConfigFetchListener.afterTask
     * runs on the remote config's executor.
     */
    override fun afterTask(task: PendingResult): Any? {
        val remoteConfig = context as RemoteConfig
        val fetchedTask = result as PendingResult
        val outcomeTask: PendingResult
        if (fetchedTask.succeeded() && fetchedTask.getOutcome() != null) {
            val configContainer = fetchedTask.getOutcome() as ConfigSnapshot
            val activatedTask = extra as PendingResult
            if (activatedTask.succeeded()) {
                val oldConfig = activatedTask.getOutcome() as ConfigSnapshot?
                if (oldConfig != null && configContainer.timestamp.equals(oldConfig.timestamp)) {
                    return i1_2.s(false)
                }
            }
            val activatedCache = remoteConfig.activatedCache
            val cacheWrite = CacheCallable(1, activatedCache, configContainer)
            val cacheExecutor = activatedCache.executor
            val updated = i1_2.e(cacheExecutor, cacheWrite)
                .onSuccessTask(cacheExecutor, CacheUpdate(activatedCache, configContainer))
            outcomeTask = updated.continueWith(remoteConfig.executor, ConfigFetchListener(remoteConfig))
        } else {
            // A failed fetch, or one with no snapshot, ends with i1_2.s(false) and writes nothing.
            outcomeTask = i1_2.s(false)
        }
        return outcomeTask
    }

    /**
     * When e is null, a thread runs DeferredAction kind 19 with the queue and a latch, and the
     * caller waits at most two seconds for that latch. It then completes the task with extra; a
     * non-null e fails the task instead.
     */
    override fun onScheduled(e: Exception?) {
        val taskSource = (context as ReportQueue)
        val task = (result as ResultSource)
        if (e == null) {
            val countDownHandle = CountDownLatch(1)
            Thread(
                DeferredAction(
                    19,
                    taskSource,
                    countDownHandle
                )
            ).start()
            val unit = TimeUnit.SECONDS
            BackgroundExecutors.COMMON
            // wait up to two seconds, restoring the interrupt flag afterwards if interrupted
            var interrupted = false
            try {
                // The deadline is fixed before the loop, so each interrupt only shortens the wait.
                // Interrupted at 0.5 s, the next await gets about 1.5 s, and a non-positive
                // remainder makes await return at once.
                var remainingNanos = unit.toNanos(2L)
                val deadline = System.nanoTime() + remainingNanos
                while (true) {
                    try {
                        countDownHandle.await(remainingNanos, TimeUnit.NANOSECONDS)
                        break
                    } catch (ie: InterruptedException) {
                        interrupted = true
                        remainingNanos = deadline - System.nanoTime()
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }
            // await's boolean result is ignored, so the task completes whether the latch counted
            // down or the two seconds ran out.
            task.complete(extra as ReportWithSession)
            return
        }
        task.fail(e)
    }

    /**
     * Stores the event through kind 4 inside the store's transaction, then asks the uploader to
     * schedule this transport context. The !! throws if inTransaction yields null. Scheduling
     * still happens when kind 4 returned -1 for a full cache.
     */
    override fun execute(): Any? {
        val scheduler = (context as UploadScheduler)
        val store = (scheduler.store) as EventStore
        val transportContext = (result as DestinationContext)
        val priority = transportContext.priority
        val eventInternal = (extra as LoggedEvent)
        val transportName = eventInternal.transportName
        if (Log.isLoggable(i1_2.v("SQLiteEventStore"), 3)) {
            "Storing event with priority=$priority"
        }
        // The argument order (store, event, context) matches the casts kind 4 makes on context,
        // result and extra.
        val newRowId = store.inTransaction(EventStoreTask(store, eventInternal, transportContext, 4)) as Long?
        newRowId!!.toLong()
        scheduler.uploader.schedule(transportContext, 1, false)
        return null
    }
}
