package com.baidu.liantian;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.liantian.device.CipherUtil;
import com.baidu.liantian.device.CommonUtil;

// The library's preferences: prefs/editor hold the config, the cached identifiers (encrypted, Base64)
// and their timestamps; flagPrefs holds the switches StateGuard reads.
public final class SharedPrefStore {
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;
    public final SharedPreferences flagPrefs;

    public SharedPrefStore(Context context) {
        // MODE_PRIVATE keeps both files readable only by this app. The flags live in a file of
        // their own, apart from the cached values.
        prefs = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        // One editor is shared by all writers. Its changes reach the file only when someone calls
        // apply or commit.
        editor = prefs.edit();
        flagPrefs = context.getSharedPreferences("device_info_flags", Context.MODE_PRIVATE);
    }

    public String getSavedImsi() {
        return readSaved("");
    }

    public String getSavedOaid() {
        return readSaved("");
    }

    public String getSavedDeviceId() {
        return readSaved("");
    }

    public String getSavedAndroidId() {
        return readSaved("");
    }

    public String getSavedClientId() {
        return readSaved("");
    }

    public String getSavedSimOperator() {
        return readSaved("");
    }

    public String getSavedNetworkOperator() {
        return readSaved("");
    }

    // Reverses what DeviceInfoCache stores: Base64 (flags 10) of CipherUtil.encrypt under the same key;
    // "" when nothing readable is stored there.
    private String readSaved(String key) {
        try {
            String saved = prefs.getString(key, "");
            // A missing or empty entry returns "" without trying to decrypt.
            if (TextUtils.isEmpty(saved)) {
                return "";
            }
            // Flags 10 are URL_SAFE (8) plus NO_WRAP (2), so the stored text must use the same
            // flags.
            return new String(CipherUtil.decrypt("".getBytes(), Base64.decode(saved, 10)), "UTF-8");
        } catch (Throwable tr) {
            CommonUtil.handleThrowable();
            return "";
        }
    }
}
