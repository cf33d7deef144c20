/*
 * Produces a Gaussian-blurred copy of a bitmap, and can show a blurred snapshot of one view inside
 * an ImageView. On Android 12+ the copy is drawn into a RenderNode carrying a blur RenderEffect,
 * rendered by a HardwareRenderer into an ImageReader surface, and read back. Older releases run
 * RenderScript's ScriptIntrinsicBlur over the copy in place. applyBlurToBackground captures the
 * target view through its drawing cache, blurs it and sets the result as the ImageView's drawable.
 */
package com.hjq.demo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.HardwareRenderer;
import android.graphics.PixelFormat;
import android.graphics.RecordingCanvas;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ImageView;

/**
 * 高斯模糊工具类
 */
public class BlurUtils {

    /**
     * 对 Bitmap 进行高斯模糊
     *
     * @param context 上下文
     * @param bitmap  原始 Bitmap
     * @param radius  模糊半径
     * @return 模糊后的 Bitmap
     */
    public static Bitmap blur(Context context, Bitmap bitmap, float radius) {
        if (bitmap == null) return null;

        // 半径不大于 0 时直接返回原图
        if (radius <= 0) return bitmap;

        // A mutable ARGB_8888 copy keeps the input untouched; the RenderScript path writes into
        // it, and it is the result when blurring fails.
        Bitmap outputBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+ 使用 RenderEffect
            try {
                // 使用 RenderNode + RenderEffect 离屏绘制来实现模糊
                int width = outputBitmap.getWidth();
                int height = outputBitmap.getHeight();
                // One buffer is enough because exactly one frame is drawn and acquired.
                ImageReader imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1,
                        HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
                RenderNode renderNode = new RenderNode("blur");
                renderNode.setPosition(0, 0, width, height);
                renderNode.setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP));
                RecordingCanvas canvas = renderNode.beginRecording();
                canvas.drawBitmap(outputBitmap, 0, 0, null);
                renderNode.endRecording();

                HardwareRenderer hardwareRenderer = new HardwareRenderer();
                hardwareRenderer.setSurface(imageReader.getSurface());
                hardwareRenderer.setContentRoot(renderNode);
                // Waiting for present blocks until the frame reaches the reader's surface, so the
                // acquireNextImage call below finds an image.
                hardwareRenderer.createRenderRequest().setWaitForPresent(true).syncAndDraw();

                Image image = imageReader.acquireNextImage();
                HardwareBuffer hardwareBuffer = image.getHardwareBuffer();
                // The wrapped bitmap is hardware-backed and immutable; copying to a mutable
                // ARGB_8888 bitmap gives the caller an ordinary bitmap before the buffer and image
                // are closed.
                Bitmap blurredBitmap = Bitmap.wrapHardwareBuffer(hardwareBuffer, null).copy(Bitmap.Config.ARGB_8888, true);
                hardwareBuffer.close();
                image.close();
                hardwareRenderer.destroy();
                renderNode.discardDisplayList();
                imageReader.close();
                return blurredBitmap;
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the caller gets the unblurred copy.
                return outputBitmap;
            }
        } else {
            // Android 11 及以下使用 RenderScript
            RenderScript rs = null;
            Allocation input = null;
            Allocation output = null;
            ScriptIntrinsicBlur script = null;
            try {
                rs = RenderScript.create(context);
                input = Allocation.createFromBitmap(rs, outputBitmap);
                output = Allocation.createTyped(rs, input.getType());

                // U8_4 matches the four 8-bit channels of the ARGB_8888 allocation.
                script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                // ScriptIntrinsicBlur accepts radii only up to 25; a larger value throws, and the
                // catch then leaves outputBitmap unblurred.
                script.setRadius(radius);
                script.setInput(input);
                script.forEach(output);

                // Writes the blurred pixels back into the same bitmap that is returned.
                output.copyTo(outputBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (script != null) script.destroy();
                if (output != null) output.destroy();
                if (input != null) input.destroy();
                if (rs != null) rs.destroy();
            }
            return outputBitmap;
        }
    }

    /**
     * 对 targetView 的内容进行模糊并显示到 sourceView 中
     *
     * @param sourceView  显示模糊结果的 ImageView
     * @param targetView  要模糊内容的 View
     * @param radius      模糊半径
     */
    public static void applyBlurToBackground(ImageView sourceView, View targetView, float radius) {
        if (sourceView == null || targetView == null) return;

        // 启用绘图缓存
        targetView.setDrawingCacheEnabled(true);

        targetView.buildDrawingCache();

        Bitmap bitmap = targetView.getDrawingCache();
        if (bitmap != null) {
            Bitmap blurredBitmap = blur(sourceView.getContext(), bitmap, radius);
            // When blur returned the drawing-cache bitmap itself (radius 0 or less), it is copied
            // because that bitmap belongs to the view and is released once the cache is disabled
            // below.
            if (blurredBitmap == bitmap) blurredBitmap = bitmap.copy(bitmap.getConfig(), false);

            // 设置为 sourceView 的图片
            sourceView.setImageDrawable(new BitmapDrawable(sourceView.getResources(), blurredBitmap));
        }

        // 禁用绘图缓存
        targetView.setDrawingCacheEnabled(false);
    }
}
