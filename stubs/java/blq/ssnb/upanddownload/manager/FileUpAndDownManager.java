/* Stand-in for blq.ssnb.upanddownload (not served by any registry): only the members this app calls; downloads for real with okhttp3. */
package blq.ssnb.upanddownload.manager;

/**
 * 全局的上传下载管理（单例）。
 */
public class FileUpAndDownManager {
    private static volatile FileUpAndDownManager sInstance;
    private final DownloadManager mDownloadManager = new DownloadManager();

    private FileUpAndDownManager() {
    }

    public static FileUpAndDownManager singleton() {
        if (sInstance == null) {
            synchronized (FileUpAndDownManager.class) {
                if (sInstance == null) {
                    sInstance = new FileUpAndDownManager();
                }
            }
        }
        return sInstance;
    }

    public DownloadManager getDownloadManager() {
        return mDownloadManager;
    }
}
