/*
 * Spreads the upgrade over three threads: checkForUpgrade starts a worker that fetches version and
 * advice with blocking OkHttp calls and stores any put-off in preferences; dialogs are built,
 * shown and closed only on the main thread through mHandler; and a second worker downloads and
 * installs once the user accepts. mCheckedOnce and mChecking are guarded by the instance lock, and
 * mDialogs is touched only on the main thread. A put-off is kept as a retry day plus an optional
 * held version, which the next check reads and clears before anything else.
 */
package com.prirator.android.app.commonlibs.util.update.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.prirator.android.app.commonlibs.application.BaseApplication;
import com.prirator.android.app.commonlibs.util.ActivityManager;
import com.prirator.android.app.commonlibs.util.json.GsonHelper;
import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.app.commonlibs.util.request.OkHttpClientHelper;
import com.prirator.android.app.commonlibs.util.update.bean.CheckUpdateInfoBean;
import com.prirator.android.app.commonlibs.util.update.bean.UpgradeAction;
import com.prirator.android.app.commonlibs.util.update.bean.UpgradePolicy;
import com.prirator.android.app.commonlibs.util.update.constant.UpdateEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Checks for a newer app version and installs it.
 * <p>
 * A check asks the version url (checkUpgradeUrl) for the newest version name, as plain text. When
 * it is newer than the installed one, the advice url (updateAdviseUrl) answers with JSON
 * {"action": UpgradeAction, "policy": UpgradePolicy}. Both get the query parameters appName,
 * userName and version (the installed version); the advice url also newVersion. The package comes
 * from the download url (downloadUrl) with appName and version (the new one) and is kept as
 * upgrade/&lt;version&gt;.apk in the app's files.
 * <ul>
 * <li>NONE: nothing to do. PRE_DOWNLOAD: the package is fetched in the background for a later
 * upgrade.</li>
 * <li>ADVISE_UPGRADE / MUST_UPGRADE with policy IMMEDIATE: a dialog offers the install; for
 * MUST_UPGRADE it cannot be put off.</li>
 * <li>WAIT_RETRY: the package is fetched, and no check runs again before the next day.
 * WAIT_PACKAGE_RETRY: the same, and the first check on that day offers only this version.</li>
 * </ul>
 * The outcome is posted as an UpdateEvent on EventBus.
 */
public class ApkUpgradeManager {

    private static final String PREF_NAME = "apk_upgrade";
    /**
     * Keys of the put-off: the first day a check may run again, as yyyyMMdd, and the only version
     * that day's check may offer, empty for any.
     */
    private static final String KEY_RETRY_DAY = "retry_day";
    private static final String KEY_RETRY_VERSION = "retry_version";

    /**
     * volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile ApkUpgradeManager sInstance;

    private final L l = new L(ApkUpgradeManager.class);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Dialogs now open, so that hideAllDialog can close them.
     */
    private final List<Dialog> mDialogs = new ArrayList<>();
    private boolean mCheckedOnce;
    private boolean mChecking;

    /**
     * What the advice url answers.
     */
    private static class Advice {
        UpgradeAction action;
        UpgradePolicy policy;
    }

    private ApkUpgradeManager() {
    }

    public static ApkUpgradeManager getInstance() {
        if (sInstance == null) {
            synchronized (ApkUpgradeManager.class) {
                if (sInstance == null) {
                    sInstance = new ApkUpgradeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Checks only on the first call in this process.
     */
    public void checkForUpgradeOnlyOnce(CheckUpdateInfoBean info) {
        synchronized (this) {
            if (mCheckedOnce) {
                return;
            }
            // Set before the check starts, so it stays set even when that check is dropped because
            // another one runs, or when it fails.
            mCheckedOnce = true;
        }
        checkForUpgrade(info);
    }

    /**
     * Checks in the background; a call while a check runs is dropped.
     */
    public void checkForUpgrade(final CheckUpdateInfoBean info) {
        synchronized (this) {
            if (mChecking) {
                return;
            }
            mChecking = true;
        }
        // The check makes blocking network calls, so it runs on its own thread; its outcomes are
        // reported as EventBus posts.
        new Thread(() -> {
            try {
                check(info);
            } catch (Exception e) {
                // Any failure in the check, such as a bad url, an HTTP error, unreadable advice or
                // a failed download, becomes CHECK_UPGRADE_FAIL.
                l.e("checkForUpgrade failed", e);
                EventBus.getDefault().post(UpdateEvent.CHECK_UPGRADE_FAIL);
            } finally {
                // Cleared in finally so that a failed check does not block later ones.
                synchronized (ApkUpgradeManager.this) {
                    mChecking = false;
                }
            }
        }, "apk-upgrade").start();
    }

    /**
     * Closes every dialog this manager shows.
     */
    public void hideAllDialog() {
        // Posted to the main thread, since dialogs may be touched only there and callers may be on
        // any thread.
        mHandler.post(() -> {
            for (Dialog dialog : mDialogs) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // Cleared here as well, which also drops dialogs that were no longer showing.
            mDialogs.clear();
        });
    }

    private void check(CheckUpdateInfoBean info) throws Exception {
        Context context = BaseApplication.getContext();
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String today = day(0);
        String retryDay = sp.getString(KEY_RETRY_DAY, "");
        // Fixed-width yyyyMMdd strings compare like the dates themselves; an empty retry day sorts
        // below any date, so with no hold the check goes on.
        if (today.compareTo(retryDay) < 0) {
            l.i("checkForUpgrade put off until " + retryDay);
            EventBus.getDefault().post(UpdateEvent.UN_NEED_UPGRADE);
            return;
        }
        // The day has come: the hold applies to this check only.
        String heldVersion = sp.getString(KEY_RETRY_VERSION, "");
        // Both keys are cleared before the network calls, so a check that fails later leaves no
        // hold behind.
        sp.edit().remove(KEY_RETRY_DAY).remove(KEY_RETRY_VERSION).apply();

        // The installed versionName is both the version query parameter and the base of the
        // comparison.
        String current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        HttpUrl checkUrl = url(info.getCheckUpgradeUrl(), info, current).build();
        // trim strips spaces and a trailing newline from the plain-text reply, which would
        // otherwise end up in the package file name.
        String latest = get(checkUrl).trim();
        l.i("checkForUpgrade current:" + current + " latest:" + latest);
        // An equal or older latest ends the check here, and so does a non-numeric reply, whose
        // parts all count as 0.
        if (compareVersion(latest, current) <= 0) {
            EventBus.getDefault().post(UpdateEvent.UN_NEED_UPGRADE);
            return;
        }

        HttpUrl adviceUrl = url(info.getUpdateAdviseUrl(), info, current)
                .addQueryParameter("newVersion", latest).build();
        String adviceJson = get(adviceUrl);
        // toType gives null for malformed JSON; an unknown action name leaves action null in Gson;
        // both end as a failed check.
        Advice advice = GsonHelper.toType(adviceJson, Advice.class);
        if (advice == null || advice.action == null) {
            throw new IOException("unreadable advice: " + adviceJson);
        }
        // A missing policy counts as IMMEDIATE, so advice with only an action goes straight to the
        // dialog.
        UpgradePolicy policy = advice.policy == null ? UpgradePolicy.IMMEDIATE : advice.policy;
        l.i("checkForUpgrade action:" + advice.action + " policy:" + policy);

        // The package path depends only on the new version, so a package already fetched under
        // PRE_DOWNLOAD or a WAIT policy is reused by download.
        File apk = new File(new File(context.getFilesDir(), "upgrade"), latest + ".apk");
        if (advice.action == UpgradeAction.NONE) {
            EventBus.getDefault().post(UpdateEvent.UN_NEED_UPGRADE);
            return;
        }
        if (advice.action == UpgradeAction.PRE_DOWNLOAD) {
            download(info, latest, apk, null);
            EventBus.getDefault().post(UpdateEvent.UN_NEED_UPGRADE);
            return;
        }
        // NEED_UPGRADE is posted for ADVISE_UPGRADE and MUST_UPGRADE whatever the policy, before
        // any download or dialog.
        EventBus.getDefault().post(UpdateEvent.NEED_UPGRADE);
        if (policy != UpgradePolicy.IMMEDIATE) {
            // Downloads on this checking thread without progress; if it fails, the hold below is
            // not stored and the failure is reported as CHECK_UPGRADE_FAIL.
            download(info, latest, apk, null);
            // day(1) lets the next check run from tomorrow on; the version is held only for
            // WAIT_PACKAGE_RETRY, otherwise empty.
            sp.edit().putString(KEY_RETRY_DAY, day(1))
                    .putString(KEY_RETRY_VERSION, policy == UpgradePolicy.WAIT_PACKAGE_RETRY ? latest : "")
                    .apply();
            return;
        }
        // heldVersion comes from a WAIT_PACKAGE_RETRY put-off read at the top; when the server now
        // names another version, no dialog is shown for it.
        if (!heldVersion.isEmpty() && !heldVersion.equals(latest)) {
            l.i("checkForUpgrade only " + heldVersion + " may be installed today");
            return;
        }
        boolean must = advice.action == UpgradeAction.MUST_UPGRADE;
        // The dialog is built on the main thread, where the current activity is read as well.
        mHandler.post(() -> showUpgradeDialog(info, latest, apk, must));
    }

    private void showUpgradeDialog(CheckUpdateInfoBean info, String version, File apk, boolean must) {
        // The dialog needs the activity on top of the app's own stack; with none, the offer is
        // dropped until the next check.
        Activity activity = ActivityManager.getInstance().currentActivity();
        if (activity == null || activity.isFinishing()) {
            l.i("showUpgradeDialog no activity to show it on");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + version)
                .setMessage(must ? "当前版本已不能使用，请升级后继续。" : "是否现在升级？")
                .setCancelable(!must)
                .setPositiveButton("立即升级", (dialog, which) -> startUpgrade(activity, info, version, apk));
        if (!must) {
            builder.setNegativeButton("以后再说", null);
        }
        AlertDialog dialog = builder.create();
        // Removing on dismiss keeps mDialogs to what is still open, whether it closed by a button,
        // back or hideAllDialog.
        dialog.setOnDismissListener(d -> mDialogs.remove(d));
        mDialogs.add(dialog);
        dialog.show();
    }

    @SuppressWarnings("deprecation")
    private void startUpgrade(Activity activity, CheckUpdateInfoBean info, String version, File apk) {
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setTitle("正在下载 " + version);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancellable, so the user waits out the download; the worker's finally closes it.
        progress.setCancelable(false);
        mDialogs.add(progress);
        progress.show();
        new Thread(() -> {
            try {
                // Download and install run off the main thread; the progress dialog is changed
                // only through mHandler.
                download(info, version, apk, progress);
                install(apk);
            } catch (Exception e) {
                l.e("upgrade to " + version + " failed", e);
                // Download and install failures are reported with the same event as a failed
                // check.
                EventBus.getDefault().post(UpdateEvent.CHECK_UPGRADE_FAIL);
            } finally {
                // Posted so the dialog closes on the main thread whatever the outcome.
                mHandler.post(() -> {
                    progress.dismiss();
                    mDialogs.remove(progress);
                });
            }
        }, "apk-upgrade-download").start();
    }

    /**
     * Fetches the package unless it is already there; progress, when given, shows the percentage.
     */
    @SuppressWarnings("deprecation")
    private void download(CheckUpdateInfoBean info, String version, File apk, ProgressDialog progress) throws IOException {
        // An existing file is taken as complete, since only a finished download is renamed to this
        // name.
        if (apk.exists()) {
            return;
        }
        File dir = apk.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        HttpUrl downloadUrl = url(info.getDownloadUrl(), info, version).build();
        File part = new File(dir, apk.getName() + ".part");
        // call throws on a non-2xx reply; try-with-resources closes the response on every path.
        try (Response response = call(downloadUrl)) {
            ResponseBody body = response.body();
            long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // An unknown (-1) or zero length shows no percentage. Example: 3000 of 12000
                    // bytes gives 3000*100/12000 = 25, worked out in long before the int cast.
                    if (progress != null && total > 0) {
                        int percent = (int) (done * 100 / total);
                        // percent is a new local for every chunk, so each posted update carries
                        // its own value.
                        mHandler.post(() -> progress.setProgress(percent));
                    }
                }
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        if (!part.renameTo(apk)) {
            throw new IOException("cannot move " + part + " to " + apk);
        }
        l.i("downloaded " + apk + " (" + apk.length() + " bytes)");
    }

    /**
     * Hands the package to the system installer, which asks the user to confirm.
     */
    private void install(File apk) throws IOException {
        Context context = BaseApplication.getContext();
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // A session collects the package bytes; nothing is installed before commit, and an I/O
        // failure abandons the session.
        int sessionId = installer.createSession(params);
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream in = new FileInputStream(apk);
                 OutputStream out = session.openWrite(apk.getName(), 0, apk.length())) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // fsync makes the written bytes reach storage before the session is committed.
                session.fsync(out);
            }
            // The action is specific to this package, and the PendingIntent is bound to this
            // package, so the status broadcast reaches only this app.
            String action = context.getPackageName() + ".APK_UPGRADE_STATUS";
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                    // PENDING_USER_ACTION carries the system's confirm screen, and starting it
                    // from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; the receiver stays
                    // registered for the final status that follows.
                    if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                        Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(confirm);
                        return;
                    }
                    l.i("install status:" + status + " " + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
                    // Any final status, success or failure, ends the wait and unregisters the
                    // receiver.
                    ctx.unregisterReceiver(this);
                }
            };
            IntentFilter filter = new IntentFilter(action);
            // RECEIVER_NOT_EXPORTED exists from API 33 on; it keeps other apps from sending to
            // this receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            // From API 31 a PendingIntent must state its mutability; the installer adds status
            // extras, so it must be mutable.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
            // sessionId as the request code gives each session its own PendingIntent.
            PendingIntent pending = PendingIntent.getBroadcast(context, sessionId,
                    new Intent(action).setPackage(context.getPackageName()), flags);
            session.commit(pending.getIntentSender());
        } catch (IOException e) {
            installer.abandonSession(sessionId);
            throw e;
        }
    }

    private HttpUrl.Builder url(String url, CheckUpdateInfoBean info, String version) throws IOException {
        // HttpUrl.parse returns null for anything that is not a well-formed http or https url.
        HttpUrl base = HttpUrl.parse(url);
        if (base == null) {
            throw new IOException("bad url: " + url);
        }
        return base.newBuilder()
                .addQueryParameter("appName", info.getAppName())
                .addQueryParameter("userName", info.getUserName())
                .addQueryParameter("version", version);
    }

    private Response call(HttpUrl url) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        // execute blocks the calling thread, so call and get are used here only from the worker
        // threads.
        Response response = OkHttpClientHelper.getInstance().getOkHttpClient().newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            // The response is closed before throwing so a failed reply does not hold its
            // connection; on success the caller must close it.
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return response;
    }

    private String get(HttpUrl url) throws IOException {
        try (Response response = call(url)) {
            // string reads the whole body into memory as text, as used for the short version and
            // advice replies.
            return response.body().string();
        }
    }

    /**
     * Compares dotted version names part by part as numbers, e.g. 1.3.10 is newer than 1.3.9; a
     * missing or non-numeric part counts as 0.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Example: 1.3.10 against 1.3.9 compares 1 = 1, 3 = 3, then 10 > 9; 1.2 against 1.2.0 pads
        // the missing part with 0 and returns 0.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Parts are parsed as long, and Long.compare returns only -1, 0 or 1.
            int diff = Long.compare(part(pa, i), part(pb, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        try {
            // trim lets a part like " 2" parse; a part such as "2-beta" is not a number and counts
            // as 0.
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @return the date offset days from today, as yyyyMMdd
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        // Locale.US keeps the digits ASCII whatever the device locale, which the string comparison
        // in check relies on.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }
}
