package com.garlato.navitia.sdk.engine.design.component

import android.graphics.Color
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** One line of a list: its text, whether it is a section title, and what a tap / long tap does. */
class Row(
    val text: CharSequence,
    val isHeader: Boolean = false,
    val onClick: (() -> Unit)? = null,
    val onMenuClick: (() -> Unit)? = null
)

/** Lists [Row]s as text lines; the SDK's lists (favourites, suggestions, journeys, roadmap steps) use it. */
class RowAdapter(rows: List<Row> = emptyList()) : RecyclerView.Adapter<RowAdapter.RowHolder>() {

    var rows: List<Row> = rows
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class RowHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowHolder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setTextColor(Color.BLACK)
    })

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val row = rows[position]
        holder.textView.apply {
            text = row.text
            setTypeface(null, if (row.isHeader) Typeface.BOLD else Typeface.NORMAL)
            setOnClickListener(row.onClick?.let { click -> { _ -> click() } })
            setOnLongClickListener(row.onMenuClick?.let { menu -> { _ -> menu(); true } })
            isClickable = row.onClick != null
        }
    }

    override fun getItemCount() = rows.size
}
