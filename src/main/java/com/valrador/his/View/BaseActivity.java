package com.valrador.his.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.valrador.his.Utils.PermissionsUtils;

/**
 * Base of every screen. It hands permission results on to PermissionsUtils, which calls the
 * listener given to chekPermissions.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
