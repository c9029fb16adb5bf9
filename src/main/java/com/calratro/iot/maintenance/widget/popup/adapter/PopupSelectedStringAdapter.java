/*
 * Shows a list of strings as full-width, centered text rows and draws the row at selectedIndex in
 * blue bold text. Rows are built in code rather than inflated: each is a single TextView, and its
 * generated id is used both to find it in convert and to register the child click. The selection
 * starts from the item passed to the constructor. After that it changes only when the caller calls
 * setSelectedIndex, which redraws every row.
 */
package com.calratro.iot.maintenance.widget.popup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 字符串单选列表：每行一段居中的文字，选中行变蓝加粗。
 * 点击一行触发 OnItemChildClickListener，由调用方决定是否 setSelectedIndex。
 */
public class PopupSelectedStringAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Generated once per process, so every row's TextView shares this id and convert can look it
     * up through the holder.
     */
    private static final int TEXT_ID = View.generateViewId();
    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#3399FF");

    /** -1 表示没有选中 */
    private int selectedIndex;

    /**
     * @param data         选项，可以为 null
     * @param selectedItem 初始选中的选项，不在 data 中时不选中
     */
    public PopupSelectedStringAdapter(List<String> data, String selectedItem) {
        super(data);
        // List.indexOf gives -1 when selectedItem is absent and the first matching position for
        // duplicates, so with ["A","B","A"] and "A" only the first row starts selected.
        selectedIndex = data == null ? -1 : data.indexOf(selectedItem);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 选中某一行，-1 表示清除选中。
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Refreshes all rows rather than just the two that change, because the previously selected
        // position is not kept anywhere.
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setId(TEXT_ID);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Keeps each row at least 48dp tall, even for an empty string; at density 3 that is 144
        // px.
        textView.setMinHeight((int) (48 * density));
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return createBaseViewHolder(textView);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Selection is decided by position, not by text, so two equal strings are never
        // highlighted together.
        boolean selected = helper.getLayoutPosition() == selectedIndex;
        TextView textView = helper.getView(TEXT_ID);
        textView.getPaint().setFakeBoldText(selected);
        helper.setText(TEXT_ID, item == null ? "" : item)
                .setTextColor(TEXT_ID, selected ? COLOR_SELECTED : COLOR_NORMAL)
                .addOnClickListener(TEXT_ID);
    }
}
