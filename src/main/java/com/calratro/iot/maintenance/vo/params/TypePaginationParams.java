/*
 * Adds nothing to PaginationParams; its constructors only forward the page number and page size.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 * 按类型查询的分页参数（分页和机构条件来自父类）。
 */
public class TypePaginationParams extends PaginationParams {

    public TypePaginationParams() {
    }

    public TypePaginationParams(int currentPage, int pageSize) {
        super(currentPage, pageSize);
    }
}
