/*
 * Lets a user create a club or edit an existing one through a form with a name, a description, a
 * join mode picked by radio buttons, a draw value and an icon. The intent extra "type" picks
 * create or update. In update mode the "club" parcelable prefills the form and locks the draw
 * field. An icon comes from the camera screen or a gallery picker, each behind a runtime
 * permission check, and is then cropped square into a cache file whose URI is kept in outputUri.
 * On submit that file, if present, is uploaded first and its returned URL goes out with the club
 * request, whose outcome arrives as an EventBus event that hides the progress and closes the
 * screen on success.
 */
package com.ralveren.sl.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.CreateClubEvent;
import com.ralveren.sl.events.UpdateClubEvent;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.http.request.CommonRequest;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.rspmodel.UploadImageRspModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.utils.UrlUtil;
import com.ralveren.sl.views.PopupBaseView;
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
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class CreateClubActivity extends ActivityBase implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = CreateClubActivity.class.getSimpleName();

    private EditText edtClubName;
    private RadioGroup rgRobMode;
    private RadioButton btnNoLimit;
    private RadioButton btnOwnerOnly;
    private EditText edtDes;
    private LinearLayout lilIcon;
    private ImageView imgIcon;
    private TextView btnCreate;
    private TextView txtDrawWater;

    /**
     * Request codes for the permission prompts; EasyPermissions hands them back to
     * onPermissionsGranted to decide what to open.
     */
    private static final int REQ_PERMISSIONS_CAMERA_AND_STORAGE = 10001;
    private static final int REQ_PERMISSIONS_STORAGE = 10002;
    /**
     * Request codes for onActivityResult, each with its own branch there alongside
     * UCrop.REQUEST_CROP.
     */
    private static final int TAKE_IMAGE_FOR_CAPTURE = 1001;
    private static final int TAKE_IMAGE_FORM_GALLERY = 1002;
    private static final int REQ_SET_DRAW = 2002;

    /**
     * Values of the "type" extra; any other value leaves the create title and makes submit send
     * nothing after validation.
     */
    public static final int TYPE_CREATE = 0;
    public static final int TYPE_UPDATE = 1;

    /**
     * Popup with the take-photo and choose-picture buttons, built once in initWidgets and shown
     * when the icon row is tapped.
     */
    private PopupBaseView.Builder builder;
    /**
     * Source image for the crop: a file URI built from the camera's path, or the picker's first
     * URI.
     */
    private Uri originalUri;
    /**
     * Destination of the latest crop, a fresh cache file per crop; submit rebuilds iconFile from
     * it, so it always names the icon picked last.
     */
    private Uri outputUri;
    private String originalPath;
    private File iconFile;
    /**
     * Draw value set through SetDrawActivity; it starts at 0 and is sent only when creating.
     */
    private float draw = 0;
    /**
     * Join mode sent with the request, kept in step with the radio group by its listener and by
     * setDataForUpdate.
     */
    private int accept_mode = ClubModel.ACCEPT_MODE_NO_LIMIT;
    private int type = TYPE_CREATE;

    private ClubModel clubModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_club;
    }

    /**
     * Binds views, builds the icon popup, reads the mode from the intent and registers with
     * EventBus; without that registration the create and update result events never reach this
     * screen.
     */
    @Override
    protected void initWidgets() {
        edtClubName = findViewById(R.id.edtClubName);
        rgRobMode = findViewById(R.id.rgRobMode);
        btnNoLimit = findViewById(R.id.btnNoLimit);
        btnOwnerOnly = findViewById(R.id.btnOwnerOnly);
        edtDes = findViewById(R.id.edtDes);
        lilIcon = findViewById(R.id.lilIcon);
        imgIcon = findViewById(R.id.imgIcon);
        btnCreate = findViewById(R.id.btnCreate);
        txtDrawWater = findViewById(R.id.txtDrawWater);

        Log.e(TAG, "draw = " + draw);
        txtDrawWater.setText(String.valueOf(draw));

        builder = new PopupBaseView.Builder(this);
        builder.setBtn1(getResources().getString(R.string.take_a_pic_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTakePhoto();
            }
        });
        builder.setBtn2(getResources().getString(R.string.choose_a_pic_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAlbum();
            }
        });
        builder.build();

        // A missing extra means create mode.
        type = getIntent().getIntExtra("type", TYPE_CREATE);

        // The create title is set first and replaced when in update mode.
        mTitleBar.getTxtTitle().setText(R.string.create_club);
        if (type == TYPE_UPDATE) {
            mTitleBar.getTxtTitle().setText(R.string.update_club);
            btnCreate.setText(R.string.edit);
            // Update mode needs the "club" parcelable; its club_id and icon are reused on submit.
            clubModel = getIntent().getParcelableExtra("club");
            setDataForUpdate(clubModel);
            txtDrawWater.setText(String.valueOf(clubModel.draw));
            // Disabled so the draw field does not open SetDrawActivity when editing, since updates
            // send no draw value.
            txtDrawWater.setEnabled(false);
        }

        EventBus.getDefault().register(this);
    }

    /**
     * Copies the model into the form: an empty name or description leaves that field as it is, the
     * icon loads as a circle from its parsed URL, and any join mode other than no-limit checks the
     * owner-only button. A null model changes nothing.
     */
    private void setDataForUpdate(ClubModel clubModel) {
        if (clubModel != null) {
            if (!TextUtils.isEmpty(clubModel.name)) {
                edtClubName.setText(clubModel.name);
            }
            Glide.with(this).load(UrlUtil.parseUrl(clubModel.icon)).circleCrop().into(imgIcon);
            if (!TextUtils.isEmpty(clubModel.desc)) {
                edtDes.setText(clubModel.desc);
            }
            accept_mode = clubModel.accept_mode;
            if (accept_mode == ClubModel.ACCEPT_MODE_NO_LIMIT) {
                btnNoLimit.setChecked(true);
            } else {
                btnOwnerOnly.setChecked(true);
            }
        }
    }

    /**
     * Routes clicks of the icon row, back button, submit button and draw field to onClick, and
     * keeps accept_mode matching the checked radio button; an unknown id leaves it unchanged.
     */
    @Override
    protected void initListens() {
        lilIcon.setOnClickListener(this);
        mTitleBar.getBtnLeft().setOnClickListener(this);
        btnCreate.setOnClickListener(this);
        txtDrawWater.setOnClickListener(this);

        rgRobMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.btnNoLimit: {
                        accept_mode = ClubModel.ACCEPT_MODE_NO_LIMIT;
                        break;
                    }
                    case R.id.btnOwnerOnly: {
                        accept_mode = ClubModel.ACCEPT_MODE_ONLY_OWNER;
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void offLineListens() {

    }

    /**
     * No messages are handled; returning false leaves them unhandled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lilIcon: {
                builder.show();
                break;
            }
            case R.id.btnCreate: {
                tryCreateOrUpdateClub();
                break;
            }
            case R.id.txtDrawWater: {
                // The chosen draw value returns in onActivityResult under REQ_SET_DRAW.
                startActivityForResult(new Intent(this, SetDrawActivity.class), REQ_SET_DRAW);
                break;
            }
            case R.id.btnLeft: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Validates the form, then sends at most one request. The name must be at least 3 characters
     * ("ab" is rejected, "abc" passes) and the description non-empty; each failure shows a toast
     * and stops. Create mode demands a cropped icon, while update mode uploads a new icon only
     * when one exists and otherwise keeps clubModel.icon.
     */
    private void tryCreateOrUpdateClub() {
        final String name = edtClubName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(R.string.please_input_club_name);
            return;
        }

        if (name.length() < 3) {
            ToastUtil.showShort(R.string.club_name_format_error);
            return;
        }

        final String des = edtDes.getText().toString();
        if (TextUtils.isEmpty(des)) {
            ToastUtil.showShort(R.string.please_input_club_desc);
            return;
        }

        if (type == TYPE_CREATE) {
            // Rebuilding iconFile from outputUri on each submit picks up the latest crop.
            if (outputUri != null) {
                iconFile = new File(outputUri.getPath());
            }

            // The exists check covers a crop that was started but wrote no file.
            if (iconFile != null && iconFile.exists() && outputUri != null) {
                // The progress is hidden in onError, or by onCreateClubEvent once the server
                // answers, so a successful upload leaves it showing until then.
                showProgress();
                CommonRequest.uploadImage(iconFile, 1, new CommonRequest.UploadImageListener() {
                    @Override
                    public void onSuccess(UploadImageRspModel result) {
                        // The uploaded image's URL becomes the club icon; the answer comes back as
                        // a CreateClubEvent.
                        ClubRequest.createClub(name, des, result.url, draw, accept_mode);
                    }

                    @Override
                    public void onError(int errCode, String message) {
                        hideProgress();
                    }
                });
            } else {
                ToastUtil.showShort(R.string.choose_icon_str);
            }
        } else if (type == TYPE_UPDATE) {
            // Without a model nothing is sent and no toast is shown.
            if (clubModel != null) {

                // A crop that was cancelled wrote no file, so the club keeps its icon as if none
                // was picked.
                iconFile = outputUri != null ? new File(outputUri.getPath()) : null;
                if (iconFile != null && iconFile.exists()) {
                    showProgress();
                    CommonRequest.uploadImage(iconFile, 1, new CommonRequest.UploadImageListener() {
                        @Override
                        public void onSuccess(UploadImageRspModel result) {
                            ClubRequest.updateClub(clubModel.club_id, -1, name, result.url, des, accept_mode);
                        }

                        @Override
                        public void onError(int errCode, String message) {
                            hideProgress();
                        }
                    });
                } else {
                    showProgress();
                    // No new icon, so the current icon URL is sent back unchanged.
                    ClubRequest.updateClub(clubModel.club_id, -1, name, clubModel.icon, des, accept_mode);
                }
            }
        }
    }

    /**
     * Opens the gallery picker at once if both storage permissions are held; otherwise asks for
     * them under REQ_PERMISSIONS_STORAGE, and onPermissionsGranted opens it after approval.
     */
    private void requestAlbum() {
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        boolean granted = EasyPermissions.hasPermissions(this, perms);
        if (!granted) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.req_write_and_read_storage_str),
                    REQ_PERMISSIONS_STORAGE, perms);
        } else {
            choosePicture();
        }
    }

    /**
     * Opens the camera screen at once if camera and storage permissions are held; otherwise asks
     * for all three under REQ_PERMISSIONS_CAMERA_AND_STORAGE.
     */
    private void requestTakePhoto() {
        String[] perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        boolean granted = EasyPermissions.hasPermissions(this, perms);
        if (!granted) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.req_camera_permission_str),
                    REQ_PERMISSIONS_CAMERA_AND_STORAGE, perms);
        } else {
            takePicture();
        }
    }

    /**
     * Gallery picker limited to one JPEG or PNG, with thumbnails drawn by Glide; the pick returns
     * under TAKE_IMAGE_FORM_GALLERY.
     */
    private void choosePicture() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(TAKE_IMAGE_FORM_GALLERY);
    }

    private void takePicture() {
        Intent intentCapture = new Intent(this, CameraActivity.class);
        intentCapture.putExtra("mode", 257);
        startActivityForResult(intentCapture, TAKE_IMAGE_FOR_CAPTURE);
    }

    /**
     * Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * perms lists the permissions granted in this round. For the camera request the camera opens
     * when CAMERA is among them, whatever happened to storage; for the storage request the picker
     * opens only when both read and write are listed, so granting just one opens nothing.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQ_PERMISSIONS_CAMERA_AND_STORAGE || requestCode == REQ_PERMISSIONS_STORAGE) {
            if (requestCode == REQ_PERMISSIONS_CAMERA_AND_STORAGE) {
                for (int i = 0; i < perms.size(); ++i) {
                    if (perms.get(i).equals(Manifest.permission.CAMERA)) {
                        takePicture();
                    }
                }
            }
            if (requestCode == REQ_PERMISSIONS_STORAGE) {
                boolean hasWritePermission = false;
                boolean hasReadPermission = false;
                for (int i = 0; i < perms.size(); ++i) {
                    if (perms.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        hasWritePermission = true;
                    } else if (perms.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        hasReadPermission = true;
                    }
                }
                if (hasWritePermission && hasReadPermission) {
                    choosePicture();
                }
            }
        }
    }

    /**
     * Denials are ignored, so nothing opens.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Works as a chain: a camera or gallery result starts a UCrop session into a new cache file,
     * UCrop's own result then shows the cropped icon, and the draw screen's result sets draw. The
     * blocks are separate ifs, each testing its own codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // CameraActivity answers a successful capture with result code 10001
        if (requestCode == TAKE_IMAGE_FOR_CAPTURE) {
            if (resultCode == CameraActivity.RESULT_CAPTURE && data != null) {
                originalPath = data.getStringExtra("path");
                Log.e(TAG, "originalPath=" + originalPath);
                // The camera returns a plain path, which is turned into a file URI for UCrop.
                originalUri = Uri.parse("file://" + originalPath);
                // A time-stamped name gives each crop its own file, so a later crop never reuses
                // an earlier output.
                outputUri = Uri.fromFile(new File(getCacheDir(), "temp_crop" + System.currentTimeMillis() + ".jpg"));

                Log.e(TAG, "outputUri=" + outputUri);
                // The crop is fixed at 1:1 and scaled down to at most 300x300 pixels, with the
                // bottom controls hidden.
                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);
                options.setAllowedGestures(UCropActivity.SCALE,
                        UCropActivity.ALL, UCropActivity.ALL);
                UCrop.of(originalUri, outputUri)
                        .withAspectRatio(1, 1)
                        .withOptions(options)
                        .withMaxResultSize(300, 300)
                        .start(this);
            }
        }

        if (requestCode == TAKE_IMAGE_FORM_GALLERY && resultCode == Activity.RESULT_OK) {
            Log.d("Matisse", "Uris: " + Matisse.obtainResult(data));
            Log.d("Matisse", "Paths: " + Matisse.obtainPathResult(data));
            Log.e("Matisse", "Use the selected photos with original: " + String.valueOf(Matisse.obtainOriginalState(data)));

            List<Uri> uris = Matisse.obtainResult(data);
            // Only the first pick is used; an empty result starts no crop.
            if (uris != null && uris.size() > 0) {
                originalUri = uris.get(0);
                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);
                options.setAllowedGestures(UCropActivity.SCALE,
                        UCropActivity.ALL, UCropActivity.ALL);

                outputUri = Uri.fromFile(new File(getCacheDir(), "temp_crop" + System.currentTimeMillis() + ".jpg"));
                UCrop.of(originalUri, outputUri)
                        .withAspectRatio(1, 1)
                        .withOptions(options)
                        .withMaxResultSize(300, 300)
                        .start(this);
            }

        }

        // Only the preview is updated here; the file itself is read through outputUri on submit.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP && data != null) {
            Uri resultUri = UCrop.getOutput(data);
            Log.e(TAG, "resultUri=" + resultUri);
            Glide.with(this).load(resultUri).circleCrop().into(imgIcon);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            cropError.printStackTrace();
        }

        if (requestCode == REQ_SET_DRAW && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A missing extra resets draw to 0.
                draw = data.getFloatExtra("draw", 0);
                txtDrawWater.setText(String.valueOf(draw));
                Log.e(TAG, "SET_DRAW draw=" + draw);
            }
        }
    }

    /**
     * Delivered on the main thread after ClubRequest.createClub; ret 0 closes the screen, any
     * other value keeps the form for another try, and the progress is hidden either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateClubEvent(CreateClubEvent event) {
        if (event != null) {
            if (event.ret == 0) {
                finish();
            }
        }
        hideProgress();
    }

    /**
     * Same handling for the result of ClubRequest.updateClub.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateClubEvent(UpdateClubEvent event) {
        if (event != null) {
            if (event.ret == 0) {
                finish();
            }
        }
        hideProgress();
    }

    /**
     * Pairs with the register call in initWidgets so the bus keeps no reference to a finished
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
