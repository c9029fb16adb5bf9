/* Stand-in for the EZVIZ Open SDK (com.videogo, not served by any registry): only the members this app calls. */
package com.videogo.exception;

/**
 * SDK 调用失败：带错误码。
 */
public class BaseException extends Exception {
    private final int errorCode;

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
