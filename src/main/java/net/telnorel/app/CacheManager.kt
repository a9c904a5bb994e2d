/*
 * Sizes and empties the internal and external cache directories; a null Context gives an empty
 * string or does nothing.
 */
package net.telnorel.app

import android.content.Context
import android.text.format.Formatter

object CacheManager {

    fun getCacheSize(context: Context?): String {
        if (context == null) return ""
        val size = listOfNotNull(context.cacheDir, context.externalCacheDir)
            .sumOf { dir -> dir.walkBottomUp().filter { it.isFile }.sumOf { it.length() } }
        return Formatter.formatShortFileSize(context, size)
    }

    fun clearCache(context: Context?) {
        if (context == null) return
        // Only each directory's contents are deleted and the directory itself stays; a null
        // listFiles result skips that directory.
        listOfNotNull(context.cacheDir, context.externalCacheDir).forEach { dir ->
            dir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }
}
