/*
 * Unbinds the given list binding when its dialog is dismissed, so the binding is torn down along
 * with the dialog.
 */
package com.solravan.common.ui.profile

import android.content.DialogInterface
import com.solravan.common.binding.LinearRecyclerBinding

class LanguageDialogDismissListener(private val binding: LinearRecyclerBinding) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        binding.unbind()
    }
}
