/*
 * Wires three views of the messages layout to navigation: the back view closes the screen, and
 * each of the two rows starts its own message screen on top of this one, so pressing back there
 * returns here.
 */
package com.valrador.his.View.Message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrador.his.R;
import com.valrador.his.View.BaseActivity;

/**
 * Messages home, opened from HomeActivity: one row opens the system messages, the other the order
 * messages.
 */
public class MessageActivity extends BaseActivity {

    private TextView back_MessageActivity;
    private LinearLayout xtxx_MessageActivity, ddxx_MessageActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Must run after setContentView, since findViewById only finds views of the inflated
        // layout; before it, the lookups return null and setting the listeners throws.
        initView();
    }

    private void initView() {
        back_MessageActivity = findViewById(R.id.back_MessageActivity);
        xtxx_MessageActivity = findViewById(R.id.xtxx_MessageActivity);
        ddxx_MessageActivity = findViewById(R.id.ddxx_MessageActivity);
        //返回
        back_MessageActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //系统消息
        xtxx_MessageActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so it stays in the back stack under the screen
                // started by either row.
                startActivity(new Intent(MessageActivity.this, XtMessageActivity.class));
            }
        });
        //订单消息
        ddxx_MessageActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MessageActivity.this, DdMessageActivity.class));
            }
        });
    }
}
