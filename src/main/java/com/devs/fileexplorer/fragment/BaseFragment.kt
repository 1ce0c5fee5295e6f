/*
 * Gives subclasses a single loading dialog that they can show and hide.
 */
package com.devs.fileexplorer.fragment

import androidx.fragment.app.Fragment
import com.devs.fileexplorer.utils.DialogLoader

open class BaseFragment : Fragment() {
    private var dialogLoader: DialogLoader? = null

    fun showLoader() {
        // The dialog is created once, on the first show.
        if (dialogLoader == null) dialogLoader = DialogLoader(requireActivity())
        dialogLoader?.show()
    }

    fun hideLoader() {
        dialogLoader?.dismiss()
    }
}
