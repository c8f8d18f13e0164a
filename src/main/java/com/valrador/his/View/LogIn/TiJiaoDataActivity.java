/*
 * Shows the data-submission screen, whose single button just closes it.
 */
package com.valrador.his.View.LogIn;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valrador.his.R;
import com.valrador.his.View.BaseActivity;

public class TiJiaoDataActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_TiJiaoDataActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_jiao_data);
        initView();
    }

    private void initView() {
        btn_TiJiaoDataActivity = findViewById(R.id.btn_TiJiaoDataActivity);
        btn_TiJiaoDataActivity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button only finishes this activity, returning to whichever screen opened it.
            case R.id.btn_TiJiaoDataActivity:
                finish();
                break;
        }
    }
}
