package io.vallelin.xlog

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Static logging front: each call goes to every planted tree.
 */
object XLog {

    private const val TAG = "XLog"

    private val trees = CopyOnWriteArrayList<Tree>()

    abstract class Tree {
        abstract fun log(priority: Int, tag: String, message: String, throwable: Throwable?)
    }

    /**
     * Stores and sends through the initialized XLogger's repository; a throwable logged at
     * saveCaughtMinPriority or above is also kept as a caught exception.
     */
    class DefaultLogTree : Tree() {
        override fun log(priority: Int, tag: String, message: String, throwable: Throwable?) {
            if (!XLogger.isInitialized()) return
            val logger = XLogger.getInstance()
            logger.getLogRepository().log(priority, tag, message, throwable)
            if (throwable != null && priority >= logger.configSettings.saveCaughtMinPriority) {
                logger.getLogRepository().endFailedTransaction(throwable, false, false)
            }
        }
    }

    @JvmStatic
    fun plant(tree: Tree) {
        trees.add(tree)
    }

    @JvmStatic
    fun uproot(tree: Tree) {
        trees.remove(tree)
    }

    @JvmStatic
    fun d(message: String) = log(Log.DEBUG, message, null)

    @JvmStatic
    fun i(message: String) = log(Log.INFO, message, null)

    @JvmStatic
    fun w(message: String, throwable: Throwable) = log(Log.WARN, message, throwable)

    @JvmStatic
    fun e(throwable: Throwable) = log(Log.ERROR, throwable.toString(), throwable)

    private fun log(priority: Int, message: String, throwable: Throwable?) {
        trees.forEach { it.log(priority, TAG, message, throwable) }
    }
}
