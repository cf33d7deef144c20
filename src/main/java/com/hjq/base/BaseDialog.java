/*
 * Dialog that reports a Lifecycle and fans one dismiss event out to many listeners, plus a Builder
 * that collects layout, size, gravity, animation, cancelability and listeners and applies them
 * when it creates the dialog. The Builder keeps the dialog it made, so show, dismiss,
 * setCancelable and addOnDismissListener after create act on that same instance. The dialog's
 * lifecycle moves to CREATED on create, RESUMED on start and DESTROYED on stop, and a new registry
 * is made when a dismissed dialog is shown again.
 */
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.hjq.base.action.ClickAction;
import com.hjq.demo.R;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : Dialog 技术基类，显示期间其生命周期为 RESUMED，关闭后为 DESTROYED
 */
public class BaseDialog extends AppCompatDialog implements LifecycleOwner {

    /** 底部弹出动画 */
    public static final int ANIM_BOTTOM = R.style.BottomAnimStyle;
    /** 仿 iOS 缩放动画 */
    public static final int ANIM_IOS = R.style.IOSAnimStyle;

    /**
     * Not final because onStart swaps in a new registry after the dialog was destroyed.
     */
    private LifecycleRegistry mLifecycle = new LifecycleRegistry(this);

    private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialogTheme);
        setOnDismissListener(dialog -> {
            // Iterates over a copy so a listener may add listeners during dispatch without a
            // ConcurrentModificationException.
            for (OnDismissListener listener : new ArrayList<>(mDismissListeners)) {
                listener.onDismiss(this);
            }
        });
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycle.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A LifecycleRegistry cannot move out of DESTROYED, so showing again needs a fresh one.
        // Observers registered with the old registry are not carried over.
        if (mLifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            // 关闭后再次显示
            mLifecycle = new LifecycleRegistry(this);
        }
        mLifecycle.setCurrentState(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLifecycle.setCurrentState(Lifecycle.State.DESTROYED);
    }

    public void addOnDismissListener(OnDismissListener listener) {
        mDismissListeners.add(listener);
    }

    /**
     * 对话框关闭监听
     */
    public interface OnDismissListener {

        void onDismiss(BaseDialog dialog);
    }

    /**
     * 对话框构建器：先设置布局和参数，{@link #create()} 或 {@link #show()} 时才生成对话框
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends BaseDialog.Builder<?>> implements ClickAction {

        private final Context mContext;
        private BaseDialog mDialog;
        private View mContentView;

        /**
         * -1 means no animation was chosen, which leaves the theme's window animation.
         */
        private int mAnimStyle = -1;
        private int mGravity = Gravity.CENTER;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mCancelable = true;

        private final List<BaseDialog.OnDismissListener> mDismissListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * 设置布局，布局根节点为 match_parent 时对话框也随之铺满
         */
        public B setContentView(@LayoutRes int id) {
            // Inflating against a throwaway FrameLayout turns the root's layout_width and
            // layout_height into LayoutParams without attaching the view anywhere.
            mContentView = LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false);
            ViewGroup.LayoutParams params = mContentView.getLayoutParams();
            if (params != null) {
                // The layout's size is taken only while the size is still WRAP_CONTENT, so an
                // earlier setWidth wins. For example, a match_parent root sets mWidth to
                // MATCH_PARENT (-1).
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
         * 设置动画样式，如 {@link BaseDialog#ANIM_BOTTOM}
         */
        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setWidth(int width) {
            mWidth = width;
            return (B) this;
        }

        /**
         * 是否可以通过返回键或点击外部关闭，对话框已显示时立即生效
         */
        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            // Also applied to an already created dialog, so the call works before or after create.
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B addOnDismissListener(@NonNull BaseDialog.OnDismissListener listener) {
            mDismissListeners.add(listener);
            if (mDialog != null) {
                mDialog.addOnDismissListener(listener);
            }
            return (B) this;
        }

        /**
         * 生成对话框
         */
        public BaseDialog create() {
            // The content view is required; without it the dialog has nothing to show and
            // findViewById would fail.
            if (mContentView == null) {
                throw new IllegalStateException("setContentView must be called before create");
            }
            // Each call makes a new dialog and replaces the stored one. show calls create only
            // when no dialog exists yet.
            mDialog = new BaseDialog(mContext);
            // The no-title feature is requested before content is set, because window features
            // cannot be requested after content is added.
            mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mContentView);
            mDialog.setCancelable(mCancelable);
            // Listeners added to the Builder before create are copied onto the dialog here; later
            // ones are forwarded by addOnDismissListener.
            for (BaseDialog.OnDismissListener listener : mDismissListeners) {
                mDialog.addOnDismissListener(listener);
            }
            Window window = mDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Width and height hold either LayoutParams constants or pixel sizes, from
                // setWidth or from the layout root.
                params.width = mWidth;
                params.height = mHeight;
                params.gravity = mGravity;
                if (mAnimStyle != -1) {
                    params.windowAnimations = mAnimStyle;
                }
                window.setAttributes(params);
            }
            return mDialog;
        }

        /**
         * 显示对话框，所在界面已关闭时不显示
         */
        public BaseDialog show() {
            Activity activity = getActivity();
            // When the host Activity is finishing or destroyed, nothing is shown and the current
            // dialog is returned, which is null if create was never called.
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                return mDialog;
            }
            if (mDialog == null) {
                create();
            }
            mDialog.show();
            return mDialog;
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }

        /**
         * 获取对话框，{@link #create()} 之前为 null
         */
        public BaseDialog getDialog() {
            return mDialog;
        }

        public Context getContext() {
            return mContext;
        }

        /**
         * 获取对话框所在的 Activity，没有则为 null
         */
        public Activity getActivity() {
            Context context = mContext;
            // Walks the wrapper chain. An Activity wrapped in a ContextThemeWrapper is found on
            // the second step, and a context that is not a ContextWrapper ends the walk with null.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        public Resources getResources() {
            return mContext.getResources();
        }

        public String getString(@StringRes int id) {
            return mContext.getString(id);
        }

        public Drawable getDrawable(@DrawableRes int id) {
            return ContextCompat.getDrawable(mContext, id);
        }

        public <S> S getSystemService(@NonNull Class<S> serviceClass) {
            return ContextCompat.getSystemService(mContext, serviceClass);
        }

        public <V extends View> V findViewById(@IdRes int id) {
            // Looks only in the content view, so setContentView must come first.
            return mContentView.findViewById(id);
        }
    }
}
