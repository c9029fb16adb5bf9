/*
 * Pairs a generic list with a size count that only the one-argument constructor derives from the
 * list; setDatas leaves size unchanged.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;
import java.util.List;

public class ExtraListsVo<T> implements Serializable {
    private List<T> datas;

    private int     size;

    public ExtraListsVo() {
    }

    public List<T> getDatas() {
        return datas;
    }

    public int getSize() {
        return size;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * A three-item list gives size 3; null gives 0.
     */
    public ExtraListsVo(List<T> datas) {
        this.size = datas == null ? 0 : datas.size();
        this.datas = datas;
    }
}
