/*
 * Binds a list of File objects to RecyclerView rows in a grid or list layout, and tracks a
 * multi-row selection keyed by adapter position. Callers supply the list through setData, the
 * layout string through setItemViewType, and the click listener; the listener call also creates
 * the date formatter, so it must happen before list-mode rows bind. Each bind picks an image
 * thumbnail or icon, a size or child count, and a highlight read from selectedIds. The selection
 * methods change selectedIds and then notify the affected rows so their backgrounds are redrawn.
 */
package com.devs.fileexplorer.adapter

import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.devs.fileexplorer.R
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

class FileAdapter(private val context: Context) :
    RecyclerView.Adapter<FileAdapter.MyViewHolder>() {
    /**
     * Null until setData is called, and getItemCount reports 0 rows until then.
     */
    private var dataList: List<File>? = null
    private var onItemClickListener: OnItemClickListener? = null
    private var itemType: String? = null
    /**
     * Holds only selected positions mapped to true, because deselecting deletes the key. Its size
     * is therefore the selection count.
     */
    var selectedIds = SparseBooleanArray()

    private var sdf: SimpleDateFormat? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
        // Formatter for the list-mode date prefix, created here rather than at construction.
        sdf = SimpleDateFormat("MMM dd yyyy", Locale.getDefault())
    }

    fun setData(dataList: List<File>) {
        this.dataList = dataList
    }

    fun setItemViewType(itemType: String?) {
        this.itemType = itemType
    }



    /**
     * Any itemType other than the grid string, including null, inflates the list layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(
                if (itemType == context.resources.getString(R.string.grid)) R.layout.item_file_grid
                else R.layout.item_file_list, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val file = dataList?.get(position)
        holder.name.text = file?.name

        var time = ""
        // The date prefix appears only for the exact list string, so a null itemType gives the
        // list layout with no date.
        if (itemType == context.resources.getString(R.string.list)) {
            time = sdf?.format(file?.lastModified()) + "     "
        }

        // list() returns null for a regular file or an unreadable folder. That makes size 0 and
        // sends such folders to the empty-folder icon below.
        val list = file?.list()
        val size = list?.size ?: 0
        // Directories show a child count such as "3 items", and files show a scaled size from
        // getFileSize.
        holder.files.text = time + (file?.let {
            if (it.isDirectory) "$size items" else {
                getFileSize(it)
            }
        })
        // Selected rows get a fixed highlight colour. Other rows get 0, a fully transparent
        // background, which also clears a recycled row's old highlight.
        holder.itemView.setBackgroundColor(if (selectedIds[position]) -0x66cb4a1c else 0)

        // Branch order matters. Image extensions are matched first, case-insensitively, and loaded
        // by Glide with a tenth-size thumbnail. Then other dotted file names get a badge, then
        // folders are handled. Every branch sets the badge visibility, so recycled rows don't keep
        // a stale badge.
        when {
            file?.name?.lowercase()?.endsWith(".png") == true -> {
                holder.format.visibility = View.GONE
                Glide.with(context).load(file.absolutePath).thumbnail(0.1f).into(holder.image)
            }
            file?.name?.lowercase()?.endsWith(".jpg") == true -> {
                holder.format.visibility = View.GONE
                Glide.with(context).load(file.absolutePath).thumbnail(0.1f).into(holder.image)
            }
            file?.name?.lowercase()?.endsWith(".jpeg") == true -> {
                holder.format.visibility = View.GONE
                Glide.with(context).load(file.absolutePath).thumbnail(0.1f).into(holder.image)
            }
            file?.isFile == true && file.name.contains(".") -> {
                holder.format.visibility = View.VISIBLE
                // Takes the text after the last dot, so "archive.tar.gz" shows "GZ". A pdf
                // extension gets the red badge colour.
                val ext = file.name.substring(file.name.lastIndexOf(".") + 1)
                holder.format.text = ext.uppercase()
                holder.image.setImageResource(R.drawable.ic_file)
                holder.format.setBackgroundColor(
                    context.resources.getColor(
                        if (ext.equals("pdf", ignoreCase = true)) R.color.app_red
                        else R.color.colorPrimaryDark2
                    )
                )
            }
            file?.isDirectory == true && size == 0 -> {
                holder.format.visibility = View.GONE
                holder.image.setImageResource(R.drawable.ic_folder_empty)
            }
            file?.isDirectory == true -> {
                holder.format.visibility = View.GONE
                holder.image.setImageResource(R.drawable.ic_folder_fill)
            }
            file != null -> {
                holder.format.visibility = View.GONE
                holder.image.setImageResource(R.drawable.ic_file)
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, pos: Int)
        fun onLongItemClick(view: View?, pos: Int)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.tv_name)
        var files: TextView = itemView.findViewById(R.id.tv_files)
        var format: TextView = itemView.findViewById(R.id.tv_format)
        var image: ImageView = itemView.findViewById(R.id.iv_icon)

        init {
            // adapterPosition is read at click time, so it gives the row's current place in the
            // adapter.
            itemView.setOnClickListener {
                onItemClickListener?.onItemClick(it, adapterPosition)
            }
            itemView.setOnLongClickListener {
                onItemClickListener?.onLongItemClick(it, adapterPosition)
                // Returning true consumes the long press, so a normal click does not also fire.
                true
            }
        }
    }


    /**
     * Toggle the selection status of the item at a given position
     *
     * @param position Position of the item to toggle the selection status for
     */
    fun toggleSelection(position: Int) {
        // A missing key reads as false, so an unselected row becomes selected.
        selectView(position, !selectedIds[position])
    }

    /**
     * Clear the selection status for all items
     */
    fun removeSelection() {
        selectedIds.clear()
        // Rebinds every row so each background is recomputed from the now-empty selectedIds.
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * Sets the checked status of the item at a given position
     *
     * @param position Position of the item to toggle the selection status for
     * @param value    `true` to select the item, `false` to deselect the item
     */
    private fun selectView(position: Int, value: Boolean) {

        if (value) {
            selectedIds.put(position, value)
        } else {
            selectedIds.delete(position)
        }
        // Rebinds only this row, which redraws its highlight.
        notifyItemChanged(position)
    }

    fun selectAllView() {
        // Marks positions 0 to size-1. A null list selects nothing.
        for (i in 0 until (dataList?.size ?: 0)) {
            selectedIds.put(i, true)
        }
        notifyItemRangeChanged(0, itemCount)
    }

    val selectedCount: Int
        /**
         * Gets the number of items that are selected
         *
         * @return Number of items that are selected
         */
        get() = selectedIds.size()

    /**
     * Get the selected item
     *
     * @return Selected item
     */
    val selectedItem: File?
        get() = if (selectedIds.size() > 0) dataList?.get(selectedIds.keyAt(0)) else null

    /**
     * SparseBooleanArray keeps its keys sorted ascending, so keyAt(0) is the lowest selected
     * position. selectedItem uses the same key to return its File.
     */
    val firstSelectedIndex: Int
        get() = selectedIds.keyAt(0)



    /**
     * The thresholds are strict, so exactly 1024 bytes prints "1024 B", while 1536 bytes gives
     * 1536/1024 = 1.5 and prints "1.5 KB". The "#.##" pattern keeps at most two decimals and drops
     * trailing zeros.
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

    companion object {
        private const val TAG = "FileAdapter"
        private const val KiB: Long = 1024
        private const val MiB = KiB *KiB // 1048576L
        private const val GiB = KiB *KiB*KiB // 1073741824L
        private val format = DecimalFormat("#.##")
    }
}
