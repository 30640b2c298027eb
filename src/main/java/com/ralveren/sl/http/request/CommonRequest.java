/*
 * Uploads one image file to image/upload/ with the stored token and a numeric source. It reports
 * the parsed UploadImageRspModel, or the error code and message, through an optional
 * UploadImageListener, and a failure also shows the upload_image_failed toast.
 */
package com.ralveren.sl.http.request;

import com.ralveren.sl.R;
import com.ralveren.sl.http.base.JsonRequestCallback;
import com.ralveren.sl.http.base.ResultCallback;
import com.ralveren.sl.models.rspmodel.UploadImageRspModel;
import com.ralveren.sl.res.Resource;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.utils.xutils.http.RequestParams;
import com.ralveren.sl.utils.xutils.x;

import java.io.File;

public class CommonRequest {

    public interface UploadImageListener {
        void onSuccess(UploadImageRspModel result);
        void onError(int errCode, String errMsg);
    }

    /**
     * source is sent as its decimal string, e.g. 3 becomes "3", and the File object itself is
     * added as the image parameter rather than its path.
     */
    public static void uploadImage(File file, int source, final UploadImageListener listener) {
        RequestParams params = new RequestParams(Resource.getGateUrl() + "image/upload/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("source", String.valueOf(source));
        params.addBodyParameter("image", file);


        x.http().post(params,
                new JsonRequestCallback<>(
                        "uploadImage",
                        UploadImageRspModel.class,
                        new ResultCallback<UploadImageRspModel>() {

                            @Override
                            public void onSuccess(UploadImageRspModel result) {
                                // A null listener still uploads, and success is then silent.
                                if( listener != null ) {
                                    listener.onSuccess(result);
                                }
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                // The toast is shown before the listener check, so the user sees
                                // it even when no listener was given.
                                ToastUtil.showShort(R.string.upload_image_failed);
                                if( listener != null ) {
                                    listener.onError(errCode ,errMsg );
                                }
                            }
                        } )
        );
    }

}
