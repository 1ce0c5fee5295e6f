/*
 * Shows one row per storage root from a fixed list, with a name, an icon, used, free and total
 * sizes, and a usage bar. Each bind asks the Utilities instance fetched at construction for the
 * total and free space of the row's path. It derives used space as their difference and formats
 * all three through sizeInFormat. Clicks go to the optional OnItemClickListener with the row's
 * current adapter position.
 */
package com.devs.fileexplorer.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.devs.fileexplorer.R
import com.devs.fileexplorer.utils.AppConstant
import com.devs.fileexplorer.utils.Utilities
import java.io.File
import java.text.DecimalFormat
import java.util.Locale

class HomeFileAdapter(context: Context, private val dataList: List<File>) :
    RecyclerView.Adapter<HomeFileAdapter.MyViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    private var utilities: Utilities? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    init {
        // Fetched once. If it is null, rows bind with only a name and an icon.
        utilities = Utilities.getInstance(context)
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_list, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val file = dataList[position]
        // Any path containing "emulated" is labelled "Internal Storage", and other roots use their
        // folder name.
        holder.name.text = if (file.path.contains("emulated")) "Internal Storage" else file.name
        holder.image.setImageResource(if (file.isDirectory) R.drawable.ic_sd_card_24dp else R.drawable.ic_file)

        utilities?.apply {
            val total = getMemory(file.absolutePath, AppConstant.TOTAL)
            val free = getMemory(file.absolutePath, AppConstant.FREE)
            // For example, a total of 64 GiB and 16 GiB free give 48 GiB used, shown as "48 GB".
            val used = total - free
            holder.size.text = Html.fromHtml(
                String.format(
                    "Used <b>%s</b>  | Free  <b>%s</b> | Total  <b>%s</>",
                    sizeInFormat(used),
                    sizeInFormat(free),
                    sizeInFormat(total)
                )
            )
            holder.used.text =
                String.format(Locale.US, "Used  %.2f %%", 100 * used / total.toFloat())
            holder.free.text =
                String.format(Locale.US, "Free  %.2f %%", 100 * free / total.toFloat())

            holder.pb.max = 100
            // Long integer division truncates, so 75.9 percent shows as progress 75. The total > 0
            // check avoids dividing by zero.
            if (total > 0)
                holder.pb.progress = (100 * used / total).toInt()
            else
                holder.pb.progress = 0
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Uses the same strict thresholds as sizeInFormat, applied to the file's length in bytes.
     */
    fun getFileSize(file: File): String {
        val dp: Double = file.length().toDouble()
        when {
            dp > GiB -> {
                return "${format.format(dp / GiB)} GB"
            }
            dp > MiB -> {
                return "${format.format(dp / MiB)} MB"
            }
            dp > KiB -> {
                return "${format.format(dp / KiB)} KB"
            }
            else -> {
                return "${format.format(dp)} B"
            }
        }
    }

    /**
     * Picks the largest unit that the value strictly exceeds. Exactly 1024 stays "1024 B", while
     * 1,572,864 gives 1.5 and prints "1.5 MB".
     */
    private fun sizeInFormat(size: Long): String {
        return when {
            size > GiB -> {
                "${format.format(size.toDouble() / GiB)} GB"
            }
            size > MiB -> {
                "${format.format(size.toDouble() / MiB)} MB"
            }
            size > KiB -> {
                "${format.format(size.toDouble() / KiB)} KB"
            }
            else -> {
                "${format.format(size)} B"
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, pos: Int)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView
        var size: TextView
        var used: TextView
        var free: TextView
        var pb: ProgressBar
        var image: ImageView

        init {
            name = itemView.findViewById(R.id.tv_name)
            size = itemView.findViewById(R.id.tv_size)
            used = itemView.findViewById(R.id.tv_used_percent)
            free = itemView.findViewById(R.id.tv_free_percent)
            image = itemView.findViewById(R.id.iv_icon)
            pb = itemView.findViewById(R.id.progress)
            // adapterPosition is read when the click happens, so it matches the row's current
            // place.
            itemView.setOnClickListener {
                onItemClickListener?.onItemClick(it, adapterPosition)
            }
        }
    }

    companion object {
        private const val TAG = "HomeFileAdapter"
        private const val KiB: Long = 1024
        private const val MiB = KiB * KiB // 1048576L
        private const val GiB = KiB * KiB * KiB // 1073741824L
        /**
         * "#.##" shows up to two decimals and drops trailing zeros, so 1.50 prints as "1.5".
         */
        private val format = DecimalFormat("#.##")
    }
}
