package com.calratro.iot.maintenance.activity.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;

public class LeakSelfChecking extends BaseCompatActivity implements View.OnClickListener{

    private Button selfCheckButton;
    /**
     * 初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because initToolbar looks up the self-check button in it.
        setContentView(R.layout.activity_self_checking);
        initToolbar(true);
        initTitle();
    }

    private void initTitle() {
        setTitle(R.string.title_activity_air_switch_config);
    }

    public static void startForResult(Context packageContext, Class<?> clazz, Bundle bundle, int resultCode) {
        Intent intent = new Intent(packageContext, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // packageContext must be a BaseCompatActivity or this cast throws. resultCode is passed as
        // the request code.
        BaseCompatActivity baseCompatActivity = (BaseCompatActivity)packageContext;
        baseCompatActivity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void initToolbar(boolean hasSaveBtn){
        // The base toolbar is set up first, then the self-check button is bound to this listener.
        super.initToolbar(hasSaveBtn);
        selfCheckButton = (Button) findViewById(R.id.btnSelfChecking);
        selfCheckButton.setOnClickListener(this);
    }

    private void startSelfChecking() {
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSelfChecking) {
            startSelfChecking();
        }
    }
}
