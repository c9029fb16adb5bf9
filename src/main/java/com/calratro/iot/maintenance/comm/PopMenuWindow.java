/*
 * Builds a focusable pop-up menu from a RecyclerView of PopMenuVO entries and shows it relative to
 * an anchor view. Each populating constructor stores the items, context and anchor, then runs
 * initPopup. initPopup inflates the list, wires the click handler and creates the CustomPopWindow.
 * A tap marks only that entry selected, refreshes the list, reports the entry to the listener
 * registered with setOnItemClickListener and closes the window. The no-argument constructor builds
 * nothing, so show and dismiss do nothing on such an instance.
 */
package com.calratro.iot.maintenance.comm;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.zhouwei.library.CustomPopWindow;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.PopMenuVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出菜单
 *
 */
public class PopMenuWindow {

    private int popupWidth;
    private int popupHeight;
    private RecyclerView recyclerView;
    private View anchorView;

    private Context context;
    private List<PopMenuVO> menuItems = new ArrayList<>();
    private CustomPopWindow popupWindow;
    OnMenuItemClickListener itemClickListener;

    public PopMenuWindow(){}
    public PopMenuWindow(Context context, List<PopMenuVO> menuItems, View anchorView) {
        // The caller's list is kept by reference, so the selection flags changed on click land on
        // the caller's own PopMenuVO objects.
        this.menuItems = menuItems;
        this.anchorView = anchorView;
        this.context = context;
        initPopup();
    }

    public PopMenuWindow(Context context, String[] menuItems, View anchorView) {
        this.anchorView = anchorView;
        this.context = context;
        for (String name: menuItems){
            this.menuItems.add(new PopMenuVO(name));
        }
        // A pre-selected "全部" entry is prepended, which shifts every name by one: {"A","B"}
        // becomes [全部, A, B], and a tap on "A" reports position 1.
        this.menuItems.add(0, new PopMenuVO("全部",true));
        initPopup();
    }

    private void initPopup(){
        // Inflating with a null parent means any layout parameters on the root of pop_recycler are
        // not applied.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_recycler, null);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        final PopMenuAdapter popAdapter = new PopMenuAdapter(0);
        popAdapter.setNewData(menuItems);
        recyclerView.setAdapter(popAdapter);
        popAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PopMenuVO popMenuItem = (PopMenuVO) adapter.getItem(position);
                // Every other flag is cleared, so only the tapped entry stays selected;
                // notifyDataSetChanged then redraws the colours from the updated flags.
                for (int index=0; index<menuItems.size(); index++ ){
                    if (position == index){
                        menuItems.get(index).setSelect(true);
                    } else {
                        menuItems.get(index).setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();

                // itemClickListener is read at tap time, so a listener set after construction
                // still receives clicks. With no listener set, a tap only changes the selection
                // and closes the window.
                if (itemClickListener != null){
                    itemClickListener.onItemClick(popMenuItem, position);
                }
                if(popupWindow != null) {
                    popupWindow.dissmiss();
                }
            }
        });

        if (popupWindow == null) {
            popupWindow = new CustomPopWindow.PopupWindowBuilder(context).setAnimationStyle(R.style.PopupWindowAnimation).setView(contentView).setFocusable(true).setOutsideTouchable(true).create();
        }
        // Measuring with 0,0 (MeasureSpec UNSPECIFIED) gives the anchor's preferred size even
        // before it has been laid out; show uses that size, stored in popupHeight and popupWidth.
        anchorView.measure(0,0);//提前测量
        popupHeight = anchorView.getMeasuredHeight();
        popupWidth = anchorView.getMeasuredWidth();
    }

    public interface OnMenuItemClickListener{
        void onItemClick(PopMenuVO popMenuItem, int position);
    }

    public void setOnItemClickListener(OnMenuItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public void dismiss() {
        if(popupWindow != null) {
            popupWindow.showAsDropDown(anchorView);
        }
    }
    public void show(){
        if(popupWindow != null) {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // With NO_GRAVITY, x and y are absolute screen coordinates. For example, an anchor at
            // (100, 500) with width 200 and stored sizes of 200 by 40 gives (100+100-100, 500-40)
            // = (100, 460).
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getWidth() / 2 - popupWidth / 2, location[1]-popupHeight);
        }
    }
}
