package com.devs.fileexplorer.fragment

import java.io.File
import java.util.Locale

import kotlin.comparisons.compareValues

class HomeFragGetMyFilesInlinedSortByClosure<T> : Comparator<File>
{
    override fun compare(o: File, o1: File): Int
    {
        return compareValues(o.name.lowercase(Locale.ROOT), o1.name.lowercase(Locale.ROOT))
    }
}
