// Stand-in for the chat SDK's HanziToPinyin: upper-case pinyin per Chinese character via ICU's Han-Latin.
package com.easemob.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

public class HanziToPinyin {
    public static class Token {
        public String target;

        Token(String target) {
            this.target = target;
        }
    }

    private static HanziToPinyin instance;
    private final Transliterator hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) instance = new HanziToPinyin();
        return instance;
    }

    /**
     * Every code point becomes its own token here, with only target set; the library's Token also
     * carries a type and the source text.
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i), n = Character.charCount(cp);
            String s = input.substring(i, i += n), t = s;
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                synchronized (this) {
                    t = hanToLatin.transliterate(s).trim().toUpperCase();
                }
            }
            tokens.add(new Token(t.isEmpty() ? s : t));
        }
        return tokens;
    }
}
