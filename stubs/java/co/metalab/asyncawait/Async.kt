/*
 * Stand-in for co.metalab.asyncawait (no registry serves it): only what the app calls.
 * async { } runs its block at once; await { } runs its block on a worker thread, waits for it
 * and hands back its value or rethrows its exception in the caller's block.
 */
package co.metalab.asyncawait

class AsyncController {
    fun <V> await(task: () -> V): V {
        var value: Any? = null
        var error: Throwable? = null
        val worker = Thread {
            try {
                value = task()
            } catch (e: Throwable) {
                error = e
            }
        }
        worker.start()
        // Blocks the caller until the task ends; the library suspends without blocking.
        worker.join()
        error?.let { throw it }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }
}

fun Any.async(block: AsyncController.() -> Unit) {
    AsyncController().block()
}
