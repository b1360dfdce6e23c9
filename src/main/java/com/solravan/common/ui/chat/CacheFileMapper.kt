/*
 * Maps each incoming File to the File that FileCache's shared instance returns for it.
 */
package com.solravan.common.ui.chat

import com.solravan.common.helper.FileCache
import java.io.File
import rx.functions.Func1

internal object CacheFileMapper : Func1<File, File> {

    override fun call(file: File): File {
        return FileCache.getInstance().cache(file)
    }
}
