/*
 * Checks the server's version info against the installed app's version code and offers an APK
 * download through dialogs on the top activity. An automatic check handles a forced update
 * (installed code below min_version_code) with an update-only dialog. Otherwise it merges the
 * server's max version with the record in SharedPreferencesUtil to decide whether to remind. A
 * user-triggered check shows a spinner in the shared static pDialog and always offers a newer
 * version. A downloaded APK is installed only when its package name and signer set match the
 * running app.
 */
package com.ralveren.sl.utils.versioncontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ralveren.sl.R;
import com.ralveren.sl.http.request.HomeRequest;
import com.ralveren.sl.models.rspmodel.VersionRspModel;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.views.CustomDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class VersionController {
    private static final String TAG = VersionController.class.getSimpleName();

    /**
     * Shared by showProgress and hideProgress; each showProgress with a top activity overwrites
     * it.
     */
    private static AlertDialog pDialog;

    /**
     * checkByUser true shows a spinner and skips the stored remind state; false is the automatic
     * path that may force an update and persists the remind state.
     */
    public static void checkUpdate(final boolean checkByUser) {
        if (checkByUser) {
            showProgress();
        }
        HomeRequest.fetchVersionInfo(new HomeRequest.FetchVersionInfoListener() {
            @Override
            public void onSuccess(VersionRspModel result) {
                hideProgress();
                // Nothing is shown unless the server's max code is above the installed code.
                if (shouldUpdate(result.max_version_code)) {
                    final VersionModel newVersion = new VersionModel();
                    newVersion.max_version_code = result.max_version_code;
                    newVersion.should_remind = true;
                    newVersion.url = result.url;
                    newVersion.max_version_name = result.max_version;

                    if (!checkByUser) {
                        // Example: installed 5, min 7, max 9 gives the update-only dialog and an
                        // early return, so no remind record is written. If the url or the name is
                        // empty, the normal reminder path runs instead.
                        if (result.min_version_code > AppUtils.getAppVersionCode() && !TextUtils.isEmpty(newVersion.url) && !TextUtils.isEmpty(newVersion.max_version_name)) {
                            Activity activity = ActivityUtils.getTopActivity();

                            if (activity != null) {
                                CustomDialog.with(activity)
                                        .setMessage(String.format(Utils.getApp().getResources().getString(R.string.version_update_tips), String.valueOf(newVersion.max_version_name)))
                                        .setPositiveButton(R.string.update_str,new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                downloadAPK(newVersion.url);
                                            }
                                        })
                                        .show();
                            }
                            return;
                        }

                        // Merges with the stored record. A higher max code is saved with
                        // should_remind true. An equal max code keeps the stored flag, so "no
                        // longer remind" sticks for that version. A lower one saves nothing, and
                        // should_remind stays true. Example: stored 9 with remind false and server
                        // 9 gives no dialog; server 10 reminds again.
                        if (newVersion.max_version_code > 0) {
                            VersionModel localVersion = SharedPreferencesUtil.getVersionInfo();
                            // A stored code of zero or less is treated as having no record.
                            if (localVersion.max_version_code > 0) {
                                if (newVersion.max_version_code > localVersion.max_version_code) {
                                    SharedPreferencesUtil.saveUpgrade(newVersion);
                                } else if (newVersion.max_version_code == localVersion.max_version_code) {
                                    newVersion.should_remind = localVersion.should_remind;
                                    SharedPreferencesUtil.saveUpgrade(newVersion);
                                }
                            } else {
                                SharedPreferencesUtil.saveUpgrade(newVersion);
                            }
                        }
                    }

                    // User-triggered checks never change should_remind, so they always reach the
                    // dialog here.
                    if (newVersion.should_remind) {
                        showUpgradeDialog(checkByUser, newVersion);
                    }
                }
            }

            @Override
            public void onError(int errCode, String message) {
                // Errors only close the spinner; no message is shown.
                hideProgress();
            }
        });
    }


    /**
     * The positive button downloads the APK. The negative button reads "cancel" for user checks
     * and "no longer remind" for automatic ones.
     */
    private static void showUpgradeDialog(final boolean checkByUser, final VersionModel mVersionModel) {
        Activity activity = ActivityUtils.getTopActivity();

        if (activity != null) {
            CustomDialog dialog = CustomDialog.with(activity)
                    .setMessage(String.format(Utils.getApp().getResources().getString(R.string.version_update_tips), String.valueOf(mVersionModel.max_version_name)))
                    .setPositiveButton(R.string.confirm_str,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadAPK(mVersionModel.url);
                        }
                    });

            dialog.setNegativeButton(checkByUser ? R.string.cancel_str : R.string.no_longer_remind, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the automatic path persists the refusal; a user check's cancel just
                    // closes the dialog.
                    if (!checkByUser) {
                        mVersionModel.should_remind = false;
                        /** 下次启动app时, 不再提醒更新按钮*/
                        SharedPreferencesUtil.saveUpgrade(mVersionModel);
                    }
                }
            });
            dialog.show();
        }
    }

    private static void downloadAPK(String url) {
        final Activity activity = ActivityUtils.getTopActivity();

        // With no top activity nothing is downloaded; the captured activity later hosts the
        // progress dialog.
        if (activity != null) {
            final ProgressDialogUtils progressDialogUtils = new ProgressDialogUtils();

            HomeRequest.downloadAPK(url, new HomeRequest.DownloadAPKListener() {
                @Override
                public void onStarted() {
                    progressDialogUtils.showProgress(activity, Utils.getApp().getResources().getString(R.string.downloading_please_wait));
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // The 1.0 factor makes the division floating point: 512 of 1024 gives 50,
                    // where integer division would stay 0 until the end. With total 0, the value
                    // becomes NaN (giving 0) or Infinity (giving Integer.MAX_VALUE), which
                    // updateProgress ignores.
                    int progress = (int) ((current) * 1.0 / total * 100);
                    progressDialogUtils.updateProgress(progress);
                }

                @Override
                public void onSuccess(File result) {
                    Log.e(TAG, "downloadAPK,onSuccess,file path=" + result.getAbsolutePath());
                    progressDialogUtils.hideProgress();
                    // On a package or signer mismatch the file is only logged, not installed.
                    if (isSignedAsInstalledApp(result)) {
                        AppUtils.installApp(result);
                    } else {
                        Log.e(TAG, "downloadAPK,package or signature does not match installed app");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    progressDialogUtils.hideProgress();
                }
            });
        }
    }

    /**
     * Applies the same strict-greater rule as ConfigFileUtil.shouldUpdate.
     */
    private static boolean shouldUpdate(int version_code) {
        return version_code > AppUtils.getAppVersionCode();
    }

    /**
     * Returns false for a missing file, an unparsable archive, a different package name, a missing
     * or empty archive signer list, a missing installed signer list, or any exception.
     */
    private static boolean isSignedAsInstalledApp(File apk) {
        if (apk == null || !apk.exists()) {
            return false;
        }
        try {
            PackageManager pm = Utils.getApp().getPackageManager();
            String packageName = Utils.getApp().getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (archive == null || installed == null || !packageName.equals(archive.packageName)) {
                return false;
            }
            Signature[] archiveSigs = archive.signatures;
            Signature[] installedSigs = installed.signatures;
            if (archiveSigs == null || installedSigs == null || archiveSigs.length == 0) {
                return false;
            }
            // Compares signers as sets, ignoring order and duplicates: {A,B} against {B,A} is
            // true, while {A} against {A,B} is false.
            return new HashSet<>(Arrays.asList(archiveSigs)).equals(new HashSet<>(Arrays.asList(installedSigs)));
        } catch (Exception e) {
            return false;
        }
    }

    private static void hideProgress() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    private static void showProgress() {

        // With no top activity no spinner appears, but the version request still runs.
        Activity activity = ActivityUtils.getTopActivity();

        if (activity != null) {
            pDialog = new AlertDialog.Builder(activity, R.style.AlertDialog).create();
            pDialog.setTitle("");
            pDialog.setMessage("");
            pDialog.setCanceledOnTouchOutside(false);
            LayoutInflater factory = LayoutInflater.from(activity);
            final View fragView = factory.inflate(R.layout.progress_dialog, null);
            pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // As in ProgressDialogUtils, the content view is set after show() so it replaces the
            // layout installed when shown.
            pDialog.show();
            pDialog.setContentView(fragView);
        }
    }
}
