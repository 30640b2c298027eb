/*
 * Shows the account screen: when SLUtils.isLogin() is true it shows the stored user's avatar, name
 * and register time together with the logout, safety center and note entries, otherwise a login
 * prompt with those hidden. onCreateView builds the layout once, picks one of the two states and
 * wires the rows to open other activities. Later changes arrive over EventBus: a login result
 * switches to the logged-in state, a user update reloads the profile fields, and a dot event
 * toggles the red dot. Logout runs through a confirm dialog and a HomeRequest call, then restarts
 * at LoginActivity.
 */
package com.ralveren.sl.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.activitys.AboutActivity;
import com.ralveren.sl.activitys.LoginActivity;
import com.ralveren.sl.activitys.NoteListActivity;
import com.ralveren.sl.activitys.ScoreHistoryActivity;
import com.ralveren.sl.activitys.SecurityCenterActivity;
import com.ralveren.sl.activitys.SettingsActivity;
import com.ralveren.sl.activitys.UpdateUserInfoActivity;
import com.ralveren.sl.events.LoginEvent;
import com.ralveren.sl.events.RefreshMeDotEvent;
import com.ralveren.sl.events.UpdateUserEvent;
import com.ralveren.sl.http.request.HomeRequest;
import com.ralveren.sl.models.bean.UserModel;
import com.ralveren.sl.utils.DateUtil;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.UrlUtil;
import com.ralveren.sl.views.CustomDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseFragment {

    /**
     * Inflated root kept for the fragment's whole life; a non-null value means the views,
     * listeners and EventBus registration already exist.
     */
    private View view;
    private TextView txtLogout;
    private TextView txtName;
    private TextView txtRegisterTime;
    private ImageView imgIcon;
    private TextView txtLoginOrRegister;
    private ImageView imgInfoArrow;
    private LinearLayout loginInfo;
    private LinearLayout lilAbout;
    private LinearLayout lilHistory;
    private ImageView imgNote;
    private LinearLayout lilSettings;
    private ImageView imgDot;
    private LinearLayout lilInfo;
    private LinearLayout lilSafeCenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same view is returned whenever the fragment's view is recreated, so the lookups,
        // listeners and EventBus registration below run once per fragment instance, which is why
        // the unregister call sits in onDestroy rather than onDestroyView.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_me, null);
            txtLogout = view.findViewById(R.id.txtLogout);
            txtName = view.findViewById(R.id.txtName);
            txtRegisterTime = view.findViewById(R.id.txtRegisterTime);
            imgIcon = view.findViewById(R.id.imgIcon);
            txtLoginOrRegister = view.findViewById(R.id.txtLoginOrRegister);
            imgInfoArrow = view.findViewById(R.id.imgInfoArrow);
            loginInfo = view.findViewById(R.id.loginInfo);
            lilAbout = view.findViewById(R.id.lilAbout);
            lilHistory = view.findViewById(R.id.lilHistory);
            imgNote = view.findViewById(R.id.imgNote);
            lilSettings = view.findViewById(R.id.lilSettings);
            imgDot = view.findViewById(R.id.imgDot);
            lilInfo = view.findViewById(R.id.lilInfo);
            lilSafeCenter = view.findViewById(R.id.lilSafeCenter);
            if (SLUtils.isLogin()) {
                setLoginView();
            } else {
                setNoLoginView();
            }
            initListener();
            // Registered only after the views are found and set, since the subscribers below write
            // to them as soon as an event is delivered.
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Each row opens its screen with an explicit Intent from the host activity; the safety center
     * row does nothing while logged out, and the info row sends a logged-out user to LoginActivity
     * instead.
     */
    private void initListener() {
        lilHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ScoreHistoryActivity.class);
                startActivity(intent);
            }
        });
        lilAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
            }
        });
        lilSafeCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SLUtils.isLogin()) {
                    Intent intent = new Intent(getActivity(), SecurityCenterActivity.class);
                    startActivity(intent);
                }
            }
        });
        lilInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SLUtils.isLogin()) {
                    Intent intent = new Intent(getActivity(), UpdateUserInfoActivity.class);
                    startActivity(intent);
                } else {
                    SLUtils.startActivity(getActivity(), LoginActivity.class);
                }
            }
        });
        txtLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out needs confirmation; the negative button's handler is empty, so
                // choosing cancel runs no code of this fragment.
                CustomDialog.with(getActivity())
                        .setMessage(R.string.confirm_logout)
                        .setPositiveButton(
                                R.string.confirm_str,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The progress indicator covers the request and is hidden
                                        // on both outcomes.
                                        showProgress();
                                        HomeRequest.logout(new HomeRequest.LogoutListener() {
                                            @Override
                                            public void onSuccess() {
                                                hideProgress();
                                                // On success every activity is finished first and
                                                // LoginActivity is then started from the application
                                                // context, since the fragment's own activity is
                                                // among those being closed.
                                                ActivityUtils.finishAllActivities();
                                                Intent intent = new Intent(Utils.getApp(), LoginActivity.class);
                                                ActivityUtils.startActivity(intent);
                                            }

                                            @Override
                                            public void onError() {
                                                // A failed logout only removes the progress
                                                // indicator and leaves the screen in its logged-in
                                                // state.
                                                hideProgress();
                                            }
                                        });
                                    }
                                })
                        .setNegativeButton(
                                R.string.cancel_str,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                        .show();
            }
        });
        imgNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NoteListActivity.class);
                startActivity(intent);
            }
        });
        lilSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Logged-in layout: the login prompt is hidden, the profile block, note icon, logout and
     * safety center are shown, and the fields are filled from stored data. The history row is
     * hidden here just as in setNoLoginView.
     */
    private void setLoginView() {
        txtLoginOrRegister.setVisibility(View.GONE);
        imgNote.setVisibility(View.VISIBLE);
        loginInfo.setVisibility(View.VISIBLE);
        imgInfoArrow.setVisibility(View.VISIBLE);
        txtLogout.setVisibility(View.VISIBLE);
        lilSafeCenter.setVisibility(View.VISIBLE);
        lilHistory.setVisibility(View.GONE);
        setUserData();
    }

    /**
     * Reads the UserModel saved through SharedPreferencesUtil; when none is stored the fields keep
     * whatever they showed before.
     */
    private void setUserData() {
        UserModel userModel = SharedPreferencesUtil.getUserModel();
        if (userModel != null) {
            // Loads through the application context, so the request follows the app's lifecycle
            // rather than the fragment's; user_avatar shows until the icon arrives, and the image
            // is cropped to a circle.
            Glide.with(Utils.getApp())
                    .load(UrlUtil.parseUrl(userModel.icon))
                    .placeholder(R.drawable.user_avatar)
                    .circleCrop()
                    .into(imgIcon);
            if (!TextUtils.isEmpty(userModel.username)) {
                txtName.setText(userModel.username);
            } else {
                // Cleared explicitly because the view is reused, so a name shown for an earlier
                // user would otherwise remain.
                txtName.setText("");
            }
            // A created_at of 0 is taken as unknown and leaves the register time text unchanged;
            // any other value is formatted by DateUtil and placed into the register_at string.
            if (userModel.created_at != 0) {
                txtRegisterTime.setText(String.format(getResources().getString(R.string.register_at),
                        DateUtil.getYearMonthDayTime(userModel.created_at)));
            }
        }
    }

    /**
     * Logged-out layout; it also hides the red dot and puts the placeholder avatar back, because
     * an earlier Glide load may have left the previous user's icon in imgIcon.
     */
    private void setNoLoginView() {
        txtLoginOrRegister.setVisibility(View.VISIBLE);
        loginInfo.setVisibility(View.GONE);
        imgInfoArrow.setVisibility(View.GONE);
        imgNote.setVisibility(View.GONE);
        txtLogout.setVisibility(View.GONE);
        imgDot.setVisibility(View.GONE);
        lilSafeCenter.setVisibility(View.GONE);
        lilHistory.setVisibility(View.GONE);
        imgIcon.setImageResource(R.drawable.user_avatar);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Only a result with ret 0 switches to the logged-in layout, but the progress indicator is
        // hidden for every event, including a null one.
        if (event != null && event.ret == 0) {
            setLoginView();
        }
        hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMeDotEvent(RefreshMeDotEvent event) {
        if (event != null) {
            // The dot follows isShow on each event, whichever layout is showing.
            imgDot.setVisibility(event.isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single register call in onCreateView; without it the bus would keep
        // delivering events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserEvent(UpdateUserEvent event) {
        if (event != null && event.ret == 0) {
            // Only the profile fields are reloaded; row visibility is left as it is.
            setUserData();
        }
    }

    /**
     * Required by BaseFragment; this screen loads nothing by page, so the body is empty.
     */
    @Override
    public void fetchData(int page) {

    }
}
