package com.lanvetia.emoji;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Emoji in message text, as the conversation lists show it: emoji characters and emoticons become images. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiTextViewTest {

    @Test
    public void emojiAndEmoticonsAreDrawnAsImagesAndOtherTextStays() {
        EmojiTextView view = new EmojiTextView(RuntimeEnvironment.getApplication());
        view.setText(emojiParser.demojizedText("Great \uD83D\uDE04 see you :) at :unknown: <3"));

        Spanned text = (Spanned) view.getText();
        assertEquals("Great :smile: see you :) at :unknown: <3", text.toString());
        List<String> drawn = new ArrayList<>();
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            drawn.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        assertEquals(List.of(":smile:", ":)", "<3"), drawn);
    }
}
