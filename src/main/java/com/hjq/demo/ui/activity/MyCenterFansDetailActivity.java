/*
 * Shows one fan's profile, referral statistics, tutor status and channel list for the id passed
 * through startActivity. initView binds the views, registers the click targets and sets up the
 * channel list. initData then starts two independent GET requests: one for the profile, which is
 * cached in fansDetail, and one for statistics. Each response is drawn by its own overload of
 * setViewData. The copy buttons and the set or cancel tutor dialogs all read fansDetail, so until
 * the profile request succeeds they only show a toast. After a tutor change succeeds, the page
 * updates is_tutor on the cached profile and redraws it instead of fetching again.
 */
package com.hjq.demo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.CancleAsTutorApi;
import com.hjq.demo.http.api.MyCenterFansDetailApi;
import com.hjq.demo.http.api.SetAsTutorApi;
import com.hjq.demo.http.api.fetchFansStatisticsApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.adapter.MyCenterFansDetailTheaterAdapter;
import com.hjq.demo.ui.dialog.EditRemarkNameDialog;
import com.hjq.demo.ui.dialog.HomeDownloadConfirmDialog;
import com.hjq.demo.util.ClickGuard;
import com.hjq.demo.util.ClipboardUtil;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MyCenterFansDetailActivity extends AppActivity {

    /**
     * The extra key "id" must match the key read back in initView and in every request method,
     * which is why it is a plain string literal in each place.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, MyCenterFansDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    private TitleBar mTitlebar;
    private SmartRefreshLayout mSmartrefresh;

    private RelativeLayout mRlMyCenterFansDetailInfo;
    private RoundedImageView mIvMyCenterFansDetailAvatar;
    private TextView mTvMyCenterFansDetailNickname;
    private TextView mTvMyCenterFansDetailSetTeacher;
    private TextView mTvMyCenterFansDetailInviteCode;
    private ImageView mIvMyCenterFansDetailInviteCodeCopy;
    private ConstraintLayout mClTitle;
    private ImageView mIvLayoutTitleBg;
    private LinearLayout mLlLayoutPart1Title;
    private View mSpaceTopLayoutPart1;
    private ShapeTextView mTvLayoutPart1Title;
    private View mLineLayoutPart1;
    private LinearLayout mLlLayoutPart2Title;
    private View mSpaceTopLayoutPart2;
    private ShapeTextView mTvLayoutPart2Title;
    private View mLineLayoutPart2;
    private LinearLayout mLlCarshPart2Fans;
    private LinearLayout mLlCarshPart2My;
    private LinearLayout mLlMyCenterFansDetailTeacherInfo;
    private TextView mTvMyCenterFansDetailTeacherTime;
    private TextView mTvMyCenterFansDetailTeacherPhone;
    private ImageView mIvMyCenterFansDetailTeacherPhoneCopy;
    private TextView mTvMyCenterFansDetailTeacherDirect;
    private ImageView mIvMyCenterFansDetailTeacherDirectCopy;
    private TextView mTvMyCenterFansDetailTeacherTeacher;
    private ImageView mIvMyCenterFansDetailTeacherCopy;
    private TextView mTvMyCenterFansDetailTeacherInviteTime;
    private TextView mTvMyCenterFansDetailTeacherOrderTime;
    private TextView mTvMyCenterFansDetailTeacherUpdateTime;
    private TextView mTvMyCenterFansDetailMoreTheater;
    private RecyclerView mRlvMyCenterFansDetailTheater;
    private TextView mTvMyCenterFansDetailMoneyMonth;
    private TextView mTvMyCenterFansDetailMoneyAll;
    private TextView mTvFansTodayInviteCount;
    private TextView mTvFansMonthInviteCount;
    private TextView mTvFansAllInviteCount;
    private TextView mTvFansVideoCountToday;
    private TextView mTvFansVideoCountMonth;
    private TextView mTvFansVideoCountAll;
    private TextView mTvMyCenterFansDetailMoneyMonth2;
    private TextView mTvMyCenterFansDetailMoneyAll2;
    private TextView mTvMyTodayInviteCount;
    private TextView mTvMyMonthInviteCount;
    private TextView mTvMyAllInviteCount;
    private TextView mTvMyVideoCountToday;
    private TextView mTvMyVideoCountMonth;
    private TextView mTvMyVideoCountAll;
    private ImageView mIvMyCenterFansDetailTeacherTags;
    private LinearLayout mLlMyCenterTeacher;
    private TextView mTvMyCenterFansDetailCancleSetTeacher;
    private ImageView mIvMyFansDetailLevel;
    private LinearLayout mLlTheator;
    private LinearLayout mLlTime1;
    private LinearLayout mLlTime2;
    private LinearLayout mLlTime3;

    /**
     * Created in initRecylerView; the profile overload of setViewData calls setList on it without
     * a null check, so it must exist before a profile response is drawn.
     */
    private MyCenterFansDetailTheaterAdapter mMyCenterFansDetailTheaterAdapter;

    /**
     * Fan id from the intent extra. getFansDetailData and both tutor requests reload it from the
     * intent when it is empty, and each of them stops with a toast if it is still empty.
     */
    private String id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_fans_detail_new;
    }

    @Override
    protected void initView() {
        // The field is set only when the extra exists and stays null otherwise; getFansDetailData
        // later reports the missing id with a toast instead of sending a request.
        if (ObjectUtil.isNotEmpty(getIntent()) && getIntent().hasExtra("id")) {
            Log.d("TAG", "initView: " + getIntent().getStringExtra("id"));
            id = getIntent().getStringExtra("id");
        }

        mTitlebar = findViewById(R.id.titlebar);
        mSmartrefresh = findViewById(R.id.smartrefresh);
        mRlMyCenterFansDetailInfo = findViewById(R.id.rl_my_center_fans_detail_info);
        mIvMyCenterFansDetailAvatar = findViewById(R.id.iv_my_center_fans_detail_avatar);
        mTvMyCenterFansDetailNickname = findViewById(R.id.tv_my_center_fans_detail_nickname);
        mTvMyCenterFansDetailSetTeacher = findViewById(R.id.tv_my_center_fans_detail_set_teacher);
        mTvMyCenterFansDetailInviteCode = findViewById(R.id.tv_my_center_fans_detail_invite_code);
        mIvMyCenterFansDetailInviteCodeCopy = findViewById(R.id.iv_my_center_fans_detail_invite_code_copy);
        mClTitle = findViewById(R.id.cl_title);
        mIvLayoutTitleBg = findViewById(R.id.iv_layout_title_bg);
        mLlLayoutPart1Title = findViewById(R.id.ll_layout_part1_title);
        mSpaceTopLayoutPart1 = findViewById(R.id.space_top_layout_part1);
        mTvLayoutPart1Title = findViewById(R.id.tv_layout_part1_title);
        mLineLayoutPart1 = findViewById(R.id.line_layout_part1);
        mLlLayoutPart2Title = findViewById(R.id.ll_layout_part2_title);
        mSpaceTopLayoutPart2 = findViewById(R.id.space_top_layout_part2);
        mTvLayoutPart2Title = findViewById(R.id.tv_layout_part2_title);
        mLineLayoutPart2 = findViewById(R.id.line_layout_part2);
        mLlCarshPart2Fans = findViewById(R.id.ll_carsh_part2_fans);
        mLlCarshPart2My = findViewById(R.id.ll_carsh_part2_my);
        mLlMyCenterFansDetailTeacherInfo = findViewById(R.id.ll_my_center_fans_detail_teacher_info);
        mTvMyCenterFansDetailTeacherTime = findViewById(R.id.tv_my_center_fans_detail_teacher_time);
        mTvMyCenterFansDetailTeacherPhone = findViewById(R.id.tv_my_center_fans_detail_teacher_phone);
        mIvMyCenterFansDetailTeacherPhoneCopy = findViewById(R.id.iv_my_center_fans_detail_teacher_phone_copy);
        mTvMyCenterFansDetailTeacherDirect = findViewById(R.id.tv_my_center_fans_detail_teacher_direct);
        mIvMyCenterFansDetailTeacherDirectCopy = findViewById(R.id.iv_my_center_fans_detail_teacher_direct_copy);
        mTvMyCenterFansDetailTeacherTeacher = findViewById(R.id.tv_my_center_fans_detail_teacher_teacher);
        mIvMyCenterFansDetailTeacherCopy = findViewById(R.id.iv_my_center_fans_detail_teacher_copy);
        mTvMyCenterFansDetailTeacherInviteTime = findViewById(R.id.tv_my_center_fans_detail_teacher_invite_time);
        mTvMyCenterFansDetailTeacherOrderTime = findViewById(R.id.tv_my_center_fans_detail_teacher_order_time);
        mTvMyCenterFansDetailTeacherUpdateTime = findViewById(R.id.tv_my_center_fans_detail_teacher_update_time);
        mTvMyCenterFansDetailMoreTheater = findViewById(R.id.tv_my_center_fans_detail_more_theater);
        mRlvMyCenterFansDetailTheater = findViewById(R.id.rlv_my_center_fans_detail_theater);
        mTvMyCenterFansDetailMoneyMonth = findViewById(R.id.tv_my_center_fans_detail_money_month);
        mTvMyCenterFansDetailMoneyAll = findViewById(R.id.tv_my_center_fans_detail_money_all);
        mTvFansTodayInviteCount = findViewById(R.id.tv_fans_today_invite_count);
        mTvFansMonthInviteCount = findViewById(R.id.tv_fans_month_invite_count);
        mTvFansAllInviteCount = findViewById(R.id.tv_fans_all_invite_count);
        mTvFansVideoCountToday = findViewById(R.id.tv_fans_video_count_today);
        mTvFansVideoCountMonth = findViewById(R.id.tv_fans_video_count_month);
        mTvFansVideoCountAll = findViewById(R.id.tv_fans_video_count_all);
        mTvMyCenterFansDetailMoneyMonth2 = findViewById(R.id.tv_my_center_fans_detail_money_month2);
        mTvMyCenterFansDetailMoneyAll2 = findViewById(R.id.tv_my_center_fans_detail_money_all2);
        mTvMyTodayInviteCount = findViewById(R.id.tv_my_today_invite_count);
        mTvMyMonthInviteCount = findViewById(R.id.tv_my_month_invite_count);
        mTvMyAllInviteCount = findViewById(R.id.tv_my_all_invite_count);
        mTvMyVideoCountToday = findViewById(R.id.tv_my_video_count_today);
        mTvMyVideoCountMonth = findViewById(R.id.tv_my_video_count_month);
        mTvMyVideoCountAll = findViewById(R.id.tv_my_video_count_all);
        mIvMyCenterFansDetailTeacherTags = findViewById(R.id.iv_my_center_fans_detail_teacher_tags);
        mLlMyCenterTeacher = findViewById(R.id.ll_my_center_teacher);
        mTvMyCenterFansDetailCancleSetTeacher = findViewById(R.id.tv_my_center_fans_detail_cancle_set_teacher);
        mIvMyFansDetailLevel = findViewById(R.id.iv_my_fans_detail_level);
        mLlTheator = findViewById(R.id.ll_theator);
        mLlTime1 = findViewById(R.id.ll_time1);
        mLlTime2 = findViewById(R.id.ll_time2);
        mLlTime3 = findViewById(R.id.ll_time3);
        mIvDesc = findViewById(R.id.iv_desc);


        // Setting the underline flag on the TextView's paint draws the set-tutor link underlined
        // without needing a spanned string.
        mTvMyCenterFansDetailSetTeacher.getPaint().setUnderlineText(true);

        // Both calls dereference fields bound above, so they must run after all findViewById
        // calls.
        initListener();
        initRecylerView();
    }

    private void initListener() {
        // Registers each clickable view with the base class helper so its taps reach onClick; a
        // view left out of this list never triggers its branch there.
        setOnClickListener(mLlLayoutPart1Title,mLlLayoutPart2Title,mTvMyCenterFansDetailMoreTheater,mIvMyCenterFansDetailInviteCodeCopy,mIvMyCenterFansDetailTeacherDirectCopy,mIvMyCenterFansDetailTeacherPhoneCopy,mIvMyCenterFansDetailTeacherCopy,mTvMyCenterFansDetailSetTeacher,mTvMyCenterFansDetailCancleSetTeacher,mIvDesc);
    }

    private void initRecylerView() {
        mMyCenterFansDetailTheaterAdapter = new MyCenterFansDetailTheaterAdapter();
        // Vertical and not reversed, so channels appear in the order the server returns them.
        mRlvMyCenterFansDetailTheater.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRlvMyCenterFansDetailTheater.setAdapter(mMyCenterFansDetailTheaterAdapter);
    }

    /**
     * Bound in initView and registered in initListener; tapping it shows the commission
     * explanation text.
     */
    private ImageView mIvDesc;

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // This local id holds the tapped view's id and hides the fan id field for the rest of this
        // method.
        int id = view.getId();
        // First tab: shows its underline and the fans statistics panel, hides the second tab's,
        // and clears the selected state of the shared title background.
        if (id == R.id.ll_layout_part1_title) {
            mLineLayoutPart1.setVisibility(View.VISIBLE);
            mLineLayoutPart2.setVisibility(View.GONE);
            mIvLayoutTitleBg.setSelected(false);
            mLlCarshPart2Fans.setVisibility(View.VISIBLE);
            mLlCarshPart2My.setVisibility(View.GONE);
        } else if (id == R.id.ll_layout_part2_title) {
            mLineLayoutPart1.setVisibility(View.GONE);
            mLineLayoutPart2.setVisibility(View.VISIBLE);
            mIvLayoutTitleBg.setSelected(true);
            mLlCarshPart2Fans.setVisibility(View.GONE);
            mLlCarshPart2My.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_my_center_fans_detail_more_theater) {
            startActivity(MyCenterFansTheaterActivity.class);
        } else if (id == R.id.tv_my_center_fans_detail_set_tech) {
            if (!ClickGuard.shouldProceed("editremakname", 1000)) {
                toast("修改中....");
                return;
            }
            displayCancleSetTeacherDialog();

        } else if (id == R.id.iv_my_center_fans_detail_invite_code_copy) {
            copyInviteCode();
        } else if (id == R.id.iv_my_center_fans_detail_teacher_phone_copy) {
            copyPhone();
        } else if (id == R.id.iv_my_center_fans_detail_teacher_direct_copy) {
            copyTeacherDirect();
        } else if (id == R.id.iv_my_center_fans_detail_teacher_copy) {
            copyTeacherWechat();
        } else if (id == R.id.tv_my_center_fans_detail_set_teacher) {
            // Each guard uses its own key with a 1000 interval; when shouldProceed returns false
            // the tap is dropped, so quick repeated taps do not stack dialogs.
            if (!ClickGuard.shouldProceed("addteacher", 1000)) {
                return;
            }
            displaySetTeacherDialog();
        } else if (id == R.id.tv_my_center_fans_detail_cancle_set_teacher) {
            // Uses a separate key from the set-tutor link, so the two actions do not throttle each
            // other.
            if (!ClickGuard.shouldProceed("cancleteacher", 1000)) {
                return;
            }
            displayCancleSetTeacherDialog();
        } else if (id == R.id.iv_desc) {
            if (!ClickGuard.shouldProceed("desc", 1000)) {
                return;
            }
            // Prefers the server's explanation text when the profile is loaded and the text is
            // non-empty; otherwise it shows the fixed fallback message.
            if (ObjectUtil.isNotEmpty(fansDetail) && StrUtil.isNotEmpty(fansDetail.getShow_commission_details())) {
                toast(fansDetail.getShow_commission_details());
            }else{
                toast("我的收益即我从粉丝处获得的总收益");
            }
        }
    }

    /**
     * Needs a loaded profile with a nickname, because the nickname goes into the dialog title;
     * otherwise it toasts and opens nothing.
     */
    private void displayCancleSetTeacherDialog() {
        if (ObjectUtil.isEmpty(fansDetail)) {
            toast("用户信息为空");
            return;
        }
        if (ObjectUtil.isEmpty(fansDetail.getNickname())) {
            toast("用户信息为空");
            return;
        }
        HomeDownloadConfirmDialog.Builder builder = new HomeDownloadConfirmDialog.Builder(this);
        builder.updateAllTitle("是否取消" + fansDetail.getNickname() + "为导师?");
        // Only onConfirm is overridden, so the cancel request is sent only after the user
        // confirms.
        builder.setListener(new HomeDownloadConfirmDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                requestCancleSetFansBeTeacher();
            }
        });
        builder.show();
    }

    /**
     * Copies the inviter name (p_name). A missing profile and an empty field give the same toast,
     * so the user cannot tell them apart.
     */
    private void copyTeacherDirect() {
        if (ObjectUtil.isEmpty(fansDetail)) {
            toast("直邀人为空");
            return;
        }
        if (StrUtil.isEmpty(fansDetail.getP_name())) {
            toast("直邀人为空");
            return;
        }
        // ClipboardUtil takes the text to copy plus the toast text for success and for failure.
        ClipboardUtil.copyText(this, fansDetail.getP_name(), "复制直邀人成功", "复制直邀人失败");
    }

    /**
     * Copies the tutor nickname field, which is the value shown in the tutor row.
     */
    private void copyTeacherWechat() {
        if (ObjectUtil.isEmpty(fansDetail)) {
            toast("导师为空");
            return;
        }
        if (StrUtil.isEmpty(fansDetail.getTutor_nickname())) {
            toast("导师为空");
            return;
        }
        ClipboardUtil.copyText(this, fansDetail.getTutor_nickname(), "复制导师成功", "复制导师失败");
    }

    /**
     * Copies the full mobile number from fansDetail, while the phone row shows the masked form
     * built in setViewData.
     */
    private void copyPhone() {
        if (ObjectUtil.isEmpty(fansDetail)) {
            toast("手机号为空");
            return;
        }
        if (StrUtil.isEmpty(fansDetail.getMobile())) {
            toast("手机号为空");
            return;
        }
        ClipboardUtil.copyText(this, fansDetail.getMobile(), "复制手机号成功", "复制手机号失败");
    }

    /**
     * Copies member_no, the same value the invite code label shows after its prefix.
     */
    private void copyInviteCode() {
        if (ObjectUtil.isEmpty(fansDetail)) {
            toast("邀请码为空");
            return;
        }
        if (StrUtil.isEmpty(fansDetail.getMember_no())) {
            toast("邀请码为空");
            return;
        }
        ClipboardUtil.copyText(this, fansDetail.getMember_no(), "复制邀请码成功", "复制邀请码失败");
    }

    /**
     * Has the same preconditions as the cancel dialog, but checks the nickname with StrUtil;
     * confirming sends the set-tutor PUT.
     */
    private void displaySetTeacherDialog() {
        if (ObjectUtil.isEmpty(fansDetail)) {
            toast("用户信息为空");
            return;
        }
        if (StrUtil.isEmpty(fansDetail.getNickname())) {
            toast("用户信息为空");
            return;
        }
        HomeDownloadConfirmDialog.Builder builder = new HomeDownloadConfirmDialog.Builder(this);
        builder.updateAllTitle("是否设置" + fansDetail.getNickname() + "为导师?");
        builder.setListener(new HomeDownloadConfirmDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                requestSetFansBeTeacher();
            }
        });
        builder.show();
    }

    private void ShowEditRearkNameDialog() {
        EditRemarkNameDialog.Builder builder = new EditRemarkNameDialog.Builder(this);
        builder.setListener(new EditRemarkNameDialog.OnEditRemarkNameListener() {
            @Override
            public void onEditRemarkName(String remarkName) {

            }
        });
        builder.show();
    }

    @Override
    protected void initData() {
        // The two requests run independently and may finish in either order; each fills a separate
        // set of views, so neither depends on the other.
        getFansDetailData();
        fetchFansStatistics();
    }


    private void fetchFansStatistics() {
        // Statistics are fetched for the same id; this request does not run the empty-id check
        // that getFansDetailData does.
        EasyHttp.get(this)
                .api(new fetchFansStatisticsApi(id))
                .request(new HttpCallback<HttpData<fetchFansStatisticsApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<fetchFansStatisticsApi.Bean> data) {
                        // A null wrapper or empty payload returns silently, leaving the counters
                        // with whatever the layout shows.
                        if (ObjectUtil.isEmpty(data)) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData())) {
                            return;
                        }
                        setViewData(data.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failure handling is left entirely to the base HttpCallback.
                        super.onFail(e);
                    }
                });
    }

    /**
     * Null until the profile request succeeds. The click handlers and tutor callbacks read it, and
     * the tutor callbacks change is_tutor on it in place.
     */
    private MyCenterFansDetailApi.Bean fansDetail = null;

    private void getFansDetailData() {
        // Falls back to the intent only when the field is still empty, so an id already set is
        // never overwritten.
        if (StrUtil.isEmpty(id) && ObjectUtil.isNotEmpty(getIntent()) && getIntent().hasExtra("id")) {
            id = getIntent().getStringExtra("id");
        }
        if (StrUtil.isEmpty(id)) {
            toast("id不能为空");
            return;
        }
        Log.d("id", id);
        EasyHttp.get(this)
                .api(new MyCenterFansDetailApi(id))
                .request(new HttpCallback<HttpData<MyCenterFansDetailApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<MyCenterFansDetailApi.Bean> data) {
                        if (ObjectUtil.isEmpty(data)) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData())) {
                            return;
                        }
                        // Cached before drawing so the copy and dialog handlers can use it once
                        // this callback has run.
                        fansDetail = data.getData();
                        setViewData(data.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Writes each counter into both the fans panel and the "my" panel, so switching tabs shows the
     * same numbers; a today count of 5 becomes "5" in both views.
     */
    private void setViewData(fetchFansStatisticsApi.Bean data) {
        if (data == null) {
            return;
        }
        mTvMyTodayInviteCount.setText(String.valueOf(data.getToday_invite_count()));
        mTvFansTodayInviteCount.setText(String.valueOf(data.getToday_invite_count()));

        mTvFansMonthInviteCount.setText(String.valueOf(data.getMonth_invite_count()));
        mTvMyMonthInviteCount.setText(String.valueOf(data.getMonth_invite_count()));

        mTvFansAllInviteCount.setText(String.valueOf(data.getAll_invite_count()));
        mTvMyAllInviteCount.setText(String.valueOf(data.getAll_invite_count()));

        mTvFansVideoCountToday.setText(String.valueOf(data.getVideo_count_today()));
        mTvMyVideoCountToday.setText(String.valueOf(data.getVideo_count_today()));

        mTvFansVideoCountMonth.setText(String.valueOf(data.getVideo_count_month()));
        mTvMyVideoCountMonth.setText(String.valueOf(data.getVideo_count_month()));

        mTvFansVideoCountAll.setText(String.valueOf(data.getVideo_count_all()));
        mTvMyVideoCountAll.setText(String.valueOf(data.getVideo_count_all()));
    }

    private void setViewData(MyCenterFansDetailApi.Bean data) {
        if (data == null) {
            return;
        }

        // An empty or null avatar URL loads the bundled default avatar, so the image view never
        // keeps a blank image.
        if (StrUtil.isNotEmpty(data.getHeadimg())) {
            Glide.with(this).load(data.getHeadimg()).into(mIvMyCenterFansDetailAvatar);
        } else {
            Glide.with(this).load(R.mipmap.default_avatar).into(mIvMyCenterFansDetailAvatar);
        }
        mTvMyCenterFansDetailNickname.setText(StrUtil.nullToDefault(data.getNickname(), ""));
        mTvMyCenterFansDetailInviteCode.setText("邀请码: " + StrUtil.nullToDefault(data.getMember_no(), ""));
        // nullToDefault replaces only null: a null value shows "¥0.00" and "12.50" shows "¥12.50",
        // but an empty string shows just "¥".
        mTvMyCenterFansDetailMoneyMonth.setText("¥" + StrUtil.nullToDefault(data.getCommission_get_thirty(), "0.00"));
        mTvMyCenterFansDetailMoneyAll.setText("¥" + StrUtil.nullToDefault(data.getCommission_total(), "0.00"));
        // The p_ prefixed commission fields go into the second panel's money views.
        mTvMyCenterFansDetailMoneyMonth2.setText("¥" + StrUtil.nullToDefault(data.getP_commission_get_thirty(), "0.00"));
        mTvMyCenterFansDetailMoneyAll2.setText("¥" + StrUtil.nullToDefault(data.getP_commission_total(), "0.00"));

        mTvMyCenterFansDetailTeacherTime.setText(StrUtil.nullToDefault(data.getCreate_time(), "-"));
        String phone = data.getMobile();
        // Only 11-character numbers are masked: "13812345678" becomes "138" + "****" + "5678".
        // Other lengths are shown in full.
        if (StrUtil.isNotEmpty(phone) && phone.length() == 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        // A null mobile shows "-"; an empty string passes through unchanged.
        mTvMyCenterFansDetailTeacherPhone.setText(StrUtil.nullToDefault(phone, "-"));
        mTvMyCenterFansDetailTeacherDirect.setText(StrUtil.nullToDefault(data.getP_name(), "-"));
        // Tutor nickname defaults to "无" rather than "-" when null.
        mTvMyCenterFansDetailTeacherTeacher.setText(StrUtil.nullToDefault(data.getTutor_nickname(), "无"));

        // Tutor case: shows the tag and the tutor block and hides the set link. The cancel link
        // appears only for captains.
        if (data.getIs_tutor()==1) {
            //是导师
            mIvMyCenterFansDetailTeacherTags.setVisibility(View.VISIBLE);
            mLlMyCenterTeacher.setVisibility(View.VISIBLE);
            mTvMyCenterFansDetailSetTeacher.setVisibility(View.GONE);
            // The has() check makes a missing key count as not captain, so the flag is read only
            // when it was stored.
            if (QuickMMKV.has("is_captain") && QuickMMKV.getBoolean("is_captain")) {
                //是船长,可以取消导师
                mTvMyCenterFansDetailCancleSetTeacher.setVisibility(View.VISIBLE);
            }else{
                mTvMyCenterFansDetailCancleSetTeacher.setVisibility(View.GONE);
            }
        }else{
            //非导师
            if (QuickMMKV.has("is_captain") && QuickMMKV.getBoolean("is_captain")) {
                //是船长,等级不低于2时可以设置为导师
                if (data.getMember_level()>=2) {
                    mLlMyCenterTeacher.setVisibility(View.VISIBLE);
                    mIvMyCenterFansDetailTeacherTags.setVisibility(View.GONE);
                    mTvMyCenterFansDetailSetTeacher.setVisibility(View.VISIBLE);
                    mTvMyCenterFansDetailCancleSetTeacher.setVisibility(View.GONE);
                }else{
                    // A captain viewing a fan below level 2 gets no tutor block at all.
                    mLlMyCenterTeacher.setVisibility(View.GONE);
                }
            }else{
                //非船长
                mLlMyCenterTeacher.setVisibility(View.GONE);
            }
        }


        // Chooses the level badge for levels 1 to 4. Any other positive value leaves the current
        // image in place, and the emptiness check comes before the numeric comparison.
        if (ObjectUtil.isNotEmpty(data.getMember_level()) && data.getMember_level()>0) {
            if (mIvMyFansDetailLevel!=null) {
                switch (data.getMember_level()) {
                    case 1:
                        mIvMyFansDetailLevel.setImageResource(R.mipmap.ic_my_center_level1);
                        break;
                    case 2:
                        mIvMyFansDetailLevel.setImageResource(R.mipmap.ic_my_center_level2);
                        break;
                    case 3:
                        mIvMyFansDetailLevel.setImageResource(R.mipmap.ic_my_center_level3);
                        break;
                    case 4:
                        mIvMyFansDetailLevel.setImageResource(R.mipmap.ic_my_center_level4);
                        break;
                }
            }
        }

        // The last register time is shown as the raw server string; when it is empty the row is
        // hidden.
        if (StrUtil.isNotEmpty(data.getLast_register_time())) {
            mLlTime1.setVisibility(View.VISIBLE);
            mTvMyCenterFansDetailTeacherInviteTime.setText(data.getLast_register_time());
        }else{
            mLlTime1.setVisibility(View.GONE);
            mTvMyCenterFansDetailTeacherInviteTime.setText("-");
        }

        // The last order time is in epoch seconds and is multiplied by 1000L for Date's
        // milliseconds, so 90 becomes 90000 ms. Zero or a negative value hides the row.
        if (data.getLast_consum_time() > 0) {
            mLlTime2.setVisibility(View.VISIBLE);
            // SimpleDateFormat formats in the device's default time zone, so the same timestamp
            // can show a different clock time on different devices.
            String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(data.getLast_consum_time() * 1000L));
            mTvMyCenterFansDetailTeacherOrderTime.setText(dateString);
        }else{
            mLlTime2.setVisibility(View.GONE);
            mTvMyCenterFansDetailTeacherOrderTime.setText("-");
        }

        if (StrUtil.isNotEmpty(data.getLevel_upgrade_time())) {
            mLlTime3.setVisibility(View.VISIBLE);
            String levelTime;
            // A numeric string is treated as epoch seconds, so "60" gives 60000 ms before
            // formatting. Any other text is shown exactly as received.
            if (NumberUtil.isNumber(data.getLevel_upgrade_time())) {
                Long date = Convert.toLong(data.getLevel_upgrade_time());
                levelTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(date * 1000L));
            } else {
                levelTime = data.getLevel_upgrade_time();
            }
            mTvMyCenterFansDetailTeacherUpdateTime.setText(levelTime);
        }else{
            // Only the row is hidden here; the text view keeps its previous value.
            mLlTime3.setVisibility(View.GONE);
        }

        // An empty or null channel list hides the channel section and the "more" link and clears
        // the adapter, so no rows from an earlier render remain.
        if (ObjectUtil.isEmpty(data.getMemberchannels()) || data.getMemberchannels().isEmpty()) {
            mLlTheator.setVisibility(View.GONE);
            mMyCenterFansDetailTheaterAdapter.setList(new ArrayList<>());
            mTvMyCenterFansDetailMoreTheater.setVisibility(View.GONE);
        } else {
            List<MyCenterFansDetailApi.Bean.MemberchannelsDTO> channels = data.getMemberchannels();
            if (channels != null && !channels.isEmpty()) {
                mLlTheator.setVisibility(View.VISIBLE);
                mMyCenterFansDetailTheaterAdapter.setList(channels);
            }else{
                mMyCenterFansDetailTheaterAdapter.setList(new ArrayList<>());
                mTvMyCenterFansDetailMoreTheater.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Sends a PUT for the current id. It repeats the id fallback because the id field may still be
     * empty when the dialog is confirmed.
     */
    private void requestSetFansBeTeacher() {
        if (StrUtil.isEmpty(id) && ObjectUtil.isNotEmpty(getIntent()) && getIntent().hasExtra("id")) {
            id = getIntent().getStringExtra("id");
        }
        if (StrUtil.isEmpty(id)) {
            toast("id不能为空");
            return;
        }
        Log.d("id", id);
        EasyHttp.put(this)
                .api(new SetAsTutorApi(id))
                .request(new HttpCallback<HttpData<SetAsTutorApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SetAsTutorApi.Bean> data) {
                        // Without a cached profile there is nothing to redraw, so the server
                        // change is not reflected until the page reloads.
                        if (ObjectUtil.isEmpty(fansDetail)) {
                            return;
                        }
                        // Changes the flag locally instead of re-fetching: is_tutor goes from 0 to
                        // 1, so the redraw takes the tutor branch, hides the set link and shows
                        // the tag.
                        fansDetail.setIs_tutor(1);
                        setViewData(fansDetail);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * The mirror of requestSetFansBeTeacher, using CancleAsTutorApi with the same id fallback and
     * empty-id check.
     */
    private void requestCancleSetFansBeTeacher(){
        if (StrUtil.isEmpty(id) && ObjectUtil.isNotEmpty(getIntent()) && getIntent().hasExtra("id")) {
            id = getIntent().getStringExtra("id");
        }
        if (StrUtil.isEmpty(id)) {
            toast("id不能为空");
            return;
        }
        Log.d("id", id);
        EasyHttp.put(this)
                .api(new CancleAsTutorApi(id))
                .request(new HttpCallback<HttpData<CancleAsTutorApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<CancleAsTutorApi.Bean> data) {
                        if (ObjectUtil.isEmpty(fansDetail)) {
                            return;
                        }
                        // Resetting is_tutor to 0 redraws through the non-tutor branch; for a
                        // captain viewing a fan of level 2 or higher, that shows the set link
                        // again.
                        fansDetail.setIs_tutor(0);
                        setViewData(fansDetail);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }
}
