/*
 * PopupWindow with a Builder that collects layout, size, offsets, alignment, animation and
 * outside-touch behaviour, and builds the window on the first showAsDropDown. Later calls reuse
 * that window. Content, background, focusability and animation are fixed at the first show, while
 * outside touch, width and height are applied again on every show. The Builder also finds the host
 * Activity and skips showing when it is finishing or destroyed.
 */
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

import com.hjq.base.action.ClickAction;
import com.hjq.demo.R;

/**
 *    desc   : PopupWindow 技术基类
 */
public class BasePopupWindow extends PopupWindow {

    /** 仿 iOS 缩放动画 */
    public static final int ANIM_IOS = R.style.IOSAnimStyle;

    public BasePopupWindow(Context context) {
        super(context);
    }

    /**
     * 弹窗构建器：先设置布局和参数，{@link #showAsDropDown(View)} 时才生成弹窗
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends BasePopupWindow.Builder<?>> implements ClickAction {

        private final Context mContext;
        private BasePopupWindow mPopupWindow;
        private View mContentView;

        /**
         * -1 means no animation was chosen, which keeps PopupWindow's default.
         */
        private int mAnimStyle = -1;
        /**
         * The gravity showAsDropDown uses to align the popup with its anchor.
         */
        private int mGravity = Gravity.TOP | Gravity.START;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mXOffset;
        private int mYOffset;
        private boolean mOutsideTouchable;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * 设置布局，布局根节点为 match_parent 时弹窗也随之铺满
         */
        public B setContentView(@LayoutRes int id) {
            // Inflating against a throwaway FrameLayout keeps the root's layout_width and
            // layout_height as LayoutParams without attaching the view.
            mContentView = LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false);
            ViewGroup.LayoutParams params = mContentView.getLayoutParams();
            if (params != null) {
                // Only a size still at WRAP_CONTENT is taken from the layout, so an earlier
                // setWidth or setHeight wins.
                if (mWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    mWidth = params.width;
                }
                if (mHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    mHeight = params.height;
                }
            }
            return (B) this;
        }

        /**
         * 设置动画样式，如 {@link BasePopupWindow#ANIM_IOS}
         */
        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            return (B) this;
        }

        /**
         * 点击弹窗外部是否关闭
         */
        public B setOutsideTouchable(boolean touchable) {
            mOutsideTouchable = touchable;
            return (B) this;
        }

        public B setWidth(int width) {
            mWidth = width;
            return (B) this;
        }

        public B setHeight(int height) {
            mHeight = height;
            return (B) this;
        }

        public B setXOffset(int offset) {
            mXOffset = offset;
            return (B) this;
        }

        public B setYOffset(int offset) {
            mYOffset = offset;
            return (B) this;
        }

        /**
         * 相对锚点的对齐方式
         */
        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        /**
         * 在锚点下方显示，按设置的偏移和对齐方式
         */
        public BasePopupWindow showAsDropDown(View anchor) {
            Activity activity = getActivity();
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                // Returns the current popup, which is null before the first show, without showing
                // anything.
                return mPopupWindow;
            }
            if (mPopupWindow == null) {
                mPopupWindow = new BasePopupWindow(mContext);
                mPopupWindow.setContentView(mContentView);
                // The background is transparent, so only the content view draws.
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Focusability follows the outside-touch flag. Because it is set only here, it
                // keeps the value from the first show.
                mPopupWindow.setFocusable(mOutsideTouchable);
                if (mAnimStyle != -1) {
                    mPopupWindow.setAnimationStyle(mAnimStyle);
                }
            }
            // Applied on each show, so these setters also take effect for a popup that was already
            // shown.
            mPopupWindow.setOutsideTouchable(mOutsideTouchable);
            mPopupWindow.setWidth(mWidth);
            mPopupWindow.setHeight(mHeight);
            // The offsets shift the popup from the anchor-aligned position chosen by mGravity. The
            // defaults are 0 offsets with top-start alignment.
            mPopupWindow.showAsDropDown(anchor, mXOffset, mYOffset, mGravity);
            return mPopupWindow;
        }

        public void dismiss() {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }

        public Context getContext() {
            return mContext;
        }

        /**
         * 获取弹窗所在的 Activity，没有则为 null
         */
        public Activity getActivity() {
            Context context = mContext;
            // Unwraps ContextWrapper layers until an Activity appears; a context that is not a
            // wrapper ends the search with null.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            // Looks only in the content view, so setContentView must come first.
            return mContentView.findViewById(id);
        }
    }
}
