/*
 * Shows a dialog with no title and a transparent background, using the dialog_loader layout; if
 * setup throws, the error is printed and the dialog stays plain.
 */
package com.devs.fileexplorer.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window

import com.devs.fileexplorer.R

class DialogLoader(context: Context) : Dialog(context)
{
    init
    {
        try
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_loader)
            setCancelable(true)
            // The back key can dismiss the dialog, but touches outside its content cannot.
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
    }
}
