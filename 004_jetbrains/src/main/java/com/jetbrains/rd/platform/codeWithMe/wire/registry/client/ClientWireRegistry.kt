/*
 * Keeps at most one WireEntry per ClientId in a concurrent map and removes entries on request,
 * when an entry's own lifetime ends, or from background loops. put ties each registration to the
 * entry's lifetime, so termination takes the entry out again. remove takes an entry out of the map
 * and then disposes its task on the EDT. With autoRemove set, an IO loop drops entries whose
 * timestamp plus timeout has passed. With retainOnEnd set, a second loop drops entries whose
 * last-used value exceeds the TTL. stampTtl and touch set timestamps, and closeEntry clears them.
 * All log text comes from decodeString, which looks up and caches strings from a table built when
 * the file loads.
 */
package com.jetbrains.rd.platform.codeWithMe.wire.registry.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.util.text.Formats
import com.jetbrains.codeWithMe.model.ReflectionHelper
import com.jetbrains.rd.platform.codeWithMe.settings.connection.timeouts.ConnectionTimeoutSettings
import com.jetbrains.rd.platform.codeWithMe.wire.registry.client.DisposeTask
import com.jetbrains.rd.platform.codeWithMe.connection.TransportInfo
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.threading.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import org.jetbrains.annotations.TestOnly
import java.lang.reflect.InvocationTargetException
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.toJavaDuration

/**
 * Per-client registry of [WireEntry] instances backed by a [ConcurrentHashMap].
 */
class ClientWireRegistry @Suppress("unused") constructor(
  private val lifetime: Lifetime,
  private val retainOnEnd: Boolean = true,
  private val autoRemove: Boolean = false,
  private val timeout: Duration? = null,
  private val defaultTimeout: Duration? = null,
  private val ttlMillis: Long? = null,
) {
    /**
     * Callers and the two IO loops all use this map at once. putIfAbsent in addEntry keeps a
     * second entry for the same client out, and iteration over values is weakly consistent, so
     * removals during a pass do not throw.
     */
    private val entries = ConcurrentHashMap<ClientId, WireEntry>()

    /**
     * Unlike the other two getters, this one has no fallback: with no timeout it throws
     * IllegalStateException through error.
     */
    private fun getTimeout(): Duration = timeout
        ?: error(decodeString(168556020 - 13761, 168556020 + 1700, 5982720917135L.toInt()))

    /**
     * Falls back to the defaultTimeout of the current ConnectionTimeoutSettings, converted from a
     * Kotlin to a Java Duration. It sets the period of both background loops.
     */
    private fun getDefaultTimeout(): Duration = defaultTimeout
        ?: ConnectionTimeoutSettings.current().defaultTimeout.toJavaDuration()

    /**
     * Read on every call, not cached, so each eviction pass asks the settings again when no
     * ttlMillis was given.
     */
    private fun getTtlMillis(): Long = ttlMillis
        ?: ConnectionTimeoutSettings.settings().ttlMillis

    /**
     * The order matters. The config is logged first, then the termination log is registered, and
     * only then are the loops launched on the registry lifetime, which stops them when it ends.
     */
    init {
        val key = 81563455134793L
        logger().debug {
            decodeString(-2026211130 + 10796, 2026211130 - 25306, key.toInt()) + retainOnEnd +
                decodeString(-2026211130 + 10795, -2026211130 + 26700, key.toInt()) + autoRemove +
                decodeString(-2026211130 + 10794, 2026211130 - 5032, key.toInt()) + timeout?.let { Formats.formatDuration(it) } +
                decodeString(-2026211130 + 10801, 2026211130 - 6748, key.toInt()) + defaultTimeout?.let { Formats.formatDuration(it) } +
                decodeString(-2026211130 + 10800, 2026211130 - 23435, key.toInt()) + ttlMillis
        }

        lifetime.onTermination { logClosed() }
        if (autoRemove) {
            // Validate timeout is explicitly set before launching coroutines that need it
            getTimeout()
            // Because getTimeout ran just above, autoRemove with a null timeout makes the
            // constructor throw instead of starting this loop.
            lifetime.launch(Dispatchers.IO) { awaitAndExpire(lifetime) }
        }
        if (retainOnEnd) {
            lifetime.launch(Dispatchers.IO) { awaitAndEvict(lifetime) }
        }
    }

    /**
     * Snapshot count; it can change right after the call returns.
     */
    fun size(): Int = entries.size

    companion object {
        /**
         * The formatter has no zone. stampTtl adds the system default zone before formatting an
         * Instant, which cannot be formatted without one.
         */
        private val dateFormatter: DateTimeFormatter =
            DateTimeFormatter.ofPattern(decodeString(-829935240 - 244, -829935240 - 5264, 51020746428015L.toInt()))

        fun getDateFormatter(): DateTimeFormatter = dateFormatter

        private fun logClosed() {
            logger().info(decodeString(-894159540 - 34101, 894159540 + 39665, 89525192494817L.toInt()))
        }
        /**
         * Called only as the opening action of the bracket in put. putIfAbsent is atomic: if the
         * client already has an entry, the old one stays mapped and an IllegalStateException
         * naming the old entry's tag is thrown back through put.
         */
        private fun addEntry(registry: ClientWireRegistry, id: ClientId, entry: WireEntry) {
            val key = 99042259306247L
            val old = registry.entries.putIfAbsent(id, entry)
            if (old != null) {
                val entryId = id.value
                val entryTag = old.getDisposeTask().getCleanupTask().getTag()
                throw IllegalStateException(decodeString(-313519440 + 42816, 313519440 - 33946, key.toInt()) + entryId +
                    decodeString(-313519440 + 42819, 313519440 - 57814, key.toInt()) + entryTag +
                    decodeString(-313519440 + 42818, 313519440 - 49691, key.toInt()))
            }
        }
        /**
         * Runs as the closing action of the bracket in put when the entry's lifetime terminates,
         * and drops whatever is mapped to id.
         */
        private fun removeEntry(registry: ClientWireRegistry, id: ClientId) {
            val key = 80282065628526L
            registry.entries.remove(id)
            logger().info(decodeString(-536862720 - 52264, 536862720 + 50906, key.toInt()) + id.value +
                decodeString(-536862720 - 52348, -536862720 - 44283, key.toInt()))
        }
        /**
         * Forwarders used by the lambdas that awaitAndExpire and awaitAndEvict hand to
         * runPeriodically.
         */
        private fun expireAllAction(registry: ClientWireRegistry) = registry.expireAll()
        private fun evictAllAction(registry: ClientWireRegistry) = registry.evictAll()
    }

    /**
     * Every call logs the id and the result at info level.
     */
    fun contains(clientId: ClientId): Boolean {
        val key = 48573143198967L
        val containsKey = entries.containsKey(clientId)
        logger().info(decodeString(-1358016270 - 48814, -1358016270 - 33942, key.toInt()) + clientId.value +
            decodeString(-1358016270 - 48811, 1358016270 + 22872, key.toInt()) + containsKey)
        return containsKey
    }

    /**
     * Unlike find, an absent client is an error here. error throws IllegalStateException, which
     * removeClient and hasEntryForTest pass on.
     */
    fun getOrThrow(clientId: ClientId): WireEntry {
        val key = 85480419440517L
        return find(clientId)
            ?: error(decodeString(-1980336630 + 4905, 1980336630 - 3525, key.toInt()) + clientId.value +
                decodeString(-1980336630 + 4904, -1980336630 + 17295, key.toInt()))
    }

    /**
     * A plain map lookup that returns null when absent. Most lookups in the class go through here,
     * so each one is logged.
     */
    fun find(clientId: ClientId): WireEntry? {
        val key = 45223523268744L
        val wireEntry = entries[clientId]
        logger().info(decodeString(-1812567030 - 58830, 1812567030 + 47708, key.toInt()) + clientId.value +
            decodeString(-1812567030 - 58829, -1812567030 - 52161, key.toInt()) + wireEntry)
        return wireEntry
    }

    /**
     * The predicate sees key and value. The list is a copy in the map's iteration order, which is
     * not insertion order.
     */
    fun filter(filter: (ClientId, WireEntry) -> Boolean): List<WireEntry> {
        return entries.filter { filter(it.key, it.value) }.values.toList()
    }

    /** Returns the current TransportInfo for a client, or null if none exists */
    fun getWireSession(clientId: ClientId): TransportInfo? {
        val key = 5663401424341L
        logger().info(decodeString(1660394760 + 28278, 1660394760 + 32904, key.toInt()) + clientId.value)
        val entry = find(clientId)
        if (entry == null) {
            logger().info(decodeString(1660394760 + 28277, 1660394760 + 43237, key.toInt()) + clientId.value +
                decodeString(1660394760 + 28276, -1660394760 - 47426, key.toInt()))
            return null
        }
        // An entry can exist while its cleanup task has no transport. That second null case is
        // logged with the task name instead of the client id.
        val wireSession = entry.getDisposeTask().getCleanupTask().transport
        if (wireSession == null) {
            logger().info(decodeString(1660394760 + 28275, 1660394760 + 55169, key.toInt()) +
                entry.getDisposeTask().getCleanupTask().name)
            return null
        }
        logger().info(decodeString(1660394760 + 28274, 1660394760 + 29129, key.toInt()) + clientId.value)
        return wireSession
    }

    /**
     * Returns the entry of [clientId], creating it with [creator] and registering it if there is none.
     */
    fun getOrCreate(clientId: ClientId, creator: () -> WireEntry): WireEntry {
        // find and put are separate steps. If another caller registers the same client in between,
        // put throws from addEntry. If the new entry's lifetime is already over, put adds nothing,
        // yet the entry is still returned.
        return find(clientId) ?: creator().also { put(clientId, it) }
    }

    /**
     * Returns a copied list, so later map changes do not show in it.
     */
    val all: List<WireEntry>
        get() = entries.values.toList()

    /** Registers [wireEntry] for [clientId] while the entry's own lifetime is alive. */
    fun put(clientId: ClientId, wireEntry: WireEntry) {
        val key = 13440932965728L
        val tag = wireEntry.getDisposeTask().getCleanupTask().getTag()
        logger().info(decodeString(-1980336630 + 56761, -1980205560 - 63203, key.toInt()) + tag +
            decodeString(-1980336630 + 56758, 1980336630 - 57366, key.toInt()) + clientId.value +
            decodeString(-1980336630 + 56759, 1980336630 - 61945, key.toInt()))
        // bracketIfAlive runs addEntry now and removeEntry on termination, only if the entry
        // lifetime is alive. For a terminated lifetime neither runs and the entry is never
        // registered.
        wireEntry.getDisposeTask().getLifetimeHolder().lifetime.bracketIfAlive(
            { addEntry(this, clientId, wireEntry) },
            { removeEntry(this, clientId) }
        )
        logger().info(decodeString(-1980336630 + 56764, -1980336630 + 44535, key.toInt()) + tag +
            decodeString(-1980336630 + 56765, -1980336630 + 38979, key.toInt()) + clientId.value +
            decodeString(-1980336630 + 56762, -1980205560 - 65349, key.toInt()))
    }

    /**
     * Throws through getOrThrow when the client is absent, while release quietly does nothing in
     * that case.
     */
    fun removeClient(id: ClientId) {
        val key = 9383232748423L
        logger().info(decodeString(1270723650 + 53472, -1270723650 - 59732, key.toInt()) + id.value)
        remove(getOrThrow(id))
    }

    private fun remove(entry: WireEntry) {
        val key = 40470075949002L
        val disposeTask = entry.getDisposeTask()
        // The key comes from the cleanup task's client id, not from the id a caller looked up.
        // value is null if the mapping was already gone, and that null is passed to dispose.
        val value = entries.remove(disposeTask.getCleanupTask().getClientId())
        logger().info(decodeString(1400876160 - 11056, 1400876160 + 20846, key.toInt()) + disposeTask.getCleanupTask().getTag() +
            decodeString(1400876160 - 11055, 1400876160 - 9354, key.toInt()) + entry.getDisposeTask().getCleanupTask().getClientId().value)
        // Disposal is deferred to the EDT under the registry lifetime. ModalityState.any lets it
        // run while a modal dialog is open, and the map removal above has already happened when it
        // starts.
        lifetime.launch(Dispatchers.EDT + ModalityState.any().asContextElement()) {
            DisposeTask.dispose(disposeTask, value)
        }
    }

    /**
     * Unlike removeClient, a missing entry is only logged.
     */
    fun release(clientId: ClientId) {
        val key = 107554037946111L
        logger().info(decodeString(533061690 + 34860, -533061690 - 40379, key.toInt()) + clientId.value)
        val entry: WireEntry? = find(clientId)
        logger().info(decodeString(533061690 + 34831, -533061690 - 33403, key.toInt()) + clientId.value +
            decodeString(533061690 + 34855, 533061690 + 16647, key.toInt()) + (entry != null))
        if (entry != null) remove(entry)
    }

    /**
     * Stamps the entry of [id] with the current time; does nothing if [id] has no entry.
     */
    fun touch(id: ClientId) {
        val key = 54990574691717L
        logger().info(decodeString(-2108392020 - 25234, -2108392020 - 30756, key.toInt()) + id.value +
            decodeString(-2108392020 - 25235, -2108392020 - 26737, key.toInt()))
        val entry = find(id) ?: run {
            logger().info(decodeString(-2108392020 - 25209, 2108392020 + 27613, key.toInt()) + id.value +
                decodeString(-2108392020 - 25236, 2108392020 + 18781, key.toInt()))
            return
        }
        // Refreshes the timestamp that isExpired measures the timeout from.
        stampTtl(entry)
    }

    fun stampTtl(entry: WireEntry) {
        val key = 123676258993304L
        // The epoch-millisecond time comes from now with a fixed method id, not from the system
        // clock here. ts is logged both as a system-zone date and as a raw number.
        val ts = now(383291060873042387L, key)
        logger().info(decodeString(1619238780 + 6799, 1619238780 - 5960, key.toInt()) + entry.getDisposeTask().getCleanupTask().getTag() +
            decodeString(1619238780 + 6796, -1619238780 - 18261, key.toInt()) + dateFormatter.withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(ts)) +
            decodeString(1619238780 + 6797, -1619238780 - 6530, key.toInt()) + ts)
        // Both loops read this field: isExpired adds the timeout to it, and evictIfIdle skips
        // entries where it is null.
        entry.timestamp = ts
    }

    private fun expire(wireEntry: WireEntry) {
        val key = 56508918950187L
        val id = wireEntry.getDisposeTask().getCleanupTask().getTag()
        logger().debug {
            decodeString(-34209270 - 10829, 34209270 + 13118, key.toInt()) + id +
                decodeString(-34209270 - 10830, -34209270 - 1912, key.toInt())
        }
        // If timeout is null, or the entry has no timestamp, isExpired is false and the entry
        // stays.
        if (!isExpired(wireEntry)) {
            logger().debug {
                decodeString(-34209270 - 10827, -34209270 - 1683, key.toInt()) + id +
                    decodeString(-34209270 - 10828, -34209270 - 13792, key.toInt())
            }
            return
        }
        logger().info(decodeString(-34209270 - 10827, -34209270 - 1683, key.toInt()) + id +
            decodeString(-34209270 - 10857, -34209270 - 7807, key.toInt()) + Formats.formatDuration(getTimeout()) +
            decodeString(-34209270 - 10858, 34209270 + 8999, key.toInt()))
        // getTimeout cannot throw here, because isExpired returned true only with a non-null
        // timeout.
        remove(wireEntry)
    }

    /** Invokes the method resolved through [ReflectionHelper] and returns its epoch-millisecond result. */
    private fun now(methodId: Long, key: Long): Long {
        // The method is resolved by id and key and invoked statically with a null receiver. Its
        // result must be a Long, or the cast throws.
        val args = ReflectionHelper.invocationArguments()
        val method = ReflectionHelper.resolveMethod(methodId, key)
        try {
            return method.invoke(null, *args) as Long
        } catch (e: InvocationTargetException) {
            // Unwraps the reflective wrapper so callers see the invoked method's own exception.
            throw e.targetException
        }
    }

    /**
     * Runs on the eviction loop for each entry. It compares the cleanup task's last-used value
     * with the TTL and removes the entry when that value is larger.
     */
    private fun evictIfIdle(wireEntry: WireEntry) {
        val key = 32313823908291L
        val tag = wireEntry.getDisposeTask().getCleanupTask().getTag()
        logger().debug {
            decodeString(1510057470 - 13991, 1510057470 - 25183, key.toInt()) + tag +
                decodeString(1510057470 - 14003, -1510057470 + 20800, key.toInt())
        }
        // A null timestamp means the entry was never stamped or was cleared by closeEntry, so it
        // is exempt from eviction.
        if (wireEntry.timestamp == null) {
            logger().debug {
                decodeString(1510057470 - 13991, 1510057470 - 25183, key.toInt()) + tag +
                    decodeString(1510057470 - 14004, -1510057470 + 25375, key.toInt())
            }
            return
        }
        val idleMs = wireEntry.getDisposeTask().getCleanupTask().getLastUsed()
        val ttl = getTtlMillis()
        // Equal values are kept. With ttl 60000, a value of 60000 stays and 60001 is removed.
        if (idleMs <= ttl) {
            logger().debug {
                decodeString(1510057470 - 13991, 1510057470 - 25183, key.toInt()) + tag +
                    decodeString(1510057470 - 14001, -1510057470 + 37383, key.toInt()) + formatBytes(idleMs) +
                    decodeString(1510057470 - 14002, 1510057470 - 13724, key.toInt()) + formatBytes(ttl)
            }
            return
        }
        logger().info(
            decodeString(1510057470 - 13991, 1510057470 - 25183, key.toInt()) + tag +
                decodeString(1510057470 - 13999, 1510057470 - 36593, key.toInt()) + formatBytes(idleMs) +
                decodeString(1510057470 - 14000, -1510057470 + 37674, key.toInt()) + formatBytes(ttl),
        )
        remove(wireEntry)
    }

    fun expireAll() {
        val key = 35816684223219L
        logger().debug { decodeString(-951961410 + 35763, -951961410 + 20085, key.toInt()) + entries.size }
        // Each expired entry is removed from the map at once, but its disposal runs later on the
        // EDT.
        entries.values.forEach { expire(it) }
    }

    private fun evictAll() {
        val key = 82453681777845L
        logger().debug { decodeString(1100332650 + 21451, -1100332650 - 26126, key.toInt()) + entries.size }
        // Same pass as expireAll, but using the idle rule in evictIfIdle.
        entries.values.forEach { evictIfIdle(it) }
    }

    fun clear(id: ClientId) {
        // Does nothing for an unknown client.
        val entry = find(id) ?: return
        closeEntry(entry)
    }

    /**
     * Clearing the timestamp keeps the entry in the map, but both loops then leave it alone:
     * isExpired is false and evictIfIdle returns early.
     */
    fun closeEntry(entry: WireEntry) {
        val key = 62109410196068L
        logger().info(decodeString(111933780 - 46180, 111933780 - 37148, key.toInt()) + entry.getDisposeTask().getCleanupTask().getTag() +
            decodeString(111933780 - 46191, -111933780 + 37614, key.toInt()))
        entry.timestamp = null
    }

    /** Returns whether the entry of [clientId] is expired; throws if [clientId] has no entry. */
    @TestOnly
    fun hasEntryForTest(clientId: ClientId): Boolean = isExpiredFor(clientId)

    private fun isExpiredFor(id: ClientId): Boolean = isExpired(getOrThrow(id))

    /**
     * Returns true only when timeout and timestamp are both set and the current time has reached
     * their sum.
     */
    private fun isExpired(entry: WireEntry): Boolean {
        val key = 110564949647798L
        val id = entry.getDisposeTask().getCleanupTask().getTag()
        logger().debug {
            decodeString(393472140 - 2410, 393472140 + 2910, key.toInt()) + id +
                decodeString(393472140 - 2396, 393472140 - 370, key.toInt())
        }
        val tm = timeout
        if (tm == null) {
            logger().debug {
                decodeString(393472140 - 2410, 393472140 + 2910, key.toInt()) + id +
                    decodeString(393472140 - 2395, -393472140 + 4375, key.toInt())
            }
            return false
        }
        val ts = entry.timestamp
        // count is a flag: 1 means expired and 0 means not.
        var count: Int
        if (ts == null) {
            logger().info(decodeString(393472140 - 2410, 393472140 + 2910, key.toInt()) + id +
                decodeString(393472140 - 2394, -393472140 + 4497, key.toInt()))
            count = 0
        } else {
            // With ts 1,000,000 and a 30-second timeout, bound is 1,030,000. A now of 1,030,000 or
            // later counts as expired.
            val bound = ts + tm.toMillis()
            val nowMs = now(6953467411825425661L, key)
            if (nowMs >= bound) {
                logger().info(decodeString(393472140 - 2410, 393472140 + 2910, key.toInt()) + id +
                    decodeString(393472140 - 2366, -393472140 + 26349, key.toInt()) + entry)
                count = 1
            } else {
                // Integer division truncates. With 90,500 ms left, diff is 90 seconds and diffMin
                // is 1.
                val diff = (bound - nowMs) / 1000
                val diffMin = diff / 60
                logger().debug {
                    decodeString(393472140 - 2410, 393472140 + 2910, key.toInt()) + id +
                        decodeString(393472140 - 2393, 393472140 - 9862, key.toInt()) + diff +
                        decodeString(393472140 - 2368, -393472140 + 21274, key.toInt()) + diffMin +
                        decodeString(393472140 - 2367, -393472140 - 4146, key.toInt())
                }
                count = 0
            }
        }
        return count != 0
    }

    /**
     * The default delay is evaluated when the loop is launched, so later setting changes do not
     * change its period.
     */
    private suspend fun awaitAndExpire(lifetime: Lifetime, delay: Duration = getDefaultTimeout()) =
        runPeriodically(lifetime, delay, decodeString(30146100 + 42877, 30146100 + 55755, 84031004941128L.toInt())) { expireAllAction(this) }

    /** Continuously evicts idle entries (see [evictIfIdle]) until [lifetime] terminates. */
    private suspend fun awaitAndEvict(lifetime: Lifetime, delay: Duration = getDefaultTimeout()) =
        runPeriodically(lifetime, delay, decodeString(-2082833370 + 49149, -2082833370 + 45184, 46409204400861L.toInt())) { evictAllAction(this) }

    /**
     * The action runs before the first delay, so the first pass happens as soon as the coroutine
     * starts. The loop ends when either the lifetime or the coroutine stops.
     */
    private suspend fun runPeriodically(lifetime: Lifetime, delay: Duration, moniker: String, action: () -> Unit) {
        val key = 56757161656816L
        logger().info(decodeString(831114870 + 28825, 831114870 + 22122, key.toInt()) + moniker +
            decodeString(831114870 + 28822, 831114870 + 19456, key.toInt()) + delay)
        while (lifetime.isAlive && currentCoroutineContext().isActive) {
            try {
                action()
                kotlinx.coroutines.time.delay(delay)
            } catch (e: CancellationException) {
                throw e
            } catch (err: Throwable) {
                logger().error(decodeString(831114870 + 28823, -831114870 - 35137, key.toInt()) + moniker +
                    decodeString(831114870 + 28812, 831114870 + 17060, key.toInt()) + err.message, err)
            }
        }
    }

    /**
     * Integer division: 1,572,864 gives 1.
     */
    private fun toMegabytes(bytes: Long) = bytes / 1024 / 1024

    /**
     * Joins the raw value, a table string, the whole-megabyte count and a closing table string.
     * evictIfIdle uses it to log its idle value and the TTL.
     */
    private fun formatBytes(bytesSize: Long): String {
        val key = 101304232404879L
        val megabytes = toMegabytes(bytesSize)
        return "$bytesSize${decodeString(1161280200 - 57673, -1161280200 + 58430, key.toInt())}$megabytes" +
            decodeString(1161280200 - 57674, -1161280200 + 51675, key.toInt())
    }
}

/**
 * Substitution table read by decodeString with the first char code of an encoded string. A code of
 * the table's size or more uses 0xE1 instead.
 */
private val SBOX = intArrayOf(
    41, 93, 56, 149, 166, 215, 200, 61, 189, 20,
    82, 50, 11, 85, 246, 165, 227, 19, 83, 243,
    54, 118, 104, 203, 89, 178, 233, 45, 157, 193,
    5, 254, 245, 44, 126, 223, 123, 43, 255, 32,
    49, 94, 87, 46, 102, 103, 48, 18, 151, 251,
    179, 228, 68, 30, 247, 136, 130, 36, 110, 170,
    128, 222, 134, 168, 137, 74, 114, 252, 143, 162,
    198, 230, 164, 111, 129, 92, 24, 2, 8, 171,
    26, 182, 183, 63, 202, 51, 112, 96, 84, 204,
    249, 231, 248, 161, 153, 146, 95, 91, 47, 55,
    142, 42, 37, 90, 232, 105, 195, 106, 219, 209,
    79, 139, 133, 40, 163, 80, 6, 192, 180, 99,
    53, 201, 234, 158, 115, 116, 69, 194, 212, 25,
    3, 145, 4, 174, 218, 75, 235, 239, 120, 140,
    77, 237, 86, 71, 59, 117, 70, 187, 224, 216,
    250, 67, 196, 23, 138, 119, 221, 125, 214, 109,
    73, 1, 62, 38, 124, 76, 213, 21, 81, 244,
    64, 242, 58, 240, 12, 101, 172, 9, 176, 152,
    98, 207, 72, 65, 66, 217, 135, 191, 13, 31,
    35, 184, 60, 34, 39, 17, 141, 107, 97, 10,
    190, 210, 122, 220, 197, 206, 154, 113, 208, 88,
    238, 27, 156, 181, 15, 33, 229, 177, 28, 236,
    121, 7, 211, 57, 132, 144, 150, 127, 155, 147,
    188, 160, 22, 253, 78, 14, 241, 205, 185, 169,
    199, 148, 173, 175, 16, 52, 186, 159, 108, 29,
    167, 100, 0, 226, 131,
)
/**
 * Cycled by position modulo 7 in decodeTable; the seven entries must stay in this order.
 */
private val TABLE_KEY = intArrayOf(93, 93, 108, 8, 119, 77, 42)
/**
 * Slot count for both string arrays. Every index decodeString computes must be below it.
 */
private val OBFUSCATION_ARRAY_SIZE = 82
/**
 * Top-level properties initialize in order, so SBOX, TABLE_KEY and the size must be declared above
 * this call.
 */
private val encodedStrings: Array<String?> = decodeTable()
/**
 * Lazily filled cache. A slot stays null until decodeString first decodes it.
 */
private val decodedStrings: Array<String?> = arrayOfNulls(OBFUSCATION_ARRAY_SIZE)

private fun decodeTable(): Array<String?> {
  val table = arrayOfNulls<String>(OBFUSCATION_ARRAY_SIZE)
  var count = 0
  // Each blob is a run of segments; every segment after the first is prefixed by its length.
  for ((blob, firstLength, salt) in listOf(Triple("", 8, 7), Triple("", 26, 26))) {
    var length = firstLength
    var start = 0
    while (true) {
      // Each char is XORed with salt xor the key entry for its position, and the result is stored
      // in the next table slot.
      val chars = blob.substring(start, start + length).toCharArray()
      for (j in chars.indices) {
        chars[j] = (chars[j].code xor (salt xor TABLE_KEY[j % 7])).toChar()
      }
      table[count++] = String(chars).intern()
      val end = start + length
      // Ends the blob when the current segment reaches its end. Otherwise the char right after the
      // segment gives the next segment's length.
      if (end >= blob.length) break
      length = blob[end].code
      start = end + 1
    }
  }
  return table
}

private fun decodeString(id: Int, salt: Int, key: Int): String {
  // The slot comes from id, key and a constant mask, kept to 16 bits. Different argument triples
  // can map to the same slot.
  val idx = (id xor key xor 0xBEBA) and 0xFFFF
  if (decodedStrings[idx] == null) {
    // Throws NullPointerException if that slot of encodedStrings was never filled.
    val data = encodedStrings[idx]!!.toCharArray()
    val key1 = data[0].code and 0xFF
    val seed = if (key1 < SBOX.size) SBOX[key1] else 0xE1
    // The low byte of salt xor key, minus the seed, wrapped into 0 to 255. A low byte of 0x10 with
    // seed 0x20 gives -16, which becomes 240.
    var s1 = ((salt xor key) and 0xFF) - seed
    if (s1 < 0) s1 += 256
    // Same for the second byte of salt xor key, giving the stream for odd positions.
    var s2 = (((salt xor key) and 0xFFFF) ushr 8) - seed
    if (s2 < 0) s2 += 256
    for (j in data.indices) {
      if (j % 2 == 0) {
        data[j] = (data[j].code xor s1).toChar()
        // Each stream's next value is its 8-bit value rotated left by 5, XORed with the char just
        // decoded. So every char depends on all earlier chars at the same parity.
        s1 = ((s1 shl 5 or (s1 ushr 3)) xor data[j].code) and 0xFF
      } else {
        data[j] = (data[j].code xor s2).toChar()
        s2 = ((s2 shl 5 or (s2 ushr 3)) xor data[j].code) and 0xFF
      }
    }
    // Interned and cached, so later calls for the same slot return the same instance without
    // decoding again.
    decodedStrings[idx] = String(data).intern()
  }
  return decodedStrings[idx]!!
}
