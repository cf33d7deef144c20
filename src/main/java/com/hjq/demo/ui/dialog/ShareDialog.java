/*
 * Builds a share sheet laid out as a single-row grid of targets: WeChat, Moments, save-to-phone
 * and, when there is something to copy, a copy-link entry. Each content setter loads content into
 * one Umeng ShareAction and then re-checks whether copy-link belongs in the list, adding or
 * removing it and resizing the grid. A tap does one of three things: it hands the ShareAction to
 * UmengClient for the chosen platform, calls the save-to-phone listener, or copies a URL to the
 * clipboard. The dialog is closed after each of them.
 */
package com.hjq.demo.ui.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.StrUtil;

import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;
import com.hjq.toast.ToastUtils;
import com.hjq.umeng.Platform;
import com.hjq.umeng.UmengClient;
import com.hjq.umeng.UmengShare;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMQQMini;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 分享对话框
 */
public final class ShareDialog {

    /**
     * One grid cell holding an icon, a label and a target platform. A null platform marks a local
     * action (copy link or save to phone) rather than a third-party share.
     */
    private static class ShareBean {

        private final Drawable shareIcon;
        private final String shareName;
        private final Platform sharePlatform;

        private ShareBean(Drawable drawable, String text, Platform platform) {
            shareIcon = drawable;
            shareName = text;
            sharePlatform = platform;
        }
    }

    private static class ShareAdapter extends AppAdapter<ShareBean> {

        private ShareAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every cell uses the same layout, so viewType is not consulted.
            return new ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<?>.ViewHolder {

            private final ImageView mImageView;
            private final TextView mTextView;

            private ViewHolder() {
                super(R.layout.share_item);

                mImageView = findViewById(R.id.iv_share_image);
                mTextView = findViewById(R.id.tv_share_text);
            }

            @Override
            public void onBindView(int position) {
                ShareBean item = getItem(position);
                mImageView.setImageDrawable(item.shareIcon);
                mTextView.setText(item.shareName);
            }
        }
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {

        /**
         * Kept as one reused instance so refreshShareOptions can test for it and remove it. It is
         * not in the list until a refresh decides it should be.
         */
        private final ShareBean mCopyLink;

        private final ShareAdapter mAdapter;
        private final RecyclerView mRecyclerView;

        private final ShareAction mShareAction;

        /**
         * Explicit URL to copy. When it is empty, a copy tap falls back to the URL of the web
         * media set on the ShareAction.
         */
        private String mCopyUrl;

        private UmengShare.OnShareListener mListener;
        /**
         * Called when the save-to-phone cell is tapped; with none set, that tap only closes the
         * dialog.
         */
        OnSaveToPhoneListener mSaveToPhoneListener;

        public Builder(Activity activity) {
            super(activity);

            setContentView(R.layout.share_dialog);

            List<ShareBean> shareData = new ArrayList<>();
            shareData.add(new ShareBean(getDrawable(R.drawable.share_wechat_ic),
                    getString(R.string.share_platform_wechat), Platform.WECHAT));
            shareData.add(new ShareBean(getDrawable(R.drawable.share_moment_ic),
                    getString(R.string.share_platform_moment), Platform.CIRCLE));

            // 动态添加"复制链接"选项（会在后面重新刷新）
            mCopyLink = new ShareBean(getDrawable(R.drawable.share_link_ic),
                    getString(R.string.share_platform_link), null);
            // Save-to-phone is recognised later by its label, not its platform, because both local
            // actions have a null platform.
            shareData.add(new ShareBean(getDrawable(R.drawable.share_save_to_phone), getString(R.string.share_save_to_phone), null));
            mAdapter = new ShareAdapter(activity);
            // 替换数据集合并刷新
            mAdapter.setData(shareData);
            mAdapter.setOnItemClickListener(this);

            mRecyclerView = findViewById(R.id.rv_share_list);
            // Span count equals item count, so all cells sit in one row: three at this point, four
            // once copy-link is added.
            mRecyclerView.setLayoutManager(new GridLayoutManager(activity, shareData.size()));
            mRecyclerView.setAdapter(mAdapter);

            mShareAction = new ShareAction(activity);
        }

        public Builder setSaveToPhoneListener(OnSaveToPhoneListener listener) {
            this.mSaveToPhoneListener = listener;
            return this;
        }

        /**
         * A non-empty URL makes copy-link appear. Setting null or empty removes it again, unless
         * the share content is of type 16.
         */
        public Builder setCopyUrl(String url) {
            this.mCopyUrl = url;
            refreshShareOptions();
            return this;
        }

        /**
         * Like the other media setters, this loads content into the shared ShareAction and then
         * refreshes, because the share type decides whether copy-link is offered.
         */
        public Builder setShareLink(UMWeb url) {
            mShareAction.withMedia(url);
            refreshShareOptions();
            return this;
        }

        public Builder setShareImage(UMImage image) {
            mShareAction.withMedia(image);
            refreshShareOptions();
            return this;
        }

        public Builder setShareText(String text) {
            mShareAction.withText(text);
            refreshShareOptions();
            return this;
        }

        public Builder setShareMusic(UMusic musicUrl) {
            mShareAction.withMedia(musicUrl);
            refreshShareOptions();
            return this;
        }

        public Builder setShareVideo(UMVideo videoUrl) {
            mShareAction.withMedia(videoUrl);
            refreshShareOptions();
            return this;
        }

        public Builder setShareEmoji(UMEmoji emojiUrl) {
            mShareAction.withMedia(emojiUrl);
            refreshShareOptions();
            return this;
        }

        public Builder setShareMin(UMMin miniUrl) {
            mShareAction.withMedia(miniUrl);
            refreshShareOptions();
            return this;
        }

        public Builder setShareMin(UMQQMini miniUrl) {
            mShareAction.withMedia(miniUrl);
            refreshShareOptions();
            return this;
        }

        public Builder setListener(UmengShare.OnShareListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Platform and bean are read for the same position, which indexes the adapter data,
            // including copy-link once it has been appended at the end.
            Platform platform = mAdapter.getItem(position).sharePlatform;
            ShareBean shareBean = mAdapter.getData().get(position);
            if (platform != null) {
                // 跳转第三方平台进行分享
                UmengClient.share(getActivity(), platform, mShareAction, mListener);
            } else if (StrUtil.equals(shareBean.shareName, getString(R.string.share_save_to_phone))) {
                if (mSaveToPhoneListener != null) {
                    mSaveToPhoneListener.onSaveToPhone();
                }
            } else {
                // Example: with no explicit copy URL and type-16 content that holds media, that
                // media's toUrl() result is copied. If neither source yields text, a toast reports
                // the empty link and the clipboard is left alone.
                String copyUrl = mCopyUrl;
                // 分享类型 16 为网页链接
                if (StrUtil.isEmpty(copyUrl) &&
                        mShareAction.getShareContent().getShareType() == 16 &&
                        mShareAction.getShareContent().mMedia != null) {
                    copyUrl = mShareAction.getShareContent().mMedia.toUrl();
                }
                if (StrUtil.isNotEmpty(copyUrl)) {
                    // 复制链接到剪贴板
                    getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("url", copyUrl));
                    ToastUtils.show(R.string.share_platform_copy_hint);
                } else {
                    ToastUtils.show("链接为空");
                }
            }
            // Reached on every branch, so the sheet closes even when the share is handed off to a
            // platform or the copy finds no link.
            dismiss();
        }

        /**
         * Copy-link is shown when an explicit URL exists or the share type is 16, and hidden
         * otherwise. The grid is rebuilt only when membership actually changes, which keeps the
         * span count equal to the item count; for example, adding copy-link to three cells gives a
         * four-column row.
         */
        private void refreshShareOptions() {
            boolean shouldAddCopyLink = StrUtil.isNotEmpty(mCopyUrl) ||
                    mShareAction.getShareContent().getShareType() == 16;

            if (shouldAddCopyLink) {
                // 满足条件，显示"复制链接"选项
                if (!mAdapter.containsItem(mCopyLink)) {
                    mAdapter.addItem(mCopyLink);
                    mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mAdapter.getCount()));
                }
            } else {
                // 不满足条件，隐藏"复制链接"选项
                if (mAdapter.containsItem(mCopyLink)) {
                    mAdapter.removeItem(mCopyLink);
                    mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mAdapter.getCount()));
                }
            }
        }
    }

    public interface OnSaveToPhoneListener {
        void onSaveToPhone();
    }
}
