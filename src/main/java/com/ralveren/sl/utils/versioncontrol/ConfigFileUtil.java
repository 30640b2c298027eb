/*
 * Builds the on-disk path of a downloaded config file from a stored ClientConfigModel and checks
 * whether that file exists. If the file or its stored record is missing, it starts a download or a
 * version fetch through HomeRequest. It also compares a version code with the installed app's
 * code.
 */
package com.ralveren.sl.utils.versioncontrol;

import com.ralveren.sl.http.request.HomeRequest;
import com.ralveren.sl.models.bean.ClientConfigModel;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

public class ConfigFileUtil {

    /**
     * 查找所需要的文件是否存在
     */
    public static File checkConfigFileByName(String name) {
        ClientConfigModel configModel = SharedPreferencesUtil.getClientConfig(name);
        if (configModel != null) {
            // The path is filesDir/name/name_version, with dots in the version turned to
            // underscores; for example, name "foo" and version "1.2.3" give
            // filesDir/foo/foo_1_2_3.
            String path = Utils.getApp().getFilesDir().getPath()
                    + File.separator
                    + configModel.name
                    + File.separator
                    + configModel.name
                    + "_"
                    + configModel.version.replace(".", "_");

            File file = new File(path);
            if (file.exists()) {
                return file;
            } else {
                // Only the download is started here, and this call still returns null, so the
                // caller gets the file only on a later call once it exists.
                HomeRequest.downloadConfigFile(configModel);
            }
        } else {
            // No stored record yields a version fetch with no listener, and the method returns
            // null.
            HomeRequest.fetchVersionInfo(null);
        }
        return null;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isConfigFileExist(ClientConfigModel configModel) {
        // Uses the same path rule as checkConfigFileByName; configModel and its version must be
        // non-null.
        String path = Utils.getApp().getFilesDir().getPath()
                + File.separator
                + configModel.name
                + File.separator
                + configModel.name
                + "_"
                + configModel.version.replace(".", "_");
        File file = new File(path);
        return file != null && file.exists();
    }

    /**
     * 是否需要更新
     */
    public static boolean shouldUpdate(int version_code) {
        // True only when the given code is strictly greater than the installed one, so equal codes
        // mean no update.
        return version_code > AppUtils.getAppVersionCode();
    }
}
