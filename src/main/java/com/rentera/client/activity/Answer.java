package com.rentera.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.chime.rn.ui.activity.RNActivity;

/**
 * Answer screen for a meeting (extra "meeting", its id). The answer screen itself is the meeting
 * host's, which the home activity opens for "start_answer_screen"; this hands the meeting on.
 */
public class Answer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, RNActivity.class);
        intent.putExtra("start_answer_screen", true);
        intent.putExtra("meeting", getIntent().getStringExtra("meeting"));
        startActivity(intent);
        finish();
    }
}
