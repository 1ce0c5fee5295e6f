/*
 * A single shared helper that reports whether the network is connected and how much storage a path
 * has. getInstance stores the application context that isNetworkAvailable reads, so getInstance
 * must run first. Without it the context is null, the cast throws, and the property returns false.
 */
package com.devs.fileexplorer.utils

import android.content.Context
import android.net.ConnectivityManager
import android.os.StatFs

class Utilities
{
    private var cm: ConnectivityManager? = null
    val isNetworkAvailable: Boolean
        get()
        {
            val isNetwork: Boolean
            try
            {
                cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val ni = cm!!.activeNetworkInfo
                isNetwork = ni != null && ni.isConnected
            }
            catch (e: Exception)
            {
                e.printStackTrace()
                return false
            }
            return isNetwork
        }

    fun getMemory(filePath: String?, memoryType: Int): Long
    {
        return try
        {
            // Total is blockCount × blockSize, and any other memoryType gives availableBlocks ×
            // blockSize; for example, 1000 blocks of 4096 bytes give 4,096,000 bytes.
            val stat = StatFs(filePath)
            if (memoryType == AppConstant.TOTAL)
                stat.blockCount.toLong() * stat.blockSize.toLong()
            else stat.blockSize.toLong() * stat.availableBlocks.toLong()
        }
        catch (ignored: Exception)
        {
            // If StatFs throws, for example on an invalid path, the size is reported as 0 bytes.
            0
        }
    }

    companion object
    {
        private var context: Context? = null
        private var mUtilities: Utilities? = null
        fun getInstance(mContext: Context): Utilities?
        {
            // Each call replaces the stored context with the application context, so no Activity
            // is held.
            context = mContext.applicationContext
            if (mUtilities == null)
            {
                synchronized(Utilities::class.java)
                {
                    mUtilities = Utilities()
                }
            }
            return mUtilities
        }

        // Returns the shared instance without setting a context, so isNetworkAvailable still
        // depends on an earlier getInstance call.
        val instance: Utilities?
            get()
            {
                if (mUtilities == null)
                {
                    synchronized(Utilities::class.java)
                    {
                        mUtilities = Utilities()
                    }
                }
                return mUtilities
            }
    }
}
