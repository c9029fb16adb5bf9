/*
 * Holds the text of a new fault report on top of the shared BaseParams fields, and is the parent
 * of the fuller report object.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 * @Description 新增上报_传输对象
 */
public class ConentParams extends BaseParams {

    /**
     * 故障上报内容
     */
    private String reportContent;

    public ConentParams() {
    }

    public String getReportContent() {
        return reportContent;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    /**
     * Sets only the report text; super() leaves every BaseParams field null.
     */
    public ConentParams(String reportContent){
        super();

        this.reportContent = reportContent;
    }
}
