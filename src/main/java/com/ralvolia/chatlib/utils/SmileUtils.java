/*
 * Builds the code-to-image map once, when the class loads, by reading each ee_N constant and the
 * matching R.drawable field through reflection. getSmiledText then puts image spans over every
 * code it finds in a text. Adding an emoticon takes a new ee_N constant, a drawable of that name
 * and a higher loop bound.
 */
package com.ralvolia.chatlib.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.ralvolia.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Emoticons: the code typed into a message for each one (ee_1 … ee_35, read by name through
 * reflection in ChatActivity) and the drawable of the same name that shows it.
 */
public class SmileUtils {
    public static final String ee_1 = "[):]", ee_2 = "[:D]", ee_3 = "[;)]", ee_4 = "[:-o]", ee_5 = "[:p]",
            ee_6 = "[(H)]", ee_7 = "[:@]", ee_8 = "[:s]", ee_9 = "[:$]", ee_10 = "[:(]",
            ee_11 = "[:'(]", ee_12 = "[:|]", ee_13 = "[(a)]", ee_14 = "[8o|]", ee_15 = "[8-|]",
            ee_16 = "[+o(]", ee_17 = "[<o)]", ee_18 = "[|-)]", ee_19 = "[*-)]", ee_20 = "[:-#]",
            ee_21 = "[:-*]", ee_22 = "[^o)]", ee_23 = "[8-)]", ee_24 = "[(|)]", ee_25 = "[(u)]",
            ee_26 = "[(S)]", ee_27 = "[(*)]", ee_28 = "[(#)]", ee_29 = "[(R)]", ee_30 = "[({)]",
            ee_31 = "[(})]", ee_32 = "[(k)]", ee_33 = "[(F)]", ee_34 = "[(W)]", ee_35 = "[(D)]";

    /** Emoticon code to drawable id, both looked up by the name ee_N. */
    private static final Map<String, Integer> IMAGES = new HashMap<>();

    static {
        try {
            for (int i = 1; i <= 35; i++) {
                IMAGES.put((String) SmileUtils.class.getField("ee_" + i).get(null), R.drawable.class.getField("ee_" + i).getInt(null));
            }
        } catch (ReflectiveOperationException e) {
            // A missing field stops class loading, so the first use of SmileUtils fails rather
            // than dropping an emoticon silently.
            throw new IllegalStateException(e);
        }
    }

    /** text with every emoticon code in it drawn as its image. */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        String plain = text.toString();
        for (Map.Entry<String, Integer> entry : IMAGES.entrySet()) {
            String code = entry.getKey();
            // Each search resumes after the previous match, so "[:D][:D]" gets spans at 0 to 4 and
            // 4 to 8, and matches never overlap.
            for (int i = plain.indexOf(code); i >= 0; i = plain.indexOf(code, i + code.length())) {
                spannable.setSpan(new ImageSpan(context, entry.getValue()), i, i + code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public static boolean containsKey(String key) {
        // True only for an exact whole code, not for text that contains one.
        return IMAGES.containsKey(key);
    }
}
