/*
 * Reads the running app's package name and an uppercase hex MD5 fingerprint of its first signing
 * certificate. It uses signingInfo on Android P and later and the older signatures array before
 * that. Failures come back as an empty string rather than an exception: a missing package is
 * logged and yields "", and so does an unavailable MD5 digest.
 */
package com.hjq.demo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 获取package_name和签名(md5)
 */
public class AppSignUtils {
    private static final String TAG = "AppSignUtils";

    /**
     * 获取包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取签名（MD5）
     */
    public static String getPackageSign(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // From API 28 the GET_SIGNING_CERTIFICATES flag fills signingInfo; older releases only
            // fill the signatures array requested with GET_SIGNATURES.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                Signature[] signatures = info.signingInfo.getApkContentsSigners();
                if (signatures != null && signatures.length > 0) {
                    // Only the first signer is hashed; any further signers are ignored.
                    return md5(signatures[0].toByteArray());
                }
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] signatures = info.signatures;
                if (signatures != null && signatures.length > 0) {
                    return md5(signatures[0].toByteArray());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "获取签名失败:  " + e.getMessage());
        }
        // Reached when the lookup throws or no signature is returned, so callers must treat "" as
        // "fingerprint unknown".
        return "";
    }

    /**
     * 计算 MD5
     */
    private static String md5(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            return bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "MD5加密失败: " + e.getMessage());
            return "";
        }
    }

    /**
     * 将字节数组转换为十六进制字符串（无空格）
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps a signed byte to 0..255, so -1 prints as "ff" rather than
            // "ffffffff".
            String hex = Integer.toHexString(b & 0xFF);
            // Pads one-digit values, e.g. 0x0A gives "a" and becomes "0a", keeping two characters
            // per byte; a 16-byte MD5 digest yields 32 characters.
            if (hex.length() == 1) sb.append('0');
            sb.append(hex);
        }
        return sb.toString().toUpperCase();
    }
}
