package com.dalrolor.mcommon.notification.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.util.ImageSelecter;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.util.PackageHelper;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a file with a progress notification, one download at a time, into the app's download
 * folder. Started with the extras KEY_TITLE, KEY_URL, KEY_SAVE_NAME (file name) and KEY_LOGO
 * (notification icon). When done, the notification opens the file; a downloaded .apk also opens
 * the installer at once.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_SAVE_NAME = "KEY_SAVE_NAME";
    public static final String KEY_LOGO = "KEY_LOGO";
    private static final String CHANNEL_ID = "mc_download";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> running = new HashSet<String>();
    private int nextNotificationId = 0x6d63;
    private int pending;
    private volatile int lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The folder the downloads go to.
     */
    public static File getSaveDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String url = intent == null ? null : intent.getStringExtra(KEY_URL);
        if (url == null || url.length() == 0) {
            lastStartId = startId;
            if (pending == 0) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        synchronized (running) {
            lastStartId = startId;
            if (!running.add(url)) {
                return START_NOT_STICKY;
            }
            pending++;
        }
        String title = intent.getStringExtra(KEY_TITLE);
        String saveName = intent.getStringExtra(KEY_SAVE_NAME);
        if (saveName == null || saveName.length() == 0) {
            saveName = Uri.parse(url).getLastPathSegment();
            if (saveName == null || saveName.length() == 0) {
                saveName = "download";
            }
        }
        int logo = intent.getIntExtra(KEY_LOGO, 0);
        if (logo == 0) {
            logo = PackageHelper.getAppIconId(this);
        }
        if (logo == 0) {
            logo = android.R.drawable.stat_sys_download;
        }
        final Job job = new Job(nextNotificationId++, title == null ? saveName : title, url,
                new File(getSaveDir(this), saveName), logo);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } finally {
                    synchronized (running) {
                        running.remove(job.url);
                        pending--;
                        if (pending == 0) {
                            stopSelf(lastStartId);
                        }
                    }
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }

    private NotificationManager notificationManager() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.mc_download_channel), NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }

    private class Job implements DownloadFile.IDownloadProgress {
        final int id;
        final String title;
        final String url;
        final File file;
        final int logo;

        Job(int id, String title, String url, File file, int logo) {
            this.id = id;
            this.title = title;
            this.url = url;
            this.file = file;
            this.logo = logo;
        }

        void run() {
            notifyProgress(0);
            DownloadFile download = new DownloadFile(new DownloadBean(String.valueOf(id), url, file.getAbsolutePath()));
            download.setProgressOutput(this);
            download.start();
        }

        private NotificationCompat.Builder builder() {
            return new NotificationCompat.Builder(DownloadService.this, CHANNEL_ID)
                    .setSmallIcon(logo)
                    .setContentTitle(title);
        }

        private void notifyProgress(int progress) {
            Notification n = builder()
                    .setContentText(getString(R.string.mc_download_running))
                    .setProgress(100, progress, false)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .build();
            notificationManager().notify(id, n);
        }

        @Override
        public void downloadProgress(int progress) {
            notifyProgress(progress);
        }

        @Override
        public void downloadSuccess() {
            L.d(TAG, "saved " + url + " to " + file);
            Intent open = openIntent(file);
            int immutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
            PendingIntent pi = PendingIntent.getActivity(DownloadService.this, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | immutable);
            notificationManager().notify(id, builder()
                    .setContentText(getString(R.string.mc_download_done))
                    .setContentIntent(pi)
                    .setAutoCancel(true)
                    .build());
            if (APK_TYPE.equals(open.getType())) {
                try {
                    startActivity(open);
                } catch (RuntimeException e) {
                    L.e(TAG, "cannot open installer for " + file, e);
                }
            }
        }

        @Override
        public void downloadFailure() {
            notificationManager().notify(id, builder()
                    .setContentText(getString(R.string.mc_download_failed))
                    .setAutoCancel(true)
                    .build());
        }
    }

    private Intent openIntent(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        String type;
        if (name.endsWith(".apk")) {
            type = APK_TYPE;
        } else {
            String ext = MimeTypeMap.getFileExtensionFromUrl(name);
            type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type == null) {
                type = "*/*";
            }
        }
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(this, getPackageName() + ImageSelecter.FILE_PROVIDER_SUFFIX, file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
