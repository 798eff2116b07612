package com.vellefen.weiconotepro.base.utils;

import android.os.Build;
import android.provider.Settings;

import com.vellefen.weiconotepro.WApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceUtil {

    private static String deviceId;

    /**
     * The device's ANDROID_ID. Where there is none, an id derived from the build fingerprint and
     * model, so the value stays the same across runs.
     */
    public static String deviceUniqueId() {
        if (deviceId == null) {
            String id = Settings.Secure.getString(WApplication.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (StringUtil.isEmpty(id)) {
                id = UUID.nameUUIDFromBytes((Build.FINGERPRINT + Build.MODEL).getBytes()).toString();
            }
            deviceId = id;
        }
        return deviceId;
    }

    /**
     * MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(String.valueOf(str).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
