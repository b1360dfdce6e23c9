/*
 * Checks runtime permissions for a given activity or for the application. requestPermissions asks
 * for storage and audio access in one dialog when any of them is missing, while hasPermissions
 * only reports whether a given set is already granted.
 */
package com.solravan.common.helper

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.PermissionChecker
import com.solravan.common.BaseApplication

object PermissionHelper {

  // Requires the permissions if could be and returns true if have
  fun requestPermissions(activity: Activity): Boolean {
    val hasWriteExtPerm = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val hasReadExtPerm = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
    val hasRecordPerm = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
    if (hasWriteExtPerm == PackageManager.PERMISSION_DENIED || hasRecordPerm == PackageManager.PERMISSION_DENIED || hasReadExtPerm == PackageManager.PERMISSION_DENIED) {
      // All three are requested even if only one is missing. The answer arrives later in the
      // activity's onRequestPermissionsResult with request code 0, so false here means the request
      // is pending, not refused.
      ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO), 0)
      return false
    }
    return true
  }

  /**
   * Returns true if all given permissions are granted.
   * Below Marshmallow this is always true.
   */
  fun hasPermissions(vararg permissions: String): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // An empty list skips the loop and yields true.
      for (permission in permissions) {
        val result = PermissionChecker.checkSelfPermission(BaseApplication.getInstance()!!, permission)
        // PermissionChecker also reports app-op denials, and those count as not granted here.
        if (result != PermissionChecker.PERMISSION_GRANTED) {
          return false
        }
      }
    }
    return true
  }
}
