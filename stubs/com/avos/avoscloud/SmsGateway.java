// In-process replacement of the cloud server's SMS gateway: keeps and logs the last code and text per phone number; sends nothing.
package com.avos.avoscloud;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class SmsGateway {
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Map<String, String> TEXTS = new HashMap<>();
    private static final Random RANDOM = new Random();

    private SmsGateway() {}

    /** Test hook: the last verification code issued to this phone number and not yet used, or null. */
    public static synchronized String getLastCode(String phone) {
        return CODES.get(phone);
    }

    /** Test hook: the last text sent to this phone number, or null. */
    public static synchronized String getLastText(String phone) {
        return TEXTS.get(phone);
    }

    static synchronized String sendCode(String phone) throws AVException {
        if (phone == null || !phone.matches("1\\d{10}")) throw new AVException(127, "Invalid mobile phone number.");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, code);
        send(phone, "您的验证码是" + code);
        return code;
    }

    static synchronized void send(String phone, String text) {
        TEXTS.put(phone, text);
        Log.i("SmsGateway", phone + ": " + text);
    }

    /** Uses up the code if it is the last one sent to phone. */
    static synchronized boolean consume(String phone, String code) {
        if (code == null || !code.equals(CODES.get(phone))) return false;
        CODES.remove(phone);
        return true;
    }

    /** The phone number whose pending code this is, or null. */
    static synchronized String phoneOf(String code) {
        for (Map.Entry<String, String> e : CODES.entrySet()) if (e.getValue().equals(code)) return e.getKey();
        return null;
    }

    static synchronized void clear() {
        CODES.clear();
        TEXTS.clear();
    }
}
