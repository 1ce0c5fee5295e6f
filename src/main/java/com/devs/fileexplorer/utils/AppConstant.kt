/*
 * Shared constants; TOTAL and FREE select which figure Utilities.getMemory returns.
 */
package com.devs.fileexplorer.utils

interface AppConstant
{
    companion object
    {
        const val LOGGER_ENABLE = false
        const val TOTAL = 1
        const val FREE = 2
    }
}
