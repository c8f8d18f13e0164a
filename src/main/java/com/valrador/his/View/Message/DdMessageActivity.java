/*
 * Shows the activity_dd_message layout and keeps references to its back image and its message
 * recycler view, which are looked up once after the content view is set.
 */
package com.valrador.his.View.Message;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrador.his.R;
import com.valrador.his.View.BaseActivity;

public class DdMessageActivity extends BaseActivity {
    private RecyclerView rv_DdMessageActivity;
    private ImageView back_DdMessageActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dd_message);
        initView();
    }

    /**
     * Must run after setContentView, because findViewById searches the layout that call inflated.
     */
    private void initView() {
        back_DdMessageActivity = findViewById(R.id.back_DdMessageActivity);
        rv_DdMessageActivity = findViewById(R.id.rv_DdMessageActivity);
    }
}
