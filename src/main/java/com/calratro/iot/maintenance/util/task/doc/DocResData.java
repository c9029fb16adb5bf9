/*
 * Carries a list of document records on top of ResData's code and message. The list constructor
 * passes an empty string to ResData's single-string constructor, while the code/message
 * constructor builds failure results.
 */
package com.calratro.iot.maintenance.util.task.doc;

import com.calratro.iot.maintenance.vo.DeviceDocsVO;
import com.calratro.iot.maintenance.vo.ResData;

import java.util.List;

public class DocResData extends ResData {
    private static final long serialVersionUID = 1L;
    private List<DeviceDocsVO> docs;

    public DocResData() {
    }

    public List<DeviceDocsVO> getDocs() {
        return docs;
    }

    public void setDocs(List<DeviceDocsVO> docs) {
        this.docs = docs;
    }

    public DocResData(List<DeviceDocsVO> docs) {
        super("");
        this.docs = docs;
    }

    /**
     * Used for failures, so docs stays null and callers must check the code before reading
     * getDocs.
     */
    public DocResData(int code, String message) {
        super(code, message);
    }
}
