package com.calratro.iot.maintenance.util.mpchat;

import com.github.mikephil.charting.data.Entry;

import d.b.a.a.c.g_2;
import d.b.a.a.i.l;

public class BarValueFormatter implements g_2 {
    // 显示的数值
    @Override
    public String a(float value, Entry entry, int i, l viewPortHandler) {
        // The text comes from entry.b(), not from the value parameter.
        String dataStr = entry.b()+"";
        return dataStr;
    }
}
