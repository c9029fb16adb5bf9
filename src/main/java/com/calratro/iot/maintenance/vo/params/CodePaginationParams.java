/*
 * Paged query that narrows its results by a code string.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 * 按编码（如摄像头编码）查询的分页参数。
 */
public class CodePaginationParams extends PaginationParams {

    private String code; // 编码

    public CodePaginationParams() {
    }

    /**
     * Passes the page number and page size straight to PaginationParams; code stays null until
     * set.
     */
    public CodePaginationParams(int currentPage, int pageSize) {
        super(currentPage, pageSize);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
