/*
 * Shows one system message in full. onCreate sets the layout, wires the back button to finish,
 * then asks SystemDetail for the message named by the "id" intent extra and shows a loading
 * dialog. The reply is handled on the UI thread. Only a 200 code fills the title, the time and the
 * HTML-rendered body. The dialog is dismissed on every reply.
 */
package com.valrador.his.View.Message;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrador.his.Entity.SystemDetailEntity;
import com.valrador.his.Mode.SystemDetail;
import com.valrador.his.R;
import com.valrador.his.Utils.LoadDialog;
import com.valrador.his.View.BaseActivity;

public class XtDataActivity extends BaseActivity {
    private ImageView back_XtDataActivity;
    private TextView title_XtDataActivity,time_XtDataActivity,content_XtDataActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xt_data);
        initView();

        // When the intent carries no "id" extra, -1 is sent to SystemDetail.
        getData(getIntent().getIntExtra("id",-1));
        LoadDialog.show(this);
    }

    private void initView() {
        back_XtDataActivity = findViewById(R.id.back_XtDataActivity);
        title_XtDataActivity = findViewById(R.id.title_XtDataActivity);
        content_XtDataActivity = findViewById(R.id.content_XtDataActivity);
        time_XtDataActivity = findViewById(R.id.time_XtDataActivity);
        back_XtDataActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void getData(int id){
        new SystemDetail(new SystemDetail.SystemDetailI() {
            @Override
            public void systemDetail_I(int code, SystemDetailEntity.DataBean bean) {
                // View updates are posted to the UI thread, because Android widgets may only be
                // touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 200){
                            title_XtDataActivity.setText(bean.getDesc());
                            time_XtDataActivity.setText(bean.getCreateTime());
                            // fromHtml renders the content's markup as styled text instead of
                            // showing the raw tags.
                            content_XtDataActivity.setText(Html.fromHtml(bean.getContent()));

                        }
                        // This runs for every code, so a failed request still closes the dialog
                        // and leaves the views as the layout set them.
                        LoadDialog.dismiss(XtDataActivity.this);
                    }
                });
            }
        }).systemDetail(id);
    }
}
