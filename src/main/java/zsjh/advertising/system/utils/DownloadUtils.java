/*
 * Downloads one APK at a time through the system DownloadManager over Wi‑Fi only, polls its status
 * every second on a Timer, and on success opens the package installer for the file. The
 * constructor must run first: it fills the static context and package name that every later step
 * uses, and it registers a receiver for package installs. startDownLoad enqueues the request,
 * marks the one-slot queue in a static map and starts queryProgress. queryProgress then posts
 * results to the Handler, which shows a toast and calls install.
 */
package zsjh.advertising.system.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadUtils {

    public static final int WIFI_CONNECTED = 1;
    public static final int WIFI_CONNECT_FAILED = 2;
    public static final int WIFI_CONNECTING = 3;
    private static long id;
    private static DownloadManager downloadManager;
    private static DownloadManager.Query query;
    private static String downloadPath;
    private static String mTitle;
    /**
     * Holds at most one entry under a fixed key; while that key is present, new downloads are
     * refused.
     */
    private static Map<String, String> mTitleList = new HashMap<>();
    private static Timer timer;
    private static TimerTask timerTask;
    private static int mWifiStatus;
    private final String TAG = "DownloadUtils";
    protected static String packageName;
    private BootReceiver mReceiver;
    private static Context mContext;
    /**
     * queryProgress runs on the Timer thread, so it posts message 1 for success or 2 for failure
     * here. The toast and the install intent then run on the Looper of the thread that created
     * this object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Toast.makeText(mContext, "下载完成", Toast.LENGTH_LONG).show();
                // By now downloadPath holds the local path that queryProgress read from the
                // DownloadManager row.
                install(downloadPath);

            }
            if (msg.what == 2) {
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_LONG).show();
            }

        }

    };

    /**
     * 应用自身包名，用于拼接 FileProvider 授权
     */
    public DownloadUtils(Context context, String pkgName) {
        mContext = context;
        packageName = pkgName;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: data URI, so the filter needs this scheme to
        // match them at all.
        intentFilter.addDataScheme("package");
        mReceiver = new BootReceiver();
        context.registerReceiver(mReceiver, intentFilter);
    }


    /**
     * 开始下载
     */
    public void startDownLoad(String appName, String url) {
        mWifiStatus = isWifiContected(mContext);
        // A present key means a download is already tracked, so nothing is enqueued and only a
        // toast is shown.
        if (mTitleList.get("下载队列") != null) {
            if (mWifiStatus != WIFI_CONNECTED) {
                Toast.makeText(mContext, "请先链接无线网络", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, "队列已有下载应用，请先等待下载完成", Toast.LENGTH_LONG).show();
            }
        } else {
            mTitle = "下载" + appName;
            // A new Timer is needed for each download, because queryProgress cancels the old one
            // and a cancelled Timer cannot schedule again.
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    queryProgress();
                }
            };

            downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appName + ".apk");
            // Built from the same directory and name as the request destination, so appName "Foo"
            // gives .../Download/Foo.apk.
            downloadPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getPath()
                    + File.separator + appName + ".apk";
            // Wi‑Fi only, so without Wi‑Fi the request waits in the system queue; the toast below
            // then says it was queued rather than started.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            request.allowScanningByMediaScanner();
            request.setTitle(mTitle);
            //下载过程中显示通知栏提示。
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setMimeType("application/vnd.android.package-archive");
            id = downloadManager.enqueue(request);
            if (mWifiStatus != WIFI_CONNECTED) {
                Toast.makeText(mContext, appName + "成功加入下载队列", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, "开始" + mTitle, Toast.LENGTH_LONG).show();
            }
            // The slot is taken only after enqueue returns, so an exception from enqueue leaves it
            // free.
            mTitleList.put("下载队列", mTitle);
            // Polling starts at once with delay 0 and repeats every 1000 ms until queryProgress
            // cancels the timer.
            timer.schedule(timerTask, 0, 1000);

        }
    }

    /**
     * 查询下载进度
     */
    private void queryProgress() {
        if (downloadManager != null) {
            query = new DownloadManager.Query();
            // The query is filtered by the id that enqueue returned; a missing row means the
            // download was removed from the system queue.
            Cursor cursor = downloadManager.query(query.setFilterById(id));
            // Stays true only when the cursor has no row, and that case ends polling below.
            boolean isCancel = true;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    isCancel = false;
                    // Pending, running and paused statuses match neither check below, so polling
                    // simply continues.
                    int status = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    cursor.getString(cursor
                            .getColumnIndex(DownloadManager.COLUMN_TITLE));
                    // 执行下载成功动作
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        timer.cancel();
                        // COLUMN_LOCAL_URI is a file URI; getPath keeps only the filesystem path
                        // that install needs.
                        downloadPath = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                        mTitleList.remove("下载队列");
                        if (mDownloadListener != null) {
                            mDownloadListener.onDownloadSuccess();
                        }
                        // The listener runs on the timer thread before the handler shows the
                        // success toast.
                        handler.sendEmptyMessage(1);
                    }
                    // 执行下载失败动作
                    if (status == DownloadManager.STATUS_FAILED) {
                        timer.cancel();
                        mTitleList.remove("下载队列");
                        handler.sendEmptyMessage(2);
                    }
                }

            }
            if (cursor != null) {
                cursor.close();
                // With the row gone, polling stops and the whole map is cleared, so a new download
                // can start.
                if (isCancel) {
                    timer.cancel();
                    mTitleList.clear();
                }
            }
        }
    }

    private OnDownloadListener mDownloadListener;

    public interface OnDownloadListener {
        void onInstallSuccess(String packageName);

        void onDownloadSuccess();
    }

    public void setDownloadListener(OnDownloadListener listener) {
        mDownloadListener = listener;
    }

    /**
     * An inner class so it can reach mDownloadListener; it reports every package the system
     * installs, not just the one downloaded here.
     */
    public class BootReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // For a package: URI, the scheme-specific part is the package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                if (mDownloadListener != null) {
                    mDownloadListener.onInstallSuccess(packageName);
                }
            }
        }
    }

    /**
     * 执行安装 apk 文件
     */
    private void install(String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because mContext may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(mContext, packageName+".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    /**
     * 用于判断 wifi 连接情况
     */
    @SuppressLint("MissingPermission")
    public static int isWifiContected(Context mContext) {
        // Starts as connected, and only the checks below lower it. OBTAINING_IPADDR or CONNECTING
        // gives 3; any other state except CONNECTED, such as DISCONNECTED, gives 2.
        int result = WIFI_CONNECTED;
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取 wifi 网络信息
        NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        //正在获取地址或正在连接视为连接中，其余未连接状态视为失败
        if (NetworkInfo.DetailedState.OBTAINING_IPADDR == wifiNetworkInfo.getDetailedState() || NetworkInfo.DetailedState.CONNECTING == wifiNetworkInfo.getDetailedState()) {
            result = WIFI_CONNECTING;
        } else if (wifiNetworkInfo.getDetailedState() != NetworkInfo.DetailedState.CONNECTED) {
            result = WIFI_CONNECT_FAILED;
        }
        return result;
    }
}
