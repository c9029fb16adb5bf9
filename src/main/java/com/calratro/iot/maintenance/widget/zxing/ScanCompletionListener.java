package com.calratro.iot.maintenance.widget.zxing;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * ScannerView 识别出一个条码/二维码后的回调。
 */
public interface ScanCompletionListener {
    /**
     * @param rawResult    zxing 的识别结果
     * @param parsedResult 按内容解析后的结果（网址、文本、联系人等）
     * @param barcode      识别时的图像，可能为 null
     */
    void onScanCompleted(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
