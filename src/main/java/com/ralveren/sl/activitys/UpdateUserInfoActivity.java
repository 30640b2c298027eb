/*
 * Lets the user edit their profile: avatar, nickname (through UpdateNickActivity), gender and
 * city. setData fills the widgets from the UserModel stored in SharedPreferencesUtil. Each edit
 * sends AccountRequest.updateUser with a flag from UpdateUserFlagUtil. The reply arrives later as
 * an UpdateUserEvent on EventBus, which re-runs setData and hides the progress indicator. Avatar
 * changes go from the popup, through a permission check, to the camera or the Matisse gallery,
 * then a square UCrop into the cache directory, an upload, and finally updateUser with the
 * returned URL. EventBus registration happens in initWidgets and is undone in onDestroy.
 */
package com.ralveren.sl.activitys;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.UpdateUserEvent;
import com.ralveren.sl.http.request.AccountRequest;
import com.ralveren.sl.http.request.CommonRequest;
import com.ralveren.sl.models.bean.UserModel;
import com.ralveren.sl.models.rspmodel.UploadImageRspModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.UpdateUserFlagUtil;
import com.ralveren.sl.utils.UrlUtil;
import com.ralveren.sl.views.PopupBaseView;
import com.ralveren.sl.views.lljjcoder.Interface.OnCityItemClickListener;
import com.ralveren.sl.views.lljjcoder.bean.CityBean;
import com.ralveren.sl.views.lljjcoder.bean.DistrictBean;
import com.ralveren.sl.views.lljjcoder.bean.ProvinceBean;
import com.ralveren.sl.views.lljjcoder.citywheel.CityConfig;
import com.ralveren.sl.views.lljjcoder.style.citypickerview.CityPickerView;
import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 更新个人信息
 */
public class UpdateUserInfoActivity extends ActivityBase implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = UpdateUserInfoActivity.class.getSimpleName();

    /**
     * The permission request codes must differ from each other, because onPermissionsGranted
     * chooses between camera and gallery by this value alone.
     */
    private static final int REQ_PERMISSIONS_CAMERA_AND_STORAGE = 10001;   //动态权限申请
    private static final int REQ_PERMISSIONS_STORAGE = 10002;              //动态权限申请

    /**
     * The activity-result codes are matched in onActivityResult together with resultCode to tell
     * the camera, gallery and crop results apart.
     */
    private static final int TAKE_IMAGE_FOR_CAPTURE = 1001;                //拍照
    private static final int TAKE_IMAGE_FORM_GALLERY = 1002;               //相册选择

    private RadioButton btnMale,btnFemale;
    private TextView txtName,txtAddress;
    private ImageView imgIcon;
    private LinearLayout lilName,lilIcon,lilAddress;

    private PopupBaseView.Builder builder;

    private String originalPath;
    private Uri originalUri;
    /**
     * Kept as a field because the crop result handler rebuilds the cropped file from this Uri
     * rather than from the returned Intent.
     */
    private Uri outputUri;
    private File iconFile;

    /**
     * Serves two roles: setData uses it to turn a stored city id into display text, and chooseCity
     * uses it to show the wheel picker. Both need init(this) to have run first in initWidgets.
     */
    CityPickerView mCityPickerView = new CityPickerView();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_user_info;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTxtTitle().setText(R.string.user_info);
        btnMale = findViewById(R.id.btnMale);
        btnFemale = findViewById(R.id.btnFemale);
        txtName = findViewById(R.id.txtName);
        imgIcon = findViewById(R.id.imgIcon);
        lilName = findViewById(R.id.lilName);
        lilAddress = findViewById(R.id.lilAddress);
        txtAddress = findViewById(R.id.txtAddress);
        lilIcon = findViewById(R.id.lilIcon);

        // The popup offers taking a photo or choosing one. Each button first goes through a
        // permission check before opening the camera or the gallery.
        builder = new PopupBaseView.Builder(this);
        builder.setBtn1(getResources().getString(R.string.take_a_pic_str), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestTakePhoto();
            }
        });
        builder.setBtn2(getResources().getString(R.string.choose_a_pic_str), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAlbum();
            }
        });
        builder.build();

        mCityPickerView.init(this);
        // Runs before the gender listeners are attached, so the initial setChecked calls here do
        // not send update requests.
        setData();

        btnMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    showProgress();
                    // Only the newly checked button reports true, so switching gender sends one
                    // request. The fourth argument carries 0 for male and 1 for female, matching
                    // how setData reads gender.
                    AccountRequest.updateUser(UpdateUserFlagUtil.FLAG_UPDATE_SEX,"","",0,0);
                }

            }
        });

        btnFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    showProgress();
                    AccountRequest.updateUser(UpdateUserFlagUtil.FLAG_UPDATE_SEX,"","",1,0);
                }
            }
        });
        // Without this registration, onUpdateUserEvent never runs, and progress shown before an
        // update is never hidden.
        EventBus.getDefault().register(this);
    }

    //加载数据并显示
    private void setData() {
        UserModel userModel = SharedPreferencesUtil.getUserModel();
        // With no stored model, the widgets keep their layout defaults.
        if(userModel != null){
            if(!TextUtils.isEmpty(userModel.username)){
                txtName.setText(userModel.username);
            }
            Glide.with(UpdateUserInfoActivity.this)
                    .load(UrlUtil.parseUrl(userModel.icon))
                    .placeholder(R.drawable.user_avatar_default)
                    .circleCrop()
                    .into(imgIcon);

            // Any gender value other than 1, including 0 or an unset value, is shown as male.
            if(userModel.gender == 1){
                btnFemale.setChecked(true);
            }else{
                btnMale.setChecked(true);
            }

            //city 转换
            txtAddress.setText(mCityPickerView.getCityForId(userModel.city));
        }
    }


    @Override
    protected void initListens() {
        mTitleBar.getBtnLeft().setOnClickListener(this);
        lilName.setOnClickListener(this);
        lilIcon.setOnClickListener(this);
        lilAddress.setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lilIcon:
                builder.show();
                break;
            case R.id.lilName:
                toNextActivity(UpdateNickActivity.class);
                break;
            case R.id.lilAddress:
                chooseCity();
                break;
            case R.id.btnLeft:
                finish();
                break;
            default:
                break;
        }
    }

    //事件总线监听
    //更新个人信息的返回的数据 需要在eventbus总接收
    @Subscribe
    public void onUpdateUserEvent(UpdateUserEvent event){
        // ret 0 is treated as success. setData then re-reads the stored model so the screen shows
        // the updated values. hideProgress runs in every case, including a null event or a
        // failure.
        if(event != null){
            if(event.ret == 0){
                setData();
            }
        }
        hideProgress();
    }

    //相册请求申请
    private void requestAlbum() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        // Both storage permissions must already be held to open the gallery directly. Otherwise
        // the result comes back through onPermissionsGranted with REQ_PERMISSIONS_STORAGE.
        if (EasyPermissions.hasPermissions(this, perms)) {
            choosePicture();
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    getResources().getString(R.string.req_write_and_read_storage_str),
                    REQ_PERMISSIONS_STORAGE,
                    perms);
        }
    }

    //拍照请求申请
    private void requestTakePhoto() {
        String[] perms = {Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,};

        if (EasyPermissions.hasPermissions(this, perms)) {
            takePicture();
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    getResources().getString(R.string.req_camera_permission_str),
                    REQ_PERMISSIONS_CAMERA_AND_STORAGE,
                    perms);
        }
    }

    //选择图片
    private void choosePicture() {
        // Allows a single JPEG or PNG. The picked Uri comes back in onActivityResult under
        // TAKE_IMAGE_FORM_GALLERY.
        Matisse.from(UpdateUserInfoActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(TAKE_IMAGE_FORM_GALLERY);
    }

    //拍照
    private void takePicture() {
        Intent intentCapture = new Intent(UpdateUserInfoActivity.this, CameraActivity.class);
        intentCapture.putExtra("mode", 257);
        // The camera screen returns the image path in the "path" extra, together with
        // CameraActivity.RESULT_CAPTURE instead of RESULT_OK.
        startActivityForResult(intentCapture, TAKE_IMAGE_FOR_CAPTURE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //权限申请
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied on this
        // activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // For the camera request, the photo is taken only if CAMERA is in the granted list. For
        // the storage request, both read and write must appear in this callback's list before the
        // gallery opens.
        if (requestCode == REQ_PERMISSIONS_CAMERA_AND_STORAGE || requestCode == REQ_PERMISSIONS_STORAGE) {
            if (requestCode == REQ_PERMISSIONS_CAMERA_AND_STORAGE) {
                for(int i = 0;i < perms.size();i++){
                    if(perms.get(i).equals(Manifest.permission.CAMERA)){
                        takePicture();
                    }
                }
            }
            if (requestCode == REQ_PERMISSIONS_STORAGE) {
                boolean hasWritePermission = false;
                boolean hasReadPermission = false;
                for(int i = 0;i < perms.size();i++){
                    if(perms.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        hasWritePermission = true;
                    }else if(perms.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                        hasReadPermission = true;
                    }
                }
                if(hasWritePermission && hasReadPermission){
                    UpdateUserInfoActivity.this.choosePicture();
                }
            }
        }
    }

    /**
     * Denial leaves the screen unchanged, and no photo or gallery step starts.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The camera result needs its custom result code and a non-null Intent before cropping
        // starts.
        if (requestCode == TAKE_IMAGE_FOR_CAPTURE && resultCode == CameraActivity.RESULT_CAPTURE && data != null) {
            //拿到路径进行裁剪部分处理
            originalPath = data.getStringExtra("path");

            Log.e(TAG, "originalPath=" + originalPath);
            originalUri = Uri.parse("file://" + originalPath);
            // A millisecond timestamp in the name gives each crop a new file in the app cache
            // directory.
            outputUri = Uri.fromFile(new File(UpdateUserInfoActivity.this.getCacheDir(), "temp_crop" + System.currentTimeMillis() + ".jpg"));
            Log.e(TAG, "outputUri=" + outputUri);

            //设置UCrop
            UCrop.Options options = new UCrop.Options();
            options.setHideBottomControls(true);
            // Only scaling is allowed on the first tab, and all gestures on the other two.
            options.setAllowedGestures(UCropActivity.SCALE,
                    UCropActivity.ALL,
                    UCropActivity.ALL);

            // Forces a square crop of at most 300 by 300 pixels. UCrop returns to this activity
            // with UCrop.REQUEST_CROP.
            UCrop.of(originalUri, outputUri)
                    .withAspectRatio(1f, 1f)            //长宽1:1比例
                    .withOptions(options)
                    .withMaxResultSize(300, 300)      //最大大小
                    .start(UpdateUserInfoActivity.this);
        }
        if (requestCode == TAKE_IMAGE_FORM_GALLERY && resultCode == RESULT_OK) {
            Log.d("Matisse", "Uris: " + Matisse.obtainResult(data));
            Log.d("Matisse", "Paths: " + Matisse.obtainPathResult(data));
            Log.e("Matisse", "Use the selected photos with original: " + String.valueOf(Matisse.obtainOriginalState(data)));

            List<Uri> uris = Matisse.obtainResult(data);
            // Only the first selected Uri is cropped. An empty or null list does nothing.
            if (uris != null && uris.size() > 0) {
                originalUri = uris.get(0);
                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);
                options.setAllowedGestures(UCropActivity.SCALE,
                        UCropActivity.ALL,
                        UCropActivity.ALL);

                outputUri = Uri.fromFile(new File(UpdateUserInfoActivity.this.getCacheDir(), "temp_crop" + System.currentTimeMillis() + ".jpg"));
                UCrop.of(originalUri, outputUri)
                        .withAspectRatio(1f, 1f)
                        .withOptions(options)
                        .withMaxResultSize(300, 300) //最大大小
                        .start(UpdateUserInfoActivity.this);
            }
        }
        // The crop result is read from outputUri, which was set when the crop started. A missing
        // file skips the upload without showing progress.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP && data != null) {
            if (outputUri != null) {
                iconFile = new File(outputUri.getPath());
                if (iconFile.exists()) {
                    showProgress();
                    CommonRequest.uploadImage(iconFile, 0, new CommonRequest.UploadImageListener() {
                        @Override
                        public void onSuccess(UploadImageRspModel result) {
                            // Success does not hide progress here. That happens when the
                            // UpdateUserEvent for this updateUser call arrives.
                            AccountRequest.updateUser(UpdateUserFlagUtil.FLAG_UPDATE_HEAD,"",result.url,0,0);

                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            // An upload failure ends the flow here, because no updateUser call
                            // follows to hide the progress.
                            hideProgress();
                        }
                    });
                }
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            cropError.printStackTrace();
        }
    }

    //城市选择
    private void chooseCity(){
        //从本地获取city
        UserModel userModel = SharedPreferencesUtil.getUserModel();
        // With no stored user, 0 is passed as the default city id.
        int city = userModel != null ? userModel.city : 0;
        Log.e(TAG,"CITY="+city);


        //自定义显示
        CityConfig cityConfig = new CityConfig.Builder()
                .visibleItemsCount(6)
                .defaultCityId(city) //根据上次存储的city 进行显示
                .provinceCyclic(false).cityCyclic(false).districtCyclic(false)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .setShowGAT(true)
                .build();

        mCityPickerView.setConfig(cityConfig);

        //显示选择的城市
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Builds the label from the selected names. For example, province "X" and city "Y"
                // give "X Y", and a null city leaves just "X".
                StringBuilder sb = new StringBuilder();
                if (province != null) {
                    sb.append(province.getName());
                }
                if (city != null) {
                    sb.append(" ");
                    sb.append(city.getName());
                    // The update is sent only when a city was picked, and its id string must parse
                    // as an integer. No progress is shown, but the returned event still calls
                    // hideProgress and setData.
                    AccountRequest.updateUser(UpdateUserFlagUtil.FLAG_UPDATE_ADRESS,"","",0,Integer.parseInt(city.getId()));
                }
                txtAddress.setText(sb.toString());
            }

            @Override
            public void onCancel() {

            }
        });
        mCityPickerView.showCityPicker();

    }
}
