/*
 * Collects a feedback submission: advice text, app code, department, feedback type, state, user
 * and attached file references. File names become resource addresses through addFilePath, which
 * grows filePath as one comma-separated string; setFilePath replaces that whole string at once.
 */
package com.calratro.iot.maintenance.vo.params;

import java.io.File;
import java.util.Locale;

public class SuggestFeedbackParams extends BaseParams {
    private String advise;
    private String appCode;
    private String depId;
    private String feedbackType;
    private String file;
    private String filePath;
    private String state;
    private String userId;

    public SuggestFeedbackParams(){}

    /**
     * A null name is ignored and leaves filePath as it was. Each call appends, so adding "a.jpg"
     * then "b.jpg" gives the fixed base with app/ownerDepApp/a.jpg, a comma, then the same base
     * with app/ownerDepApp/b.jpg. Repeated names are not filtered, and after setFilePath(null) the
     * next call starts a new list.
     */
    public void addFilePath(String fileName){
        if(fileName == null){
            return;
        }
        // The joint between the base and the relative path is File.separator, which is a forward
        // slash on Android.
        String filePath = "http://resources.example" + File.separator
                + String.format(Locale.CHINA,"app/ownerDepApp/%s",fileName);
        if(this.filePath == null){
            this.filePath = filePath;
        }else {
            this.filePath = this.filePath + "," + filePath;
        }
    }

    public String getAdvise(){
        return advise;
    }

    public String getAppCode() {
        return appCode;
    }

    @Override
    public String getDepId() {
        return depId;
    }

    public String getFeedbackType(){
        return feedbackType;
    }

    public String getFile() {
        return file;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    public void setAdvise(String advise){
        this.advise = advise;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    @Override
    public void setDepId(String depId) {
        this.depId = depId;
    }

    public void setFeedbackType(String feedbackType){
        this.feedbackType = feedbackType;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
