// Replacement for the bundled emoji library's emojiParser (the library is not part of the project; its EmojiTextView is).
package com.lanvetia.emoji;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The emoji that EmojiTextView draws. Each has a name (":smile:" in text) and a title, the name of
 * its drawable; text emoticons map to titles too. demojizedText turns the emoji characters of
 * this set into their ":name:" text, which EmojiTextView then draws (or shows as text when the
 * drawable is missing); other characters stay as they are.
 */
public class emojiParser {
    /** ":name:" (lower case) to name. */
    public static final Map<String, String> IEmojiMap = new HashMap<>();
    /** Name to title. */
    public static final Map<String, String> MyEmojiMap = new HashMap<>();
    /** Emoticon to title. */
    public static final Map<String, String> IExtraEmojiMap = new LinkedHashMap<>();
    private static final Map<Integer, String> NAMES_BY_CODE_POINT = new HashMap<>();
    private static final int VARIATION_SELECTOR = 0xFE0F;

    static {
        add("grinning", 0x1F600);
        add("smile", 0x1F604, ":)", ":-)");
        add("laughing", 0x1F606, ":D", ":-D");
        add("wink", 0x1F609, ";)", ";-)");
        add("stuck_out_tongue", 0x1F61B, ":P", ":p");
        add("disappointed", 0x1F61E, ":(", ":-(");
        add("cry", 0x1F622, ":'(");
        add("open_mouth", 0x1F62E, ":O", ":o");
        add("thumbsup", 0x1F44D);
        add("heart", 0x2764, "<3");
    }

    private static void add(String name, int codePoint, String... emoticons) {
        String title = "emoji_" + Integer.toHexString(codePoint);
        IEmojiMap.put(emojiText(name), name);
        MyEmojiMap.put(name, title);
        NAMES_BY_CODE_POINT.put(codePoint, name);
        for (String emoticon : emoticons) {
            IExtraEmojiMap.put(emoticon, title);
        }
    }

    public static String emojiText(String name) {
        return ":" + name + ":";
    }

    /** Null gives empty text. */
    public static String demojizedText(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);
            String name = NAMES_BY_CODE_POINT.get(codePoint);
            if (name != null) {
                result.append(emojiText(name));
                if (i < text.length() && text.codePointAt(i) == VARIATION_SELECTOR) {
                    i += Character.charCount(VARIATION_SELECTOR);
                }
            } else {
                result.appendCodePoint(codePoint);
            }
        }
        return result.toString();
    }
}
