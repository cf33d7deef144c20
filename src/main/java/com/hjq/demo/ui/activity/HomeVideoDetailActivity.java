/*
 * Shows the detail page for one drama: the id and an optional cover URL arrive as intent extras,
 * initData fetches the detail, and displayVideoDetailData fills the cover, tags, episode grid,
 * link section and report button from it. The fetched bean is kept in mDetailData, and every click
 * handler checks it before acting, so most actions only toast or return until the first request
 * succeeds. Tapping an episode runs through login, invite-code and data checks, a confirm dialog,
 * a request for that episode's download URL, and a storage-permission step below Android 10, and
 * ends as a VideoDownloadManager task. The cover download and the Baidu Pan copy and open actions
 * follow similar gated paths. A detail with no report channels triggers a leader-info fetch whose
 * result feeds the report dialog.
 */
package com.hjq.demo.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.aop.Log;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.bean.home.HomeDetailSketchBean;
import com.hjq.demo.downtest.ImageDownloader;
import com.hjq.demo.http.api.GetLeaderInfoApi;
import com.hjq.demo.http.api.SketchDetailApi;
import com.hjq.demo.http.api.SketchDetailDownlistApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.manager.ImageDownloadManager;
import com.hjq.demo.manager.VideoDownloadManager;
import com.hjq.demo.other.GridSpacingItemDecorationNew;
import com.hjq.demo.ui.adapter.HomeDetailSketchAdapter;
import com.hjq.demo.ui.adapter.HomeVideoDetailTagsAdapter;
import com.hjq.demo.ui.dialog.HomeDownloadConfirmDialog;
import com.hjq.demo.ui.dialog.HomeNoticeDownImageDialog;
import com.hjq.demo.ui.dialog.PermissionDescDialog;
import com.hjq.demo.ui.dialog.ReportReserveDialog;
import com.hjq.demo.ui.dialog.WithdrawNoticeWrapDialog;
import com.hjq.demo.util.ClickUtils;
import com.hjq.demo.util.ClipboardUtil;
import com.hjq.demo.util.GlideSafe;
import com.hjq.demo.util.PermissionCallback;
import com.hjq.demo.util.PermissionsHelper;
import com.hjq.demo.util.UrlUnescapeUtil;
import com.hjq.device.compat.DeviceBrand;
import com.hjq.http.EasyHttp;
import com.hjq.http.EasyLog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.shape.view.ShapeTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HomeVideoDetailActivity extends AppActivity {

    /**
     * startDownload stamps this same string on each task it adds, and onDestroy passes it to
     * onPageDestroy, so the two must stay equal.
     */
    private static final String PAGE_TAG = "HomeVideoDetailActivity";

    /**
     * The "sketch_video_id" extra is what getDetailId copies into detailId. If it is missing, the
     * detail request goes out with a null id.
     */
    @Log
    public static void start(Context application, String id) {
        Intent intent = new Intent(application, HomeVideoDetailActivity.class);
        intent.putExtra("sketch_video_id", id);
        application.startActivity(intent);
    }

    /**
     * Adds the cover URL extra. initView loads it straight away, its presence stops
     * displayVideoDetailData from replacing the cover with data.cover, and it is the only URL
     * startDownloadImage saves.
     */
    @Log
    public static void start(Context application, String id, String imageUrl) {
        Intent intent = new Intent(application, HomeVideoDetailActivity.class);
        intent.putExtra("sketch_video_id", id);
        intent.putExtra("sketch_video_image_url", imageUrl);
        application.startActivity(intent);
    }

    /**
     * Read from the intent by getDetailId. It is sent with the detail request and the per-episode
     * download-list request, and episode taps are refused while it is empty.
     */
    private String detailId;

    /**
     * Shared instance from getInstance. Tasks are added in startDownload, and onDestroy hands the
     * page tag back to it.
     */
    private VideoDownloadManager downloadManager;

    private TitleBar mTitlebar;
    private SmartRefreshLayout mRefreshLayout;
    private RelativeLayout mLlHomeDetailCover;
    private RoundedImageView mIvHomeDetailSketchCover;
    private TextView mTvHomeDetailSketchCoverDownload;
    private LinearLayout mLlHomeDetailFuntion;
    private TextView mTvHomeDetailSketchName;
    private TextView mTvHomeDetailTheaterName;
    private RecyclerView mRvHomeDetailSketchTag;
    private RecyclerView mRlvHomeDetailSketchs;
    private LinearLayout mLlHomeDetailSketchState;
    private TextView mTvHomeDetailOnlineTime;
    private TextView mTvHomeDetailDesc;
    private LinearLayout mLlLayoutPart1;
    private TextView mTvVideoJumpDesc;
    private LinearLayout mLlBottomBtnContainer;
    private TextView mIvItemDataDialogAllTheater;
    private TextView mIvItemDataDialogSure;
    private LinearLayout mLlLayoutPart1Title;
    private View mSpaceTopLayoutPart1;
    private ShapeTextView mTvLayoutPart1Title;
    private View mLineLayoutPart1;
    private LinearLayout mLlLayoutPart2Title;
    private View mSpaceTopLayoutPart2;
    private ShapeTextView mTvLayoutPart2Title;
    private View mLineLayoutPart2;
    private RelativeLayout mRlLayoutPart1Link;
    private RelativeLayout mRlLayoutPart1Jump;
    private ImageView mIvLayoutTitleBg;
    private TextView mTvHomeDetailSketchUpdateTime;
    private TextView mTvHomeDetailPromotionDividend;
    private ImageDownloadManager imageDownloadManager;

    private ConstraintLayout mClTitle;
    private LinearLayout mLlContent;
    private ImageView mIvVideoDetailTag1;
    private ImageView mIvVideoDetailTag2;
    private ImageView mIvVideoDetailTag3;
    private ImageView mIvVideoDetailTag4;
    private LinearLayout mLlContent1;
    private LinearLayout mLlLayoutPart1Empty;
    private TextView mTvLayoutPart1Empty;
    private TextView mTvVideoLink;
    private TextView mTvVideoDesc;
    private TextView mTvVideoJump;

    /**
     * Episode grid adapter. initMoniData fills it with one placeholder entry per episode, so grid
     * position i stands for episode i + 1.
     */
    private HomeDetailSketchAdapter mAdapter;
    /**
     * Cached by getLeaderInfo, which only runs when the detail has no channels. It stays null
     * until that response arrives, and displayReportReserveDialog reads it for the dialog title
     * and the copied account.
     */
    private GetLeaderInfoApi.Bean mLeaderInfoeL;
    private HomeVideoDetailTagsAdapter mTagsAdapter;
    /**
     * The last non-empty detail response. It is assigned before display so the click handlers see
     * it, and an empty later response leaves the old value in place.
     */
    private SketchDetailApi.Bean mDetailData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class has run initView and initData; the detail request read the id itself.
        getDetailId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_video_detail_new;
    }

    @Override
    protected void initView() {
        downloadManager = VideoDownloadManager.getInstance(this);
        imageDownloadManager = new ImageDownloadManager(this);
        mTitlebar = findViewById(R.id.titlebar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mLlHomeDetailCover = findViewById(R.id.ll_home_detail_cover);
        mIvHomeDetailSketchCover = findViewById(R.id.iv_home_detail_sketch_cover);
        mTvHomeDetailSketchCoverDownload = findViewById(R.id.tv_home_detail_sketch_cover_download);
        mLlHomeDetailFuntion = findViewById(R.id.ll_home_detail_funtion);
        mTvHomeDetailSketchName = findViewById(R.id.tv_home_detail_sketch_name);
        mTvHomeDetailTheaterName = findViewById(R.id.tv_home_detail_theater_name);
        mRvHomeDetailSketchTag = findViewById(R.id.rv_home_detail_sketch_tag);
        mLlHomeDetailSketchState = findViewById(R.id.ll_home_detail_sketch_state);
        mTvHomeDetailOnlineTime = findViewById(R.id.tv_home_detail_online_time);
        mTvHomeDetailDesc = findViewById(R.id.tv_home_detail_desc);
        mLlLayoutPart1 = findViewById(R.id.ll_layout_part1);
        mTvVideoLink = findViewById(R.id.tv_video_link);
        mTvVideoDesc = findViewById(R.id.tv_video_desc);
        mTvVideoJump = findViewById(R.id.tv_video_jump);
        mTvVideoJumpDesc = findViewById(R.id.tv_video_jump_desc);
        mRlvHomeDetailSketchs = findViewById(R.id.rlv_home_detail_sketchs);
        mLlBottomBtnContainer = findViewById(R.id.ll_bottom_btn_container);
        mIvItemDataDialogAllTheater = findViewById(R.id.iv_item_data_dialog_all_theater);
        mIvItemDataDialogSure = findViewById(R.id.iv_item_data_dialog_sure);
        mLlLayoutPart1Title = findViewById(R.id.ll_layout_part1_title);
        mSpaceTopLayoutPart1 = findViewById(R.id.space_top_layout_part1);
        mTvLayoutPart1Title = findViewById(R.id.tv_layout_part1_title);
        mLineLayoutPart1 = findViewById(R.id.line_layout_part1);
        mLlLayoutPart2Title = findViewById(R.id.ll_layout_part2_title);
        mSpaceTopLayoutPart2 = findViewById(R.id.space_top_layout_part2);
        mTvLayoutPart2Title = findViewById(R.id.tv_layout_part2_title);
        mLineLayoutPart2 = findViewById(R.id.line_layout_part2);
        mRlLayoutPart1Link = findViewById(R.id.rl_layout_part1_link);
        mRlLayoutPart1Jump = findViewById(R.id.rl_layout_part1_jump);
        mIvLayoutTitleBg = findViewById(R.id.iv_layout_title_bg);
        mTvHomeDetailSketchUpdateTime = findViewById(R.id.tv_home_detail_sketch_update_time);
        mTvHomeDetailPromotionDividend = findViewById(R.id.tv_home_detail_promotion_dividend);

        mClTitle = findViewById(R.id.cl_title);
        mLlContent = findViewById(R.id.ll_content);
        mIvVideoDetailTag1 = findViewById(R.id.iv_video_detail_tag1);
        mIvVideoDetailTag2 = findViewById(R.id.iv_video_detail_tag2);
        mIvVideoDetailTag3 = findViewById(R.id.iv_video_detail_tag3);
        mIvVideoDetailTag4 = findViewById(R.id.iv_video_detail_tag4);
        mLlContent1 = findViewById(R.id.ll_content1);
        mLlLayoutPart1Empty = findViewById(R.id.ll_layout_part1_empty);
        mTvLayoutPart1Empty = findViewById(R.id.tv_layout_part1_empty);

        // Loading the passed cover before the request returns gives the page an image immediately.
        // displayVideoDetailData checks the same extra so this image is not overwritten.
        if (getIntent() != null && StrUtil.isNotEmpty(getIntent().getStringExtra("sketch_video_image_url"))) {
            GlideSafe.load(this, getIntent().getStringExtra("sketch_video_image_url"), mIvHomeDetailSketchCover);
        }

        // Order matters here: initRecylerView must run before initRecylerViewListener, because the
        // listener setup returns early while mAdapter is still null.
        initRefreshListener();
        initListener();
        initRecylerView();
        initRecylerViewListener();
    }

    /**
     * Builds placeholder entries only from a count. For example, size 3 gives ids "0", "1", "2"
     * with titles 第1集, 第2集, 第3集, because the title uses index + 1.
     */
    private void initMoniData(int size) {
        // Zero or a negative count clears the grid, so a refresh that reports no episodes removes
        // the ones shown before.
        if (size <= 0) {
            if (mAdapter != null) {
                mAdapter.setList(new ArrayList<>());
            }
            return;
        }
        List<HomeDetailSketchBean> result = new ArrayList<>();
        for (int index = 0; index < size; index++) {
            HomeDetailSketchBean homeDetailSketchBean = new HomeDetailSketchBean();
            homeDetailSketchBean.setId(String.valueOf(index));
            homeDetailSketchBean.setTitle("第" + (index + 1) + "集");
            result.add(homeDetailSketchBean);
        }
        if (mAdapter != null) {
            mAdapter.setList(result);
        }
    }

    private void initRecylerViewListener() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The checks run in a fixed order: login, then invite code, then loaded data. Only
                // a user who passes the first two learns that the data is still loading.
                if (!HomeVideoDetailActivity.this.isLogin()) {
                    startActivity(LoginPhoneActivity.class);
                    return;
                }
                if (!HomeVideoDetailActivity.this.isBindInviteCode()) {
                    startActivity(LoginInviteCodeActivity.class);
                    return;
                }
                // src_app_id is required because the confirm dialog passes it into the
                // download-list request. detailId is sent with that same request.
                if (ObjectUtil.isEmpty(mDetailData) || StrUtil.isEmpty(mDetailData.src_app_id) || ObjectUtil.isEmpty(detailId)) {
                    HomeVideoDetailActivity.this.toast("数据加载中，请稍后");
                    return;
                }
                // Dropped here are taps that ClickUtils.isFastClick judges too close to the
                // previous one, so a quick double tap does not open a second confirm dialog.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Passes the 0-based grid position. It becomes an episode number only in the
                // dialog and in the request.
                displayDownloadNotice(mDetailData.src_app_id, position);
            }
        });
    }

    /**
     * 显示下载提示
     */
    private void displayDownloadNotice(String srcAppId, int position) {
        // Repeats the caller's src_app_id check, so the dialog is never shown without an id to
        // request with.
        if (StrUtil.isEmpty(srcAppId)) {
            return;
        }
        HomeDownloadConfirmDialog.Builder builder = new HomeDownloadConfirmDialog.Builder(this);
        // The dialog shows a 1-based episode number: position 0 is shown as episode 1.
        builder.setEpisode(position + 1);
        builder.setListener(new HomeDownloadConfirmDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                // Confirming only sends the download-list request. The download itself starts only
                // when that request succeeds.
                requestVideoDetailDownlistData(srcAppId, position);
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void initRecylerView() {
        // Without the grid view, neither adapter is created. mAdapter stays null, so the item
        // listener is never attached and initMoniData does nothing.
        if (mRlvHomeDetailSketchs == null) {
            return;
        }
        mAdapter = new HomeDetailSketchAdapter();
        // Five columns per row. The spacing is 9dp turned into pixels by dpToPx, for example 25px
        // at density 2.75.
        mRlvHomeDetailSketchs.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        mRlvHomeDetailSketchs.addItemDecoration(new GridSpacingItemDecorationNew(5, dpToPx(9), false));
        mRlvHomeDetailSketchs.setAdapter(mAdapter);

        mTagsAdapter = new HomeVideoDetailTagsAdapter();
        // Tags flow left to right and wrap onto new lines, each one centred vertically in its row.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        manager.setAlignItems(AlignItems.CENTER);
        mRvHomeDetailSketchTag.setLayoutManager(manager);
        mRvHomeDetailSketchTag.setAdapter(mTagsAdapter);
    }


    private void initListener() {
        // All seven views route to onClick below, which tells them apart by identity.
        setOnClickListener(mLlLayoutPart1Title,
                mLlLayoutPart2Title,
                mTvHomeDetailSketchCoverDownload,
                mIvItemDataDialogAllTheater,
                mIvItemDataDialogSure,
                mRlLayoutPart1Link,
                mRlLayoutPart1Jump);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each branch below compares the clicked view against a field, so only the views
        // registered in initListener reach any of them.
        if (view == null) {
            return;
        }
        if (view == mTvHomeDetailSketchCoverDownload) {
            // hasValidSession gates the actions that save or reveal content. The tab switches and
            // the tutorial link skip it.
            if (!hasValidSession()) {
                return;
            }
            showNoticeDownloadImageDialog();
        } else if (view == mLlLayoutPart1Title) {
            // The first tab shows mLlContent and its underline and clears the selected state of
            // the title background.
            mLlContent.setVisibility(View.VISIBLE);
            mLlContent1.setVisibility(View.GONE);
            mLineLayoutPart1.setVisibility(View.VISIBLE);
            mLineLayoutPart2.setVisibility(View.GONE);
            mIvLayoutTitleBg.setSelected(false);
        } else if (view == mLlLayoutPart2Title) {
            // The second tab mirrors the first: it swaps which content block and underline are
            // visible and sets the title background to selected.
            mLlContent.setVisibility(View.GONE);
            mLlContent1.setVisibility(View.VISIBLE);
            mLineLayoutPart1.setVisibility(View.GONE);
            mLineLayoutPart2.setVisibility(View.VISIBLE);
            mIvLayoutTitleBg.setSelected(true);
        } else if (mIvItemDataDialogAllTheater == view) {
            // 打开操作教程
            if (ObjectUtil.isEmpty(mDetailData) || StrUtil.isEmpty(mDetailData.getOperation_tutorial())) {
                return;
            }
            BrowserActivity.start(this, mDetailData.getOperation_tutorial());
        } else if (mIvItemDataDialogSure == view) {
            // 去报备
            if (!isLogin()) {
                // Uses navigateToPhoneLogin, with its single-top flag, rather than the plain
                // startActivity used by episode taps.
                navigateToPhoneLogin();
                return;
            }

            if (!isBindInviteCode()) {
                diaplayBindInviteCodeDialog();
                return;
            }

            // With no detail loaded yet, the report dialog is still offered.
            if (ObjectUtil.isEmpty(mDetailData)) {
                displayReportReserveDialog();
                return;
            }
            // When channels are present the click does nothing further. displayVideoDetailData has
            // already labelled the button 已报备 in that case.
            if (ObjectUtil.isEmpty(mDetailData.channels) || mDetailData.channels.size() <= 0) {
                displayReportReserveDialog();
            }

        } else if (view == mRlLayoutPart1Link) {
            // 复制百度网盘链接
            if (!hasValidSession()) {
                return;
            }
            // Copies the whole stored link text. The open action below extracts only the URL from
            // it.
            handleCopyBaiduPanLink();
        } else if (view == mRlLayoutPart1Jump) {
            // 跳转百度网盘链接
            if (!hasValidSession()) {
                return;
            }
            // Opening needs a URL extracted from the stored text, unlike copying, which uses the
            // text as is.
            handleOpenBaiduPanLink();
        }
    }

    /**
     * 还未绑定邀请码弹窗
     */
    private void diaplayBindInviteCodeDialog() {
        // Agreeing dismisses the dialog before opening the invite-code page. No cancel handler is
        // set here.
        new WithdrawNoticeWrapDialog.Builder(getContext())
                .setTitle("您还没有邀请码？")
                .setAgreeContent("立即绑定")
                .setCancleContent("暂不")
                .setContent("您还未绑定邀请码，绑定后才可报备。")
                .setListener(new WithdrawNoticeWrapDialog.OnListener() {

                    @Override
                    public void onAgree(BaseDialog dialog) {
                        dialog.dismiss();
                        startActivity(LoginInviteCodeActivity.class);
                    }
                }).show();
    }

    private void displayReportReserveDialog() {
        ReportReserveDialog.Builder builder = new ReportReserveDialog.Builder(this);
        // Without leader info, or with an empty tip, the dialog keeps whatever default title its
        // builder has.
        if (ObjectUtil.isNotEmpty(mLeaderInfoeL) && StrUtil.isNotEmpty(mLeaderInfoeL.getTip())) {
            builder.setNoticeTitle(mLeaderInfoeL.getTip());
        }
        builder.setListener(new ReportReserveDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                // If getLeaderInfo has not returned yet, or returned no account, confirming copies
                // nothing and shows no toast.
                if (ObjectUtil.isNotEmpty(mLeaderInfoeL) && ObjectUtil.isNotEmpty(mLeaderInfoeL.getWx_account())) {
                    ClipboardUtil.copyText(HomeVideoDetailActivity.this, mLeaderInfoeL.getWx_account(), "已复制微信号", "复制微信号失败");
                }
            }
        });
        builder.show();
    }


    @Override
    protected void initData() {
        // Runs the first detail request. The same request runs again on pull-to-refresh.
        requestVideoDetailData();
    }

    private void handleCopyBaiduPanLink() {
        // Stays null until a detail has loaded, and then gives the toast below.
        String raw = getBaiduPanRawLink();
        if (StrUtil.isEmpty(raw)) {
            toast("暂无百度网盘链接");
            return;
        }
        String link = raw.trim();
        // Only leading and trailing whitespace is removed, so any extra text around the URL in the
        // stored link is copied too.
        copyToClipboardCompat("BaiduPanLink", link);
        toast("已复制");
    }

    private void handleOpenBaiduPanLink() {
        String raw = getBaiduPanRawLink();
        if (StrUtil.isEmpty(raw)) {
            toast("暂无百度网盘链接");
            return;
        }
        String url = extractFirstUrl(raw);
        if (StrUtil.isEmpty(url)) {
            toast("链接格式不正确");
            return;
        }

        if (!hasScheme(url)) {
            url = "https://" + url;
        }

        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // BROWSABLE limits the match to apps that accept web links, and resolveActivity checks
            // that one exists before startActivity is called.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (intent.resolveActivity(getPackageManager()) == null) {
                toast("未找到可打开链接的应用");
                return;
            }
            startActivity(intent);
        } catch (Exception ignored) {
            toast("链接解析失败或无浏览器应用");
        }
    }

    private boolean hasScheme(String url) {
        if (StrUtil.isEmpty(url)) return false;
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Tries three patterns in order and returns the first hit, with trailing punctuation trimmed.
     * Text that matches none returns null, which the caller reports as a bad format.
     */
    private String extractFirstUrl(String text) {
        if (StrUtil.isEmpty(text)) return null;
        String str = text.trim();
        // First choice is any http or https URL, taken up to the next whitespace.
        Pattern httpPattern = Pattern.compile("(https?://[^\\s]+)", Pattern.CASE_INSENSITIVE);
        Matcher httpMatcher = httpPattern.matcher(str);
        if (httpMatcher.find()) {
            String v = httpMatcher.group(1);
            return trimUrlTailPunctuation(v);
        }
        // Second choice is a schemeless pan.baidu.com or yun.baidu.com path. This is reached only
        // when no http URL is present.
        Pattern baiduPattern = Pattern.compile("((?:pan|yun)\\.baidu\\.com/[^\\s]+|pan\\.baidu\\.com/[^\\s]+)", Pattern.CASE_INSENSITIVE);
        Matcher baiduMatcher = baiduPattern.matcher(str);
        if (baiduMatcher.find()) {
            String v = baiduMatcher.group(1);
            v = trimUrlTailPunctuation(v);
            return v;
        }
        // Last resort: a single token with a dot and no space or newline, such as "example.com",
        // is taken whole as a URL.
        if (!str.contains(" ") && !str.contains("\n") && str.contains(".")) {
            return trimUrlTailPunctuation(str);
        }
        return null;
    }

    private String trimUrlTailPunctuation(String v) {
        if (StrUtil.isEmpty(v)) return v;
        String trim = v.replaceAll("[，。；;、】【\\]\\)）>》]+$", "");
        return trim;
    }

    private void copyToClipboardCompat(String label, String text) {
        if (StrUtil.isEmpty(text)) return;
        try {
            // Any exception from the clipboard service is swallowed, so the caller gets no signal
            // of failure.
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                ClipData clip = ClipData.newPlainText(label, text);
                cm.setPrimaryClip(clip);
            }
        } catch (Exception ignored) {
        }
    }

    private void startDownload(String url, String fileName) {
        // 1. 基础校验
        if (StrUtil.isEmpty(url) || StrUtil.isEmpty(fileName)) {
            toast("下载地址无效");
            return;
        }

        // The URL is unescaped only when UrlUnescapeUtil reports escapes, so an already plain URL
        // passes through unchanged.
        if (UrlUnescapeUtil.hasEscapes(url)) {
            url = UrlUnescapeUtil.unescapeUrl(url);
        }
        LogUtils.e("开始下载: " + fileName + ", URL: " + url);

        // 2. 创建任务
        VideoDownloadManager.DownloadTask task = new VideoDownloadManager.DownloadTask();
        task.url = url;
        // 确保文件名带后缀
        task.fileName = fileName.endsWith(".mp4") ? fileName : fileName + ".mp4";
        task.enableMD5Verify = false;
        task.fallbackOnMD5Error = true;
        // The page tag set here is the one onDestroy passes to onPageDestroy.
        task.pageTag = PAGE_TAG;
        task.storageLocation = 2;

        // 3. 添加任务
        try {
            // Uses mode 2, the same value onDestroy passes, so the add and the page-destroy call
            // agree.
            downloadManager.addTask(task, 2, new OnDownloadListener() {

                @Override
                public void onStart(File file) {
                    // Each callback posts to the UI thread before toasting, whatever thread the
                    // manager calls back on.
                    runOnUiThread(() -> toast("开始下载: " + task.fileName));
                }

                @Override
                public void onComplete(File file) {
                    runOnUiThread(() -> {
                        toast("下载完成: " + task.fileName);
                        if (file != null) {
                            // 通知媒体库扫描
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        }
                    });
                }

                @Override
                public void onError(File file, Exception e) {
                    runOnUiThread(() -> {
                        // A null message shows as "下载失败: null", and the full stack trace goes to
                        // logcat under DownloadError.
                        toast("下载失败: " + e.getMessage());
                        android.util.Log.e("DownloadError", "Fail", e);
                    });
                }

                @Override
                public void onProgress(File file, int progress) {
                }

                @Override
                public void onEnd(File file) {
                }
            });
        } catch (Exception e) {
            // Catches a failure thrown while adding the task, which differs from a failure
            // reported later through onError.
            toast("添加任务失败: " + e.getMessage());
        }
    }

    private void requestPermissionAndDownload(String url, String fileName) {
        // From Android 10 (API 29) up, the download starts without any storage permission request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startDownload(url, fileName);
            return;
        }
        if (PermissionsHelper.hasWriteStoragePermission(this)) {
            startDownload(url, fileName);
        } else if (DeviceBrand.isHuaWei()) {
            new PermissionDescDialog.Builder(this)
                    .setTitle(getString(R.string.app_name) + "下载视频时需要存储权限")
                    .setCancel("禁止")
                    .setConfirm("允许")
                    .setContent("用于保存视频文件")
                    .setListener(new PermissionDescDialog.OnListener() {

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            requestStoragePermissionLegacy(url, fileName);
                        }

                        // Choosing 禁止 leaves the download unstarted, with no toast.
                        @Override
                        public void onCancel(BaseDialog dialog) {

                        }
                    }).show();
        } else {
            requestStoragePermissionLegacy(url, fileName);
        }
    }

    private void requestStoragePermissionLegacy(String url, String fileName) {
        // onRequestPermissionsResult below forwards the system result to PermissionsHelper, which
        // reports it through this callback.
        PermissionsHelper.requestWriteStoragePermission(HomeVideoDetailActivity.this, new PermissionCallback() {

            @Override
            public void onPermissionGranted() {
                startDownload(url, fileName);
            }

            @Override
            public void onPermissionDenied() {
                toast("权限被拒绝，无法下载");
            }

            @Override
            public void onPermissionPermanentlyDenied() {
                toast("权限被永久拒绝，请到设置中开启");
            }
        });
    }

    private void startDownloadImage() {
        if (getIntent() == null) {
            return;
        }
        // Only the cover URL passed by the second start overload is saved. When the page was
        // opened without it, this returns silently even if data.cover was shown.
        if (StrUtil.isEmpty(getIntent().getStringExtra("sketch_video_image_url"))) {
            return;
        }
        String coverImageUrl = getIntent().getStringExtra("sketch_video_image_url");
        // Receives both the activity and the application context. The callbacks only toast the
        // outcome.
        ImageDownloader.downloadImageToGallery(this, getApplicationContext(), coverImageUrl, new ImageDownloader.DownloadCallback() {
            @Override
            public void onSuccess(Uri contentUri, File file) {
                toast("保存封面成功");
            }

            @Override
            public void onError(Exception e) {
                toast("保存失败: " + e.getMessage());
            }
        });
    }

    private void requestPermissionAndDownloadImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startDownloadImage();
            return;
        }
        // This path goes through XXPermissions, while the video download uses PermissionsHelper.
        List<String> requestPermissions = new ArrayList<>();
        requestPermissions.add(Permission.WRITE_EXTERNAL_STORAGE);
        if (XXPermissions.isGrantedPermissions(this, requestPermissions)) {
            startDownloadImage();
        } else {
            XXPermissions.with(this)
                    .permission(requestPermissions)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            // A partial grant counts as a refusal. The image is saved only when
                            // allGranted is true.
                            if (allGranted) {
                                startDownloadImage();
                            } else {
                                toast("权限被拒绝");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            toast("权限被拒绝");
                        }
                    });
        }
    }

    private void showNoticeDownloadImageDialog() {
        // When no permission is needed, or it is already granted, the notice dialog is skipped
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || XXPermissions.isGrantedPermissions(this, Permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissionAndDownloadImage();
            return;
        }

        HomeNoticeDownImageDialog.Builder builder = new HomeNoticeDownImageDialog.Builder(this);
        // The notice dialog's click leads into the same permission path. DeviceBrand.isHuaWei()
        // devices get a second explanation dialog first.
        builder.setOnClickListener(() -> {
            if (DeviceBrand.isHuaWei()) {
                new PermissionDescDialog.Builder(HomeVideoDetailActivity.this)
                        .setTitle(getString(R.string.app_name) + "下载封面时需要存储权限")
                        .setCancel("禁止")
                        .setConfirm("允许")
                        .setContent("用于保存封面文件到本地相册")
                        .setListener(new PermissionDescDialog.OnListener() {

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                dialog.dismiss();
                                requestPermissionAndDownloadImage();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();

            } else {
                requestPermissionAndDownloadImage();
            }
        });
        builder.show();
    }

    /**
     * Rounds to the nearest pixel. For example, 9dp at density 2.75 gives 24.75 + 0.5 = 25.25,
     * which truncates to 25.
     */
    int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    private void requestVideoDetailData() {
        // Fills detailId from the intent if it is still empty, so this call does not depend on
        // onCreate having done it first.
        if (StrUtil.isEmpty(detailId)) {
            getDetailId();
        }
        EasyHttp.get(this)
                .api(new SketchDetailApi(detailId))
                .request(new HttpCallback<HttpData<SketchDetailApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SketchDetailApi.Bean> data) {
                        // A response that arrives after the page has begun closing is dropped, and
                        // no views are touched.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(data) || ObjectUtil.isEmpty(data.getData())) {
                            // An empty response hides the tutorial entry but keeps any earlier
                            // mDetailData and the views it filled.
                            if (mIvItemDataDialogAllTheater != null) {
                                mIvItemDataDialogAllTheater.setVisibility(View.GONE);
                            }
                            return;
                        }
                        // Stored before display so that any click after this point sees the new
                        // data.
                        mDetailData = data.getData();
                        displayVideoDetailData(data.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The base callback handles the failure first. A non-empty message is then
                        // also toasted here.
                        super.onFail(e);
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
                            toast(e.getMessage());
                        }
                    }
                });
    }

    private void displayVideoDetailData(SketchDetailApi.Bean data) {
        // 链接区 1
        if (StrUtil.isEmpty(data.getBaidu_pan_link())) {
            mLlLayoutPart1.setVisibility(View.GONE);
            mLlLayoutPart1Empty.setVisibility(View.VISIBLE);
        } else {
            mLlLayoutPart1.setVisibility(View.VISIBLE);
            mLlLayoutPart1Empty.setVisibility(View.GONE);
        }

        // 剧目封面 - 标签
        if (ObjectUtil.isEmpty(data.getPort()) || data.getPort() <= 0) {
            mIvVideoDetailTag1.setVisibility(View.GONE);
            mIvVideoDetailTag2.setVisibility(View.GONE);
        } else {
            mIvVideoDetailTag1.setVisibility(data.getPort() == 2 ? View.VISIBLE : View.GONE);
            mIvVideoDetailTag2.setVisibility(data.getPort() == 1 ? View.VISIBLE : View.GONE);
        }

        // 操作教程入口
        mIvItemDataDialogAllTheater.setVisibility(ObjectUtil.isEmpty(data.getOperation_tutorial()) ? View.GONE : View.VISIBLE);

        // Commission type 1 shows tag4, type 2 shows tag3, and type 3 shows both. Null, values of
        // zero or below, and unknown values hide both.
        if (ObjectUtil.isEmpty(data.getCommission_type()) || data.getCommission_type() <= 0) {
            mIvVideoDetailTag3.setVisibility(View.GONE);
            mIvVideoDetailTag4.setVisibility(View.GONE);
        } else {
            switch (data.getCommission_type()) {
                case 1:
                    mIvVideoDetailTag3.setVisibility(View.GONE);
                    mIvVideoDetailTag4.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mIvVideoDetailTag3.setVisibility(View.VISIBLE);
                    mIvVideoDetailTag4.setVisibility(View.GONE);
                    break;
                case 3:
                    mIvVideoDetailTag3.setVisibility(View.VISIBLE);
                    mIvVideoDetailTag4.setVisibility(View.VISIBLE);
                    break;
                default:
                    mIvVideoDetailTag3.setVisibility(View.GONE);
                    mIvVideoDetailTag4.setVisibility(View.GONE);
                    break;
            }
        }

        //  标签
        if (mTagsAdapter != null) {
            // frequency_text, when present, becomes a synthetic first tag ahead of the server's
            // categories.
            List<SketchDetailApi.Bean.CategoryBeanDao> tagList = new ArrayList<>();
            if (StrUtil.isNotEmpty(data.getFrequency_text())) {
                SketchDetailApi.Bean.CategoryBeanDao categoryBeanDao = new SketchDetailApi.Bean.CategoryBeanDao();
                categoryBeanDao.setName(data.getFrequency_text());
                tagList.add(categoryBeanDao);
            }
            if (ObjectUtil.isNotEmpty(data.getCategorys())) {
                tagList.addAll(data.getCategorys());
            }
            mTagsAdapter.setList(tagList);
        }

        // 封面
        if (StrUtil.isNotEmpty(data.cover) && mIvHomeDetailSketchCover != null) {
            if (getIntent() == null || StrUtil.isEmpty(getIntent().getStringExtra("sketch_video_image_url"))) {
                GlideSafe.load(this, data.cover, mIvHomeDetailSketchCover);
            }
        }

        // 提成比例
        if (StrUtil.isNotEmpty(data.member_rate) && mTvHomeDetailPromotionDividend != null) {
            // Appends a full-width percent sign, so "10" is shown as "10％".
            mTvHomeDetailPromotionDividend.setText(data.member_rate + "％");
        }

        // 简介
        if (mTvHomeDetailDesc != null) {
            // Description and name are set even when null, which clears the old text on refresh.
            mTvHomeDetailDesc.setText(data.description);
        }

        // 剧目名称
        if (mTvHomeDetailSketchName != null) {
            mTvHomeDetailSketchName.setText(data.name);
        }

        // 剧场名称
        if (ObjectUtil.isNotEmpty(data.program) && StrUtil.isNotEmpty(data.program.name)) {
            // When the program or its name is empty, the theater name from the previous load
            // stays.
            mTvHomeDetailTheaterName.setText(data.program.name);
        }

        // 全网上线时间
        mTvHomeDetailOnlineTime.setText("全网上线时间: " + (StrUtil.isNotEmpty(data.getOnline_time()) ? data.getOnline_time() : ""));

        // 集号
        initMoniData(ObjectUtil.isNotEmpty(data.program) && ObjectUtil.isNotEmpty(data.program.videos_num) ? data.program.videos_num : 0);

        // 剧目更新时间
        mTvHomeDetailSketchUpdateTime.setText(StrUtil.isEmpty(data.update_time) ? "剧目更新时间: 无" : "剧目更新时间: " + data.update_time);


        // 按钮区
        if (!ObjectUtil.isEmpty(data.channels) && data.channels.size() > 0) {
            if (mIvItemDataDialogSure != null) {
                mIvItemDataDialogSure.setText("已报备");
            }
        } else {
            if (mIvItemDataDialogSure != null) {
                mIvItemDataDialogSure.setText("去报备");
            }
            // This is the only caller of getLeaderInfo, so mLeaderInfoeL stays null for details
            // that already have channels.
            getLeaderInfo();
        }
    }

    private void requestVideoDetailDownlistData(String srcAppId, int position) {
        if (StrUtil.isEmpty(srcAppId)) {
            return;
        }
        EasyHttp.post(this)
                .api(new SketchDetailDownlistApi(detailId, position + 1).setSrc_app_id(srcAppId))
                .request(new HttpCallback<HttpData<SketchDetailDownlistApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<SketchDetailDownlistApi.Bean> data) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // A missing URL ends the flow with a toast, and no permission is
                        // requested.
                        if (ObjectUtil.isEmpty(data) || ObjectUtil.isEmpty(data.getData()) || StrUtil.isEmpty(data.getData().getUrl())) {
                            toast("获取下载地址失败");
                            return;
                        }
                        // 开始下载
                        requestPermissionAndDownload(data.getData().getUrl(), data.getData().getName());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
                            toast(e.getMessage());
                        }
                    }
                });
    }

    private void getDetailId() {
        // Without the extra, detailId keeps its current value, null on first use.
        if (getIntent() != null && getIntent().hasExtra("sketch_video_id")) {
            detailId = getIntent().getStringExtra("sketch_video_id");
        }
    }

    private void initRefreshListener() {
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Nothing is paged here, so load-more just ends at once.
                stopRefreshAndLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 刷新数据
                requestVideoDetailData();
                // The refresh indicator ends immediately rather than when the new detail arrives.
                stopRefreshAndLoadMore();
            }
        });
    }

    private void stopRefreshAndLoadMore() {
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    private void getLeaderInfo() {
        EasyHttp.get(this)
                .api(new GetLeaderInfoApi())
                .request(new OnHttpListener<HttpData<GetLeaderInfoApi.Bean>>() {
                    @Override
                    public void onSucceed(HttpData<GetLeaderInfoApi.Bean> data) {
                        if (isFinishing() || isDestroyed() || ObjectUtil.isEmpty(data) || ObjectUtil.isEmpty(data.getData())) {
                            return;
                        }
                        mLeaderInfoeL = data.getData();
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    private String getBaiduPanRawLink() {
        // Both link actions treat null here as no link, which covers an unloaded detail and an
        // empty field alike.
        return ObjectUtil.isEmpty(mDetailData) ? null : mDetailData.baidu_pan_link;
    }

    @Override
    protected void onDestroy() {
        // The page's downloads are added to continue in the background (mode 2), so closing it
        // cancels none of them.
        if (downloadManager != null) {
            // The same PAGE_TAG that startDownload stamps on each task is passed back here, before
            // super.onDestroy runs.
            downloadManager.onPageDestroy(PAGE_TAG, 2);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionsHelper needs this forwarded result to complete
        // requestWriteStoragePermission's callback.
        PermissionsHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    public void navigateToPhoneLogin() {
        try {
            Intent intent = new Intent(this, LoginPhoneActivity.class);
            // SINGLE_TOP avoids stacking a second login page when one is already on top, and any
            // launch error is only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            EasyLog.print("navigateToPhoneLogin error: " + e.getMessage());
        }
    }
}
