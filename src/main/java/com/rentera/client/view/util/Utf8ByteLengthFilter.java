/*
 * Input filter that caps text at mMaxBytes, counting each UTF-16 char as 1, 2 or 3 bytes by its
 * value, and accepts, rejects or shortens each edit so the result fits.
 */
package com.rentera.client.view.util;

import android.text.InputFilter;
import android.text.Spanned;

public class Utf8ByteLengthFilter implements InputFilter {

    private final int mMaxBytes;

    public Utf8ByteLengthFilter(int maxBytes) {
        mMaxBytes = maxBytes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int srcLen = 0;
        for(int i = start; i < end; i++) {
            char c = source.charAt(i);
            if(c < 128) {
                srcLen += 1;
            } else if(c < 2048) {
                srcLen += 2;
            } else {
                srcLen += 3;
            }
        }

        int destLen = dest.length();
        int destSize = 0;
        for(int i = 0; i < destLen; i++) {
            // Do not count the diff that will be replaced
            if (i >= dstart && i < dend)
                continue;

            char c = dest.charAt(i);
            if (c < 128) {
                destSize += 1;
            } else if (c < 2048) {
                destSize += 2;
            } else {
                destSize += 3;
            }
        }

        // maxSize is the byte budget left for the insertion. At or below zero, nothing is
        // inserted; if the whole source fits, null accepts it unchanged.
        int maxSize = mMaxBytes - destSize;
        if(maxSize <= 0) {
            return "";
        }
        if(maxSize >= srcLen) {
            return null;
        }

        // Keep the longest prefix that fits. With mMaxBytes 10, dest "abc" and source "éééé",
        // maxSize is 7; sizes run 2, 4, 6, 8, and the loop stops at 8, keeping "ééé".
        int curSize = 0;
        int cutoff = start;
        for(int i = start; i < end; i++) {
            char c = source.charAt(i);
            if(c < 128) {
                curSize += 1;
            } else if(c < 2048) {
                curSize += 2;
            } else {
                curSize += 3;
            }

            if(curSize <= maxSize) {
                cutoff = i + 1;
            } else {
                break;
            }
        }
        return source.subSequence(start, cutoff);
    }
}
