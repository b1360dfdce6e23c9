package com.solravan.common.helper

import com.solravan.common.BaseApplication
import java.io.File

/**
 * Copies of files kept in the "files" folder under the app's cache dir.
 */
class FileCache private constructor(private val dir: File) {

  /**
   * Returns the cached copy of file, copying it in first when there is none yet.
   */
  fun cache(file: File): File {
    if (file.parentFile == dir) {
      return file
    }
    dir.mkdirs()
    val cached = File(dir, file.name)
    if (!cached.exists()) {
      file.copyTo(cached)
    }
    return cached
  }

  /**
   * Deletes every cached copy.
   */
  fun clear() {
    dir.listFiles()?.forEach { it.delete() }
  }

  companion object {
    private var instance: FileCache? = null

    @Synchronized
    fun getInstance(): FileCache {
      if (instance == null) {
        instance = FileCache(File(BaseApplication.getInstance()!!.cacheDir, "files"))
      }
      return instance!!
    }
  }
}
