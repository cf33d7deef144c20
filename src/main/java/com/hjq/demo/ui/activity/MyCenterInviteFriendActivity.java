/*
 * Shows the user's invite code and a gallery banner of shareable images on the invite-a-friend
 * screen. initData requests guide links for the "share_url" position; the success callback fills
 * the banner adapter and keeps the same list in mGuideLinkBean. Copy and share both pass through
 * isBindInviteCode first. Sharing renders the visible banner page into a bitmap and pairs it with
 * the list entry at the banner's real position, so it depends on the guide-link request having
 * succeeded. The share dialog also offers saving the current banner page to the gallery.
 */
package com.hjq.demo.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.GuideLinkApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.adapter.BannerInviteFriendAdapter;
import com.hjq.demo.ui.dialog.ShareDialog;
import com.hjq.demo.util.ClipboardUtil;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.demo.util.YouthBannerSaveUtil;
import com.hjq.http.EasyHttp;
import com.hjq.http.EasyLog;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.GetRequest;
import com.hjq.umeng.Platform;
import com.hjq.umeng.UmengShare;
import com.umeng.socialize.media.UMImage;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 邀请好友
 */
public final class MyCenterInviteFriendActivity extends AppActivity {

    private TitleBar mTitlebar;//标题
    private Banner mBanner;
    private TextView mTvInviteCode;
    private TextView mTvCopy;
    private TextView mTvLoginBtnLogin;
    /**
     * Position key sent to the guide-link API; an empty value makes getGuideInfo return without
     * requesting.
     */
    private String paramsposition = "share_url";


    @Override
    protected void initView() {
        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
        mBanner = (Banner) findViewById(R.id.banner);
        mTvInviteCode = (TextView) findViewById(R.id.tv_invite_code);
        mTvCopy = (TextView) findViewById(R.id.tv_copy);
        mTvLoginBtnLogin = (TextView) findViewById(R.id.tv_login_btn_login);
        setViewData();

        initListener();
    }
    /**
     * 设置view上面的数据
     */
    private void setViewData() {

        // The binding state is read before the view check, and only a bound user with a non-empty
        // stored code sees a code; every other case shows an empty string.
        boolean isbind = isBindInviteCode();

        if (mTvInviteCode == null) {
            return;
        }
        if (isbind) {
            // has() alone is not enough, since a stored empty string would pass it; the value is
            // checked for emptiness too.
            if (QuickMMKV.has("user_invite_code") && StrUtil.isNotEmpty(QuickMMKV.get("user_invite_code"))) {
                String user_invite_code = QuickMMKV.get("user_invite_code", "");
                mTvInviteCode.setText(user_invite_code);
            } else {
                mTvInviteCode.setText("");
            }
        } else {
            //未绑定
            mTvInviteCode.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        if (ObjectUtil.isEmpty(view)) {
            return;
        }


        // Copying is refused with a toast when no invite code is bound, before the stored value is
        // read.
        if (view == mTvCopy) {
            //去复制邀请码
            if (isBindInviteCode()) {
                copyInviteCode();
            } else {
                //未绑定邀请码
                toast("请先绑定邀请码");
            }
            return;
        }

        // Logs the banner's raw current item, which for a looping banner can differ from the real
        // index computed in displayShareDialog.
        if (view == mTvLoginBtnLogin) {
            //弹出分享的弹窗
            EasyLog.print("轮播图当前的itemposition:" + mBanner.getCurrentItem());
            //分享
            if (isBindInviteCode()) {
                displayShareDialog();
            } else {
                toast("请先绑定邀请码");
            }
        }

    }

    private void displayShareDialog() {
        // Skips showing a dialog on an activity that is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (mBanner == null) {
            return;
        }

        //实现分享
        if (ObjectUtil.isEmpty(mGuideLinkBean) || mGuideLinkBean.isEmpty()) {
            toast("没有可分享的内容");
            return;
        }

        // The banner's raw page counts the loop's extra first page, so its real position is the
        // index into mGuideLinkBean; an out-of-range index returns silently.
        int index = mBanner.getAdapter().getRealPosition(mBanner.getCurrentItem());
        // With three links, real positions 0 to 2 pass; anything else returns without a toast.
        if (index < 0 || index >= mGuideLinkBean.size()) {
            return;
        }

        // Prefers the visible page's own view; when it cannot be found the whole banner is
        // captured instead.
        View currentView = getCurrentYouthBannerItemView(mBanner);
        View sourceView = currentView == null ? mBanner : currentView;
        // Returns null for an unmeasured view or a failed draw, and sharing then stops silently.
        Bitmap bitmap = convertViewToBitmap(sourceView);
        if (bitmap == null) {
            return;
        }
        // The same bitmap serves as both the image and its thumbnail, scaled rather than
        // quality-compressed.
        UMImage umImage = new UMImage(getApplicationContext(), bitmap);
        umImage.setThumb(new UMImage(getApplicationContext(), bitmap));
        umImage.compressStyle = UMImage.CompressStyle.SCALE;

        GuideLinkApi.Bean bean = mGuideLinkBean.get(index);
        // A title is set only when the entry has a non-empty name, so an unnamed entry shares an
        // untitled image.
        if (bean != null && StrUtil.isNotEmpty(bean.getName())) {
            umImage.setTitle(bean.getName());
        }

        new ShareDialog.Builder(this)
                .setShareImage(umImage)
                .setCopyUrl(bean.getUrl())
                .setSaveToPhoneListener(new ShareDialog.OnSaveToPhoneListener() {
                    @Override
                    public void onSaveToPhone() {
                        saveImageToLocal();//保存到手机
                    }
                })
                .setListener(new UmengShare.OnShareListener() {

                    @Override
                    public void onSucceed(Platform platform) {
                        toast("分享成功");
                    }

                    @Override
                    public void onError(Platform platform, Throwable t) {
                        toast(t.getMessage());
                    }

                    @Override
                    public void onCancel(Platform platform) {
                        toast("分享取消");
                    }
                }).show();
    }

    private void saveImageToLocal() {
        // Saving goes through the banner itself rather than the bitmap built for sharing; a null
        // Uri in the callback means the save failed.
        YouthBannerSaveUtil.saveCurrentBannerToGallery(this, mBanner, savedUri -> {
            if (savedUri != null) {
                toast("已保存到系统相册");
            } else {
                toast("保存失败");
            }
        });
    }

    private void copyInviteCode() {
        //复制
        if (!QuickMMKV.has("user_invite_code")) {
            toast("邀请码为空");
            return;
        }

        if (StrUtil.isEmpty(QuickMMKV.get("user_invite_code", ""))) {
            toast("邀请码为空");
            return;
        }
        // The two trailing strings are the success and failure messages the clipboard helper
        // shows.
        ClipboardUtil.copyText(this, QuickMMKV.get("user_invite_code", ""), "复制成功", "复制失败");
    }

    private void initListener() {
        setOnClickListener(mTvLoginBtnLogin,mTvCopy);
    }



    /**
     * Applies the same gallery spacing and disabled auto-loop as the request callback, on whatever
     * adapter the banner already has.
     */
    private void initBanner() {
        // 准备数据源
        List<Object> imgList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            imgList.add("https://img2.baidu.com/it/u=3422242222,2722888222&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=500");
        }

        //设置画廊模式参数
        mBanner.setBannerGalleryEffect(32, 16);

        //关闭自动轮播
        mBanner.isAutoLoop(false);
    }



    @Override
    protected void initData() {

        //请求接口,获取视图数据信息
        getGuideInfo(paramsposition);

    }

    private int dp2px(float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5 px rather than 4.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 存储图片链接集合
     */
    private List<GuideLinkApi.Bean> mGuideLinkBean;

    /**
     * Requests the guide links for the given position; the banner and mGuideLinkBean are only
     * replaced when a non-empty list arrives.
     */
    private void getGuideInfo(String position) {
        if (StrUtil.isEmpty(position)) {
            return;
        }
        //请求轮播图
        GetRequest getRequest = EasyHttp.get(this);
        GuideLinkApi api = new GuideLinkApi();
        api.setPosition(position);
        getRequest
                .api(api)
                .request(new OnHttpListener<HttpData<List<GuideLinkApi.Bean>>>() {

                    @Override
                    public void onSucceed(HttpData<List<GuideLinkApi.Bean>> data) {

                        // A null wrapper, a null or empty list, or a missing banner all return and
                        // leave any earlier banner content in place.
                        if (ObjectUtil.isEmpty(data)) {
                            return;
                        }

                        if (ObjectUtil.isEmpty(data.getData())) {
                            return;
                        }
                        if (data.getData().size() <= 0) {
                            return;
                        }
                        if (mBanner == null) {
                            return;
                        }

                        //添加轮播图
                        BannerInviteFriendAdapter mBannerInviteFriendAdapter = new BannerInviteFriendAdapter(data.getData());
                        // The adapter and mGuideLinkBean hold the same list, so indexes from
                        // getRealPosition line up with entries in mGuideLinkBean.
                        mBanner.setAdapter(mBannerInviteFriendAdapter);
                        mGuideLinkBean = data.getData();

                        //设置画廊模式参数
                        mBanner.setBannerGalleryEffect(32, 16);

                        //关闭自动轮播
                        mBanner.isAutoLoop(false);



                    }

                    // Failures are ignored, so mGuideLinkBean stays null and a later share tap
                    // shows the nothing-to-share toast.
                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * 获取 youthBanner 当前显示页的实际 itemView
     */
    private static View getCurrentYouthBannerItemView(Banner banner) {
        if (banner == null) {
            return null;
        }
        try {
            // Any exception while reaching into the banner's pager is caught below and turned into
            // a null result.
            ViewPager2 viewPager2 = banner.getViewPager2();
            if (viewPager2 == null) {
                return null;
            }
            // ViewPager2 keeps its pages in an internal RecyclerView as its first child; any other
            // child type means no page view can be found.
            View innerView = viewPager2.getChildAt(0);
            if (!(innerView instanceof RecyclerView)) {
                return null;
            }
            RecyclerView recyclerView = (RecyclerView) innerView;
            // Looks up the holder by the pager's raw current item, which is an adapter position;
            // it is null when that page is not laid out.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(viewPager2.getCurrentItem());
            return holder == null ? null : holder.itemView;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * 将 View 生成 Bitmap
     */
    private Bitmap convertViewToBitmap(View view) {
        if (view == null) {
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been measured yet reports zero size, and Bitmap.createBitmap rejects
        // zero dimensions.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // ARGB_8888 uses four bytes per pixel, so a 1080×1920 view needs 1080 × 1920 × 4 =
            // 8,294,400 bytes.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            toast("生成图片失败: 内存不足");
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return bitmap;
    }

    @Override
    protected int getLayoutId() {
        // Layout that must contain every view id looked up in initView.
        return R.layout.activity_my_center_invite_friend;
    }
}
