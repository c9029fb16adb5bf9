/*
 * Shows the processing timeline of one repair order as a vertical RecyclerView list. initData
 * takes the order and its list of operations from the intent. It turns up to three operations,
 * matched by audit type, plus three timestamps from the order into HistoryVo rows. The rows go to
 * the adapter in one replaceData call. Both inputs are also saved to and restored from the
 * instance state under the same keys.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.repair.adapter.RepairHistoryDetailsAdapter;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.vo.HistoryVo;
import com.calratro.iot.maintenance.vo.OperationVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description: 维修历史
 */
public class RepairHistoryDetailsActivity extends BaseCompatActivity{

    private DeviceRepairVO repairOrder;
    private RecyclerView recyclerView;
    private RepairHistoryDetailsAdapter adapter;
    /**
     * Stays null when the intent has no operations; findOperationByType must run only while this
     * is non-null.
     */
    private List<OperationVo> operations = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_repair_history_details);
        initToolbar(true);
        initData();
    }

    /**
     * This runs after onCreate, so restored values do not rebuild the list; they are kept so the
     * next save writes them out again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_data")) {
            repairOrder = (DeviceRepairVO) savedInstanceState.getSerializable("extra_data");
        }
        if (savedInstanceState.containsKey("extra_datas")) {
            operations = (List<OperationVo>) savedInstanceState.getSerializable("extra_datas");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(repairOrder!=null){
            outState.putSerializable("extra_data", repairOrder);
        }
        if(operations!=null){
            outState.putSerializable("extra_datas", (Serializable) operations);
        }
    }

    @Override
    protected void initToolbar(boolean showBackIcon) {
        super.initToolbar(showBackIcon);
        setTitle("维修历史");
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RepairHistoryDetailsAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        repairOrder = (DeviceRepairVO) getIntent().getSerializableExtra("extra_data");
        operations =  (List<OperationVo>)getIntent().getSerializableExtra("extra_datas");
        List<HistoryVo> historyList = new ArrayList<>();
       // Rows are appended in this order: evaluation (type 4), review (type 3), acceptance (type
       // 2), end of repair, start of repair, report. Each step is skipped when its source is
       // missing.
       if(operations!=null){
           //评价
           OperationVo assessOperation = findOperationByType(4);
           if(assessOperation!=null) {
               HistoryVo hvo = new HistoryVo();
               hvo.setName("评价");
               hvo.setUserName(assessOperation.getOperatorName());
               // getAuditTime() is treated as epoch milliseconds when the Date is built.
               hvo.setTime(new Date(assessOperation.getAuditTime()));
               historyList.add(hvo);
           }
           //审核
           OperationVo auditOperation = findOperationByType(3);
           if(auditOperation!=null) {
               HistoryVo pvo = new HistoryVo();
               pvo.setName("审核");
               pvo.setUserName(auditOperation.getOperatorName());
               pvo.setTime(new Date(auditOperation.getAuditTime()));
               historyList.add(pvo);
           }
           //验收
           OperationVo checkOperation = findOperationByType(2);
           if(checkOperation!=null) {
               HistoryVo cvo = new HistoryVo();
               cvo.setName("验收");
               cvo.setUserName(checkOperation.getOperatorName());
               cvo.setTime(new Date(checkOperation.getAuditTime()));
               historyList.add(cvo);
           }
       }
        //report,start 开始维修，update结束维修
        if (repairOrder!=null){
            HistoryVo rvo = new HistoryVo();
            rvo.setName("报修");
            rvo.setTime(repairOrder.getReportTime());
            rvo.setUserName(repairOrder.getReportUser());
            HistoryVo uvo = new HistoryVo();
            uvo.setName("开始维修");
            uvo.setTime(repairOrder.getRepairTime());
            // Start of repair and end of repair both take their user from getAssignorName().
            uvo.setUserName(repairOrder.getAssignorName());
            HistoryVo svo = new HistoryVo();
            svo.setName("结束维修");
            svo.setTime(repairOrder.getUpdateTime());
            svo.setUserName(repairOrder.getAssignorName());
            // The three order rows are added as end, start, report, the reverse of the order in
            // which they were built.
            historyList.add(svo);
            historyList.add(uvo);
            historyList.add(rvo);
        }

        adapter.replaceData(historyList);
    }
    /**
     * A linear scan that returns the first operation whose audit type matches, or null; when a
     * type appears more than once, only its earliest entry in the list is used.
     */
    private OperationVo findOperationByType(int type){
        for(int i = 0 ; i < operations.size() ;i++){
            OperationVo operation = operations.get(i);
            if(operation.getAuditType()==type){
                return operation;
            }
        }
        return null;

    }

}
