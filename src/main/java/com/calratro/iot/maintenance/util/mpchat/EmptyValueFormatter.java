package com.calratro.iot.maintenance.util.mpchat;

import com.github.mikephil.charting.data.Entry;

import d.b.a.a.c.g_2;
import d.b.a.a.i.l;

/**
 * Returns an empty string for every point, so no value text is produced.
 */
public class EmptyValueFormatter implements g_2 {
    @Override
    public String a(float value, Entry entry, int i, l viewPortHandler) {
        return "";
    }
}
