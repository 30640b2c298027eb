/*
 * Shows a centred dialog for raising or lowering a club member's score. The amount is typed on an
 * on-screen keypad, whose digit buttons append to the `updateCoin` string, while `C` and delete
 * reset or trim it. The intent supplies the member, the club id and the up/down type. The member's
 * current coin is refreshed from the server into `myCoin`. On submit, `getCoin` signs the typed
 * amount by type, the new balance is checked against zero and `SLConstant.MAX_COIN_LIMIT`, and
 * `ClubRequest.setCredit` is sent. The result arrives as a `SetCreditEvent`, which hides the
 * progress indicator and closes the dialog when the change succeeded for this member.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.SetCreditEvent;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.models.bean.ClubMemberModel;
import com.ralveren.sl.models.rspmodel.ClubMemberRspModel;
import com.ralveren.sl.res.SLConstant;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.utils.UrlUtil;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 改分弹窗
 */
public class UpdateCoinActivity extends ActivityBase {

    /** 改分 **/
    public static final int TYPE_UP = 1;
    /** 扣分**/
    public static final int TYPE_DOWN = 2;
    /**
     * Caps the typed amount at six digits, so the largest entry is 999999 and always fits an `int`
     * when parsed.
     */
    private static final int COIN_MAX_LENGTH = 6;
    private ImageView imgIcon, imgD;
    private TextView txtName, txtCoin, txtUpdateCoin,txtProfit,txtUpOrDown;
    /**
     * The member's balance used for the range check on submit; set from the intent model, then
     * overwritten by the refreshed server copy.
     */
    private int myCoin;
    private int type = TYPE_UP;
    private ClubMemberModel clubMemberModel;
    private int club_id;
    private TextView txt0, txt1, txt2, txt3, txt4, txt5, txt6, txt7, txt8, txt9, txtC;

    /**
     * Digit string shown in `txtUpdateCoin`; it is never empty, and `"0"` stands for no input.
     */
    private String updateCoin = "0";

    @Override
    protected int getLayoutId() {
        isAddTitleBar = false;
        return R.layout.activity_update_coin;
    }

    @Override
    protected void initWidgets() {
        imgIcon = findViewById(R.id.imgIcon);
        txtName = findViewById(R.id.txtName);
        txtCoin = findViewById(R.id.txtCoin);
        txtProfit = findViewById(R.id.txtProfit);
        txtUpdateCoin = findViewById(R.id.txtUpdateCoin);
        txtUpOrDown = findViewById(R.id.txtUpOrDown);
        txtUpdateCoin.setText(updateCoin);
        initKb();
        clubMemberModel = getIntent().getParcelableExtra("member");
        club_id = getIntent().getIntExtra("club_id", 0);
        // The type defaults to raising; any value other than the two constants leaves the button
        // style unchanged and makes `getCoin` return 0, so submitting only shows the input prompt.
        type = getIntent().getIntExtra("type", TYPE_UP);
        setUpOrDownStyle(type);
        // The refresh only runs with a member and a positive club id; if it fails, the values from
        // the intent stay on screen.
        if(clubMemberModel != null && club_id > 0){
            setMemberInfo(clubMemberModel);
            ClubRequest.fetchClubMember(club_id,clubMemberModel.uid,new ClubRequest.FetchClubMemberListener(){

                @Override
                public void onSuccess(ClubMemberRspModel result) {
                    if(result != null && result.data != null){
                        clubMemberModel = result.data;
                        setMemberInfo(clubMemberModel);
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
        getWindow().setLayout(ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30f), WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        EventBus.getDefault().register(this);
    }

    /**
     * Only the two known types change the submit button; for any other value it keeps its layout
     * look.
     */
    private void setUpOrDownStyle(int type) {
        switch (type){
            case TYPE_DOWN:
                txtUpOrDown.setBackgroundResource(R.drawable.selector_btn_green_side_circle);
                txtUpOrDown.setText(R.string.down_coin);
                break;
            case TYPE_UP:
                txtUpOrDown.setBackgroundResource(R.drawable.selector_btn_blue_side_circle);
                txtUpOrDown.setText(R.string.up_coin);
                break;
            default:
                break;
        }
    }

    private void setMemberInfo(ClubMemberModel memberInfo) {
        if(memberInfo != null){
            // Kept in step with the displayed coin, so the limit check on submit uses the same
            // balance the user sees.
            myCoin = memberInfo.coin;
            Glide.with(this).load(UrlUtil.parseUrl(memberInfo.icon)).placeholder(R.drawable.user_avatar_default).circleCrop().into(imgIcon);
            txtName.setText(memberInfo.username);
            txtCoin.setText(String.valueOf(memberInfo.coin));
            SLUtils.setResultTextView(txtProfit,memberInfo.total_profit);
        }
    }

    private void initKb(){
        imgD = findViewById(R.id.imgD);
        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        txt3 = findViewById(R.id.txt3);
        txt4 = findViewById(R.id.txt4);
        txt5 = findViewById(R.id.txt5);
        txt6 = findViewById(R.id.txt6);
        txt7 = findViewById(R.id.txt7);
        txt8 = findViewById(R.id.txt8);
        txt9 = findViewById(R.id.txt9);
        txt0 = findViewById(R.id.txt0);
        txtC = findViewById(R.id.txtC);
        // Each listener also writes its digit onto its own button, so the keypad labels come from
        // this code, not from the layout.
        txt1.setOnClickListener(new KBClickListener(txt1,1));
        txt2.setOnClickListener(new KBClickListener(txt2,2));
        txt3.setOnClickListener(new KBClickListener(txt3,3));
        txt4.setOnClickListener(new KBClickListener(txt4,4));
        txt5.setOnClickListener(new KBClickListener(txt5,5));
        txt6.setOnClickListener(new KBClickListener(txt6,6));
        txt7.setOnClickListener(new KBClickListener(txt7,7));
        txt8.setOnClickListener(new KBClickListener(txt8,8));
        txt9.setOnClickListener(new KBClickListener(txt9,9));
        txt0.setOnClickListener(new KBClickListener(txt0,0));
        txtC.setText("C");
        txtC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCoinText();
            }
        });
        imgD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCoinText();
            }
        });
    }

    /**
     * Trims one digit, and falls back to `"0"` rather than an empty string, e.g. `"12"` becomes
     * `"1"` and then `"0"`.
     */
    private void deleteCoinText() {
        if(updateCoin.length() > 1){
            updateCoin = updateCoin.substring(0,updateCoin.length() - 1);
        } else {
            updateCoin = "0";
        }
        txtUpdateCoin.setText(updateCoin);
    }

    private void resetCoinText() {
        updateCoin = "0";
        txtUpdateCoin.setText(updateCoin);
    }

    /**
     * A leading zero is replaced instead of kept, so typing 0 on `"0"` stays `"0"` and typing 5
     * gives `"5"`. Further digits append only while the string is shorter than six characters;
     * extra presses are ignored.
     */
    private void updateCoinText(int number) {
        if(TextUtils.equals("0",updateCoin)){
            updateCoin = String.valueOf(number);
        } else if(updateCoin.length() < COIN_MAX_LENGTH){
            updateCoin += number;
        }
        txtUpdateCoin.setText(updateCoin);
    }

    @Override
    protected void initListens() {
        txtUpOrDown.setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txtUpOrDown:
                // Checks run in order: empty amount, then over the maximum, then below zero. For
                // example, with `myCoin` 500 in down mode and input 600, `getCoin` gives -600,
                // `finalCoin` is -100, and the not-enough toast shows. No request is sent until
                // all three checks pass.
                if(club_id > 0 && clubMemberModel != null){
                    int coin = getCoin();
                    if(coin == 0){
                        ToastUtil.showShort(R.string.please_input_score);
                        break;
                    }
                    int finalCoin = myCoin + coin;
                    if(finalCoin > SLConstant.MAX_COIN_LIMIT){
                        ToastUtil.showShort(String.format(getResources().getString(R.string.coin_out_of_limit),String.valueOf(SLConstant.MAX_COIN_LIMIT)));
                        break;
                    }
                    if(finalCoin < 0){
                        ToastUtil.showShort(R.string.score_no_enough);
                        break;
                    }
                    // The progress indicator stays up until `onSetCreditEvent` arrives, since the
                    // request itself returns nothing here.
                    showProgress();
                    ClubRequest.setCredit(club_id,coin,clubMemberModel.uid);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Parses the typed digits and signs them by type. `TYPE_DOWN` negates and then falls through
     * to the `TYPE_UP` return, so a lowering returns a negative amount. A parse failure leaves 0,
     * and an unknown type skips both cases and returns 0.
     */
    private int getCoin() {
        if(!TextUtils.isEmpty(updateCoin)){
            int coin = 0;
            try {
                coin = Integer.parseInt(updateCoin);
            } catch (Exception e){
                e.printStackTrace();
            }
            switch (type){
                case TYPE_DOWN:
                    coin = -coin;
                case TYPE_UP:
                    return coin;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Every credit event hides the progress indicator. The dialog closes only when `ret` is 0 and
     * the returned uid matches this member, so a failure keeps the dialog open for another try.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetCreditEvent(SetCreditEvent event) {
        hideProgress();
        if(event.ret == 0 && event.data != null
                && clubMemberModel != null && event.data.uid == clubMemberModel.uid){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keypad digit button: the constructor labels the view with its digit, and a click feeds that
     * digit to `updateCoinText`.
     */
    private class KBClickListener implements View.OnClickListener{

        private int number;

        public KBClickListener(TextView txt,int number) {
            this.number = number;
            txt.setText(String.valueOf(number));
        }

        @Override
        public void onClick(View v) {
            updateCoinText(number);
        }
    }

}
