/* Stand-in for blq.ssnb.upanddownload (not served by any registry): only the members this app calls; downloads for real with okhttp3. */
package blq.ssnb.upanddownload.listener;

/**
 * 下载任务的状态回调（主线程），tag 为任务的 taskTag。
 */
public abstract class DownloadListener {

    public abstract void onWaiting(String tag);

    public abstract void onStart(String tag);

    /** progress 为 0..100 */
    public abstract void onProgress(String tag, int progress);

    public abstract void onPause(String tag);

    public abstract void onCancel(String tag);

    public abstract void onFail(String tag, String msg);

    public abstract void onFinish(String tag);
}
