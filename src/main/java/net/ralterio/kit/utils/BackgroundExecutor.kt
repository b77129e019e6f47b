package net.ralterio.kit.utils

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

internal object BackgroundExecutor {
    /**
     * The pool holds twice as many threads as there are available processors.
     */
    private var executor: ExecutorService = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2)

    /**
     * Invokes the task lambda
     * @param task Lambda to invoke in background
     * @return the task result
     */
    private fun invokeTask(task: () -> Any?): Any? {
        return task.invoke()
    }

    /**
     * An exception thrown by task is not raised here. It surfaces from Future.get wrapped in an
     * ExecutionException.
     */
    fun <R> submit2(task: () -> R): Future<R> = executor.submit(object : Callable<R> {
        override fun call() = invokeTask(task) as R
    })
}
