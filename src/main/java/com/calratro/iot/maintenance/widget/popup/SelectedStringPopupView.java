/*
 * Bottom-gravity dialog that lists strings for a single choice. createContentView builds the list
 * with an adapter that tracks the tapped index. Confirm reads that index, passes its string to the
 * listener and remembers the index, and show restores it the next time the dialog opens. setItems
 * swaps the list contents after the view has been built.
 */
package com.calratro.iot.maintenance.widget.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.widget.dialog.BaseDialog;
import com.calratro.iot.maintenance.widget.popup.adapter.PopupSelectedStringAdapter;

import java.util.List;

public class SelectedStringPopupView extends BaseDialog implements View.OnClickListener {
    private RecyclerView recyclerView;
    private PopupSelectedStringAdapter adapter;
    private TextView sureView;
    private TextView cancelView;
    private StringSelectListener listener;
    private List<String> items;
    /**
     * -1 means nothing is chosen. It changes only on a successful confirm or when setItems shrinks
     * the list below it, and show reapplies it to the adapter.
     */
    private int selectedIndex = -1;
    private String selectedItem;

    public SelectedStringPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        String selectedItem;
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvSure:
                // Without a listener, confirm just dismisses. With one, an empty selection shows a
                // short toast and returns early, so the dialog stays open.
                if (listener != null) {
                    int index = adapter.getSelectedIndex();
                    if(index == -1){
                        Toast.makeText(getContext(), "请选择", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedItem = adapter.getData().get(index);
                    listener.onItemSelected(selectedItem);
                    // Remembering the index lets show reselect this row when the dialog reopens.
                    selectedIndex = index;
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // Reapplies the last confirmed index after super.show(), so taps that were not confirmed
        // are replaced on reopening.
        super.show();
        adapter.setSelectedIndex(selectedIndex);
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    public void setListener(StringSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.custom_selected_popup, null);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PopupSelectedStringAdapter(items, selectedItem);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap marks the row only when its string is not null; confirm later reads this
                // index from the adapter.
                if(SelectedStringPopupView.this.adapter.getData().get(position)!= null){
                    SelectedStringPopupView.this.adapter.setSelectedIndex(position);
                }
            }
        });
        cancelView = contentView.findViewById(R.id.tvCancel);
        cancelView.setOnClickListener(this);
        sureView = contentView.findViewById(R.id.tvSure);
        sureView.setOnClickListener(this);
        return contentView;
    }

    /**
     * Relies on the adapter built in createContentView. selectedIndex is reset only when it lies
     * beyond the new list; otherwise a remembered index then refers to that position in the new list.
     */
    public void setItems(List<String> items) {
        adapter.replaceData(items);
        if (selectedIndex >= adapter.getData().size()) {
            selectedIndex = -1;
        }
    }

    public interface StringSelectListener {
        void onItemSelected(String selectedItem);
    }
}
