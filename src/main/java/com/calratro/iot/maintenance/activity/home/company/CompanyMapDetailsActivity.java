/*
 * Intermediate screen whose single button opens CompanyDetailsActivity; onCreate sets the layout
 * before initToolbar finds the button and wires it up.
 */
package com.calratro.iot.maintenance.activity.home.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;

/**
 * @describe 进入单位详情页面的中间页
 */
public class CompanyMapDetailsActivity extends BaseCompatActivity implements View.OnClickListener{
    private Button mapButton;

    @Override
    protected void initToolbar(boolean isShow) {
        super.initToolbar(isShow);
        mapButton = findViewById(R.id.btnMapDetails);
        mapButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only clicks from btnMapDetails start the details screen; any other view routed to this
        // listener is ignored.
        if(v.getId()==R.id.btnMapDetails) {
            Intent intent = new Intent(this, CompanyDetailsActivity.class);
            this.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_company_map_details);
        initToolbar(true);
        loadData();
    }

    private void loadData() {
    }
}
