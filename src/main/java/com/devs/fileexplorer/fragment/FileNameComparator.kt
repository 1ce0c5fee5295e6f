/*
 * Orders files by name alphabetically, ignoring letter case by lowercasing both names under the
 * root locale.
 */
package com.devs.fileexplorer.fragment

import java.io.File
import java.util.Locale

import kotlin.comparisons.compareValues

class FileNameComparator : Comparator<File>
{
    override fun compare(first: File, second: File): Int
    {
        return compareValues(first.name.lowercase(Locale.ROOT), second.name.lowercase(Locale.ROOT))
    }
}
