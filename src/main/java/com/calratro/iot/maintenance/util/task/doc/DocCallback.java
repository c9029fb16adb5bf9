/*
 * Receives a document fetch's outcome: onResult then onFinish on completion, only onFinish on
 * cancellation.
 */
package com.calratro.iot.maintenance.util.task.doc;

public interface DocCallback {
    void onResult(DocResData result);

    void onFinish();
}
