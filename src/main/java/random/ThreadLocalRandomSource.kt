/*
 * Adapts ThreadLocalRandom to Kotlin's Random API by extending the library-internal
 * AbstractPlatformRandom, which the suppressions make reachable. Every call fetches the current
 * thread's generator, so one instance can be shared across threads.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package random

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

/**
 * Random that delegates to the calling thread's [ThreadLocalRandom].
 */
internal class ThreadLocalRandomSource : AbstractPlatformRandom() {
    override val impl: java.util.Random
        get() = ThreadLocalRandom.current()

    override fun nextDouble(until: Double) = ThreadLocalRandom.current().nextDouble(until)

    /**
     * The ranged overloads call ThreadLocalRandom directly rather than going through impl.
     */
    override fun nextInt(from: Int, until: Int) = ThreadLocalRandom.current().nextInt(from, until)

    override fun nextLong(until: Long) = ThreadLocalRandom.current().nextLong(until)

    override fun nextLong(from: Long, until: Long) = ThreadLocalRandom.current().nextLong(from, until)
}
