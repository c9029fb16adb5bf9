package com.calratro.iot.maintenance.activity.home.plan;

import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;

/**
 * 检测记录
 */
public class TestRecordsActivity extends BaseCompatActivity{
}
