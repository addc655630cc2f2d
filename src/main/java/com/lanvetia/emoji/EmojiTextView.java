/*
 * Shows emoji shortcodes in displayed text as inline images. setText wraps the text in a
 * SpannableString, and emotifySpannable finds ":name:" tokens and then the literal keys of
 * emojiParser.IExtraEmojiMap. For each match, renderSpan attaches an ImageSpan built from the
 * drawable resource named after it. A StringBuffer copy of the text is shared across both passes,
 * and renderSpan blanks each matched range in it so later searches skip text already shown as an
 * image.
 */
package com.lanvetia.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiTextView extends TextView {
    private static final char REPLACE_CHAR = ' ';
    /**
     * %s takes the token regex. The lookbehind needs start of text or whitespace before the token
     * and the lookahead needs end of text or a non-word char after it, so "a:smile:" never matches
     * while ":smile:!" does.
     */
    private static final String EMOJI_BORDER_PATTERN = "(?<=^|\\s)(%s)(?=$|\\W)";
    private static final String TAG = EmojiEditText.class.getName();
    private static final String START_CHAR = "[";
    private static final String END_CHAR = "]";
    private static final String USER_CHAR = ":";

    private InputFilter filter;

    public EmojiTextView(Context context) {
        super(context);
        init();
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init() {
        // Maps the first code point of typed text to a lowercase hex name, such as 😀 to "1f600",
        // and returns "[1f600]" if a drawable has that name. Returning null keeps the source
        // unchanged.
        filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, android.text.Spanned dest, int dstart, int dend) {
                String str = convert(source.toString().getBytes());
                try {
                    int res = getContext().getResources().getIdentifier(str, "drawable", getContext().getPackageName());
                    if (res != 0)
                        return START_CHAR + str + END_CHAR;

                } catch (Exception ex) {
                }
                return null;
            }
        };
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        SpannableString sb = new SpannableString(text);
        emotifySpannable(sb);
        super.setText(sb, BufferType.SPANNABLE);
    }

    /**
     * Decodes the bytes as UTF-8 and returns the lowercase hex of the first code point. Empty
     * input makes codePointAt throw, so the method returns null.
     */
    public static String convert(byte[] bytes) {

        try {
            String myString = new String(bytes, Charset.forName("UTF-8"));
            // create array to store unicode values
            final int[] unicodes = toCodePointArray(myString);

            for (int singleUnicode : unicodes) {
                Integer.toHexString(singleUnicode);
            }

            String unicode = Integer.toHexString(myString.codePointAt(0));

            return unicode;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;

    }

    /**
     * Steps by charCount so that a surrogate pair gives one entry: "a😀" is 3 chars but yields
     * [0x61, 0x1F600].
     */
    public static int[] toCodePointArray(String str) {
        char[] ach = str.toCharArray();
        int len = ach.length;
        int[] acp = new int[Character.codePointCount(ach, 0, len)];
        int j = 0;

        for (int i = 0, cp; i < len; i += Character.charCount(cp)) {
            cp = Character.codePointAt(ach, i);
            acp[j++] = cp;
        }
        return acp;
    }

    protected void emotifySpannable(Spannable spannable) {

        if (spannable.length() <= 0)
            return;


        String spanText = spannable.toString();
        StringBuffer sb = new StringBuffer(spanText);

        // Token is a colon, one or more chars that are neither colons nor whitespace, and then a
        // colon.
        Pattern pattern = Pattern.compile(String.format(EMOJI_BORDER_PATTERN, "\\:[^\\:\\s]+\\:"));
        Matcher matcher = pattern.matcher(spanText);

        while (matcher.find()) {
            String _emojiText = matcher.group();

            String emojiName = emojiParser.IEmojiMap.get(_emojiText.toLowerCase());

            // The position comes from sb, not the matcher. Once a rendered token is blanked,
            // indexOf finds the next identical token instead.
            int start = sb.indexOf(_emojiText);
            int end = start + _emojiText.length();

            String emojiTitle = emojiParser.MyEmojiMap.get(emojiName);
            if (emojiTitle != null) {
                _emojiText = emojiParser.emojiText(emojiTitle);
            }

            // The resource name is the lowercased text with its colons removed, so ":Smile:"
            // becomes "smile".
            renderSpan(spannable, _emojiText.toLowerCase().replace(":", ""), start, end, sb);

        }


        // Second pass: each IExtraEmojiMap key is quoted so it matches literally, and it is
        // matched against sb, where text already shown as an image reads as spaces.
        Iterator emo = emojiParser.IExtraEmojiMap.keySet().iterator();
        while (emo.hasNext()) {

            String currentEmo = (String) emo.next();
            Pattern extrapattern = Pattern.compile(String.format(EMOJI_BORDER_PATTERN, Pattern.quote(currentEmo)));
            Matcher extramatcher = extrapattern.matcher(sb);
            while (extramatcher.find()) {
                int extstart = extramatcher.start();
                int extend = extramatcher.end();

                renderSpan(spannable, emojiParser.emojiText(emojiParser.IExtraEmojiMap.get(currentEmo)).replace(":", ""), extstart, extend, sb);
            }
        }

    }

    /**
     * Any failure, such as a missing resource (id 0 makes getDrawable throw), is swallowed. The
     * text then stays plain and sb is not blanked.
     */
    private void renderSpan(Spannable spannable, String resName, int start, int end, StringBuffer sb) {
        try {
            int icon = getContext().getResources().getIdentifier(resName, "drawable", getContext().getPackageName());

            Drawable drawable = getContext().getResources().getDrawable(icon);
            // Draws at half the intrinsic size, so a 64x64 drawable gets 32x32 bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spannable.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // blank out the rendered text so later patterns don't match it again
            for (int iSb = start; iSb < end; iSb++)
                sb.setCharAt(iSb, REPLACE_CHAR);

        } catch (Exception ex) {
        }
    }
}
