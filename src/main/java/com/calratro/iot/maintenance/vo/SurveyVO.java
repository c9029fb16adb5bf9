package com.calratro.iot.maintenance.vo;

/**
 * 巡检报告
 */
public class SurveyVO extends BaseEntity{
}
