/*
 * Shows one row of selectable filter labels, where the type field decides which label model every
 * element of dataBean is cast to and which text field is displayed. setList replaces the contents
 * without notifying, so callers refresh the adapter afterwards. A tap stores the index in pos and
 * rebinds every row, so onBindViewHolder moves the pink highlight before the listener receives the
 * index and label text.
 */
package com.quatetia.seeplusearn.ui.adapter.video

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.data.model.remote.video.AddLabelData
import com.quatetia.seeplusearn.data.model.remote.video.ClassLabelData
import com.quatetia.seeplusearn.data.model.remote.video.LanguageLabelData
import com.quatetia.seeplusearn.data.model.remote.video.PageLabelData
import com.quatetia.seeplusearn.data.model.remote.video.TypeLabelData
import com.quatetia.seeplusearn.data.model.remote.video.YearLabelData

class FilterLabelAdapter(private val context: Context) :
    RecyclerView.Adapter<FilterLabelAdapter.MyHolder>() {
    /**
     * Read at bind time, so rows bound while this is null get no click handler until they are
     * bound again.
     */
    var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Elements must all match the class chosen by type, otherwise the cast in onBindViewHolder
     * throws ClassCastException.
     */
    var dataBean: MutableList<Any> = mutableListOf()
    // 0:page 1:class 2:type 3:address 4:year 5:language
    var type: Int = 0
    /**
     * Index of the highlighted label; it starts at 0, so the first label is highlighted before any
     * tap, and setList does not reset it.
     */
    var pos: Int = 0

    /**
     * A null list just empties the adapter.
     */
    fun setList(datas: List<Any>?) {
        dataBean.clear()
        datas?.let { dataBean.addAll(it) }
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyHolder {
        val itemView =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_ranking_label, viewGroup, false)
        return MyHolder(itemView)
    }


    override fun getItemCount(): Int {
        return dataBean.size
    }


    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // 使用安全调用和空安全运算符
        when (type) {
            // A type outside 0 to 5 matches no branch, leaving a recycled view's old text while
            // the highlight colors below still apply.
            0 -> {
                val bean = dataBean[position] as PageLabelData
                holder.txt?.text = bean.title
                holder.txt?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                // Page labels are bold at 15dp while the other types use 14dp.
                holder.txt?.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
                mOnItemClickListener?.let {
                    // The handler keeps the position from bind time; since every tap rebinds all
                    // rows, those captured indexes are refreshed on each click.
                    holder.itemView.setOnClickListener { view ->
                        pos = position
                        // Colors are decided only in onBindViewHolder, so rebinding every row is
                        // what clears the old highlight and paints the new one.
                        notifyDataSetChanged()
                        mOnItemClickListener?.onItemClick(view, position, bean.title)
                    }
                }
            }
            1 -> {
                val bean = dataBean[position] as ClassLabelData
                holder.txt?.text = bean.classTitle

                holder.txt?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)

                mOnItemClickListener?.let {
                    holder.itemView.setOnClickListener { view ->
                        pos = position
                        notifyDataSetChanged()
                        mOnItemClickListener?.onItemClick(view, position, bean.classTitle)
                    }
                }
            }
            2 -> {
                val bean = dataBean[position] as TypeLabelData
                holder.txt?.text = bean.types
                holder.txt?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                mOnItemClickListener?.let {
                    holder.itemView.setOnClickListener { view ->
                        pos = position
                        notifyDataSetChanged()
                        mOnItemClickListener?.onItemClick(view, position, bean.types)
                    }
                }
            }
            3 -> {
                val bean = dataBean[position] as AddLabelData
                holder.txt?.text = bean.address
                holder.txt?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                mOnItemClickListener?.let {
                    holder.itemView.setOnClickListener { view ->
                        pos = position
                        notifyDataSetChanged()
                        mOnItemClickListener?.onItemClick(view, position, bean.address)
                    }
                }
            }
            4 -> {
                val bean = dataBean[position] as YearLabelData
                holder.txt?.text = bean.year
                holder.txt?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                mOnItemClickListener?.let {
                    holder.itemView.setOnClickListener { view ->
                        pos = position
                        notifyDataSetChanged()
                        mOnItemClickListener?.onItemClick(view, position, bean.year)
                    }
                }
            }
            5 -> {
                val bean = dataBean[position] as LanguageLabelData
                holder.txt?.text = bean.language
                holder.txt?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                mOnItemClickListener?.let {
                    holder.itemView.setOnClickListener { view ->
                        pos = position
                        notifyDataSetChanged()
                        mOnItemClickListener!!.onItemClick(view, position, bean.language)
                    }
                }
            }
        }

        // Example: after tapping index 2, pos is 2, so only the row at position 2 gets the pink
        // rounded background and main text color.
        if (position == pos) {
            holder.txt?.setBackgroundResource(R.drawable.radius_100_pink2_bg2)
            holder.txt?.setTextColor(context.getColor(R.color.main))
        } else {
            // Resource 0 removes a background left on a recycled view that was highlighted before.
            holder.txt?.setBackgroundResource(0)
            // 使用安全调用和空安全运算符
            when (type) {
                // Unselected page labels are plain white; the other label types use white_aphabf.
                0 -> holder.txt?.setTextColor(context.getColor(R.color.white)) // 使用 getColor
                else -> holder.txt?.setTextColor(context.getColor(R.color.white_aphabf)) // 使用 getColor
            }
        }
    }



    /**
     * Looks up txt once per holder; it stays null if the layout lacks that id, and every use goes
     * through a safe call.
     */
    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txt: TextView? = null

        init {
            this.txt = itemView.findViewById(R.id.txt)
        }
    }

    /**
     * The txt argument is the displayed field of the tapped label, chosen by type.
     */
    interface OnItemClickListener {
        /**
         * 条目点击事件
         *
         * @param view 视图
         * @param position 位置
         */
        fun  onItemClick(view: View, position: Int, txt: String?)
    }
}
