/* Stand-in for the EZVIZ Open SDK (com.videogo, not served by any registry): only the members this app calls. */
package com.videogo.errorlayer;

/**
 * 播放失败消息（what = 103）携带的错误信息。
 */
public class ErrorInfo {
    public int errorCode;
    public String moduleCode;
    public String description;
    public String sulution;
}
