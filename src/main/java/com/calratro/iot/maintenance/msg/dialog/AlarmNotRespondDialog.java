/*
 * Lists unanswered alarm NotifiesVO items in a dialog with multi-select, which the adapter keeps
 * as position numbers stored as strings. create builds the dialog. setNotifies loads the items and
 * pre-selects the first one whose transitionState is not "1". Tapping a row toggles it, but items
 * in state "1" cannot be picked and the last selected row cannot be cleared. The confirm button
 * passes the selected items to OnConfirmListener. refreshItems can then drop them and select the
 * next eligible item.
 */
package com.calratro.iot.maintenance.msg.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.msg.adapter.AlarmNotRespondAdapter;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.widget.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警未响应提示框
 */
public class AlarmNotRespondDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Holds the dialog that create built most recently; setNotifies returns this field rather than
     * the receiver.
     */
    private static AlarmNotRespondDialog instance;
    private Button confirmButton;
    private ListView listView;
    private TextView headView;
    private AlarmNotRespondAdapter adapter;
    private OnConfirmListener listener;

    public AlarmNotRespondDialog(Context context) {
        super(context);
    }

    public AlarmNotRespondDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 创建提示框
     */
    public static AlarmNotRespondDialog create(Context context, int theme, DialogInterface.OnCancelListener cancelListener) {
        // A theme of 0 falls back to the one-argument constructor and BaseDialog's default theme.
        if (theme != 0) {
            instance = new AlarmNotRespondDialog(context, theme);
        } else {
            instance = new AlarmNotRespondDialog(context);
        }
        // With no cancel listener, the dialog cannot be closed by back or by touching outside;
        // with one, cancel behaviour stays at its defaults.
        if (cancelListener == null) {
            instance.setCanceledOnTouchOutside(false);
            instance.setCancelable(false);
        } else {
            instance.setOnCancelListener(cancelListener);
        }
        return instance;
    }

    /**
     * Needs createContentView to have run, since listView's layout params are read without a null
     * check; data must be non-null whenever the adapter exists.
     */
    public AlarmNotRespondDialog setNotifies(List<NotifiesVO> data, int height) {
        if (adapter != null) {
            List<String> selected = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                NotifiesVO notifiesVO = data.get(i);
                // Only the first eligible item is pre-selected. For example, states "1", null, "0"
                // select position "1".
                if (notifiesVO.getTransitionState()==null || !notifiesVO.getTransitionState().equals("1")) {
                    selected.add(""+i);
                    break;
                }
            }
            adapter.clearAndAppendDataNotNotify(data);
            adapter.setSelectedPositions(selected);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        // More than five items caps the list at half the given height, so 1200 gives 600;
        // otherwise the list wraps its content.
        if (data != null && data.size()>5) {
            layoutParams.height = (int)(height/2f);
        } else {
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        return instance;
    }

    @Override
    protected View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alarm_not_respond, null);
        listView = view.findViewById(R.id.listview);
        headView = view.findViewById(R.id.tvHead);
        listView.setOnItemClickListener(this);
        confirmButton = view.findViewById(R.id.btnOk);
        confirmButton.setOnClickListener(this);
        adapter = new AlarmNotRespondAdapter(context);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    public void setListener(OnConfirmListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            List<NotifiesVO> data = adapter.getDatas();
            List<NotifiesVO> result = new ArrayList<>();
            List<String> selected = adapter.getSelectedPositions();
            // Positions are parsed back to ints and looked up in the adapter's data, so the result
            // follows selection order, not list order.
            for(int i=0; i < selected.size(); i++){
                result.add(data.get(Integer.parseInt(selected.get(i))));
            }
            // An empty selection closes the dialog; otherwise closing is left to the listener.
            if (result.size() != 0) {
                listener.onConfirm(view, result);
            } else {
                dismiss();
            }
        }
    }

    /**
     * Removes the selected rows, re-selects the first eligible remaining item and returns how many
     * remain. For example, four items with "0" and "2" selected keep items 1 and 3.
     */
    public int refreshItems(){
        List<NotifiesVO> newData = new ArrayList<>();
        List<NotifiesVO> data = adapter.getDatas();
        List<String> selected = adapter.getSelectedPositions();

        for(int i=0; i<data.size(); i++){
            if (!selected.contains(""+i)) {
                newData.add(data.get(i));
            }
        }

        adapter.clearAndAppendDataNotNotify(newData);

        List<String> select = new ArrayList<>();
        for(int i=0; i<newData.size(); i++){
            NotifiesVO notifiesVO = newData.get(i);
            if (notifiesVO.getTransitionState()==null || !notifiesVO.getTransitionState().equals("1")) {
                select.add(""+i);
                break;
            }
        }
        adapter.setSelectedPositions(select);
        return newData.size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NotifiesVO notify = adapter.getDatas().get(position);
        // Items in transitionState "1" are shown but can never be selected.
        if (notify.getTransitionState()!=null && notify.getTransitionState().equals("1")) {
            return;
        }
        if (notify != null) {
            List<String> selected = adapter.getSelectedPositions();
            if (selected.contains(""+position)) {
                // Refusing to clear the only selected row keeps at least one item selected once a
                // choice exists.
                if (selected.size() <= 1) {
                    return;
                }
                // remove takes the String as an object, so it removes that position entry, not an
                // index.
                selected.remove(""+position);
                adapter.setSelectedPositions(selected);
            } else {
                selected.add(""+position);
                adapter.setSelectedPositions(selected);
            }
        }
    }

    public interface OnConfirmListener{
        void onConfirm(View view, List<NotifiesVO> notifiesVOList);
    }
}
