/*
 * Runs the settings screen: onClick dispatches each row by view id to the image picker, a screen
 * start or a backend request. The avatar path goes from startPhoto (request code 1) to
 * onActivityResult, then an OkGo upload to Urls.urlUploadImgs, and on success to ChangeAvatar with
 * the returned URL. The About, ChangeAvatar and Suggestion listeners do their work inside
 * runOnUiThread before touching views or toasts. Requests that name the user pass the userId that
 * read takes from the anBaoUserInfo preferences.
 */
package com.valrador.his.View.Setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.valrador.his.Entity.UploadImgsEntity;
import com.valrador.his.Mode.About;
import com.valrador.his.Mode.ChangeAvatar;
import com.valrador.his.Mode.Suggestion;
import com.valrador.his.R;
import com.valrador.his.Urls;
import com.valrador.his.Utils.FuzhiFile;
import com.valrador.his.Utils.GlideEngine;
import com.valrador.his.View.BaseActivity;
import com.valrador.his.View.LogIn.MyDataXqActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Settings, opened from HomeActivity: change avatar (pick, upload, ChangeAvatar), about (About),
 * feedback (Suggestion), my data (MyDataXqActivity with "type" false) and change password
 * (SetMiMaActivity).
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView back_SettingActivity;
    /**
     * Both this image and the xgtx row open the same picker.
     */
    private RoundedImageView tx_SettingActivity;
    private TextView xgtx_SettingActivity, wdzl_SettingActivity, xgmm_SettingActivity, gywm_SettingActivity,
            gywmnr_SettingActivity, tjyj_SettingActivity;
    private EditText yj_SettingActivity;
    /**
     * The file to upload, set on each successful pick; when the picked path needed a copy, it
     * points at the copy.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        back_SettingActivity = findViewById(R.id.back_SettingActivity);
        tx_SettingActivity = findViewById(R.id.tx_SettingActivity);
        xgtx_SettingActivity = findViewById(R.id.xgtx_SettingActivity);
        wdzl_SettingActivity = findViewById(R.id.wdzl_SettingActivity);
        xgmm_SettingActivity = findViewById(R.id.xgmm_SettingActivity);
        gywm_SettingActivity = findViewById(R.id.gywm_SettingActivity);
        gywmnr_SettingActivity = findViewById(R.id.gywmnr_SettingActivity);
        yj_SettingActivity = findViewById(R.id.yj_SettingActivity);
        tjyj_SettingActivity = findViewById(R.id.tjyj_SettingActivity);

        back_SettingActivity.setOnClickListener(this);
        tx_SettingActivity.setOnClickListener(this);
        xgtx_SettingActivity.setOnClickListener(this);
        wdzl_SettingActivity.setOnClickListener(this);
        xgmm_SettingActivity.setOnClickListener(this);
        gywm_SettingActivity.setOnClickListener(this);
        // gywmnr and yj get no listener: the first only shows the about text, the second is read
        // when feedback is sent.
        tjyj_SettingActivity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_SettingActivity://返回
                finish();
                break;
            case R.id.tx_SettingActivity://修改头像
            case R.id.xgtx_SettingActivity:
                // Request code 1 is the one onActivityResult matches; the picker hands its result
                // back there.
                startPhoto(1);
                break;
            case R.id.wdzl_SettingActivity://我的资料
                // "type" false leaves the start button as the layout defines it.
                Intent intent = new Intent(this, MyDataXqActivity.class);
                intent.putExtra("type", false);
                startActivity(intent);
                break;
            case R.id.xgmm_SettingActivity://修改密码
                startActivity(new Intent(this, SetMiMaActivity.class));
                break;
            case R.id.gywm_SettingActivity://关于我们
                about();
                break;
            case R.id.tjyj_SettingActivity://意见反馈
                // Input is trimmed, so whitespace-only feedback counts as empty; the return leaves
                // onClick without sending anything.
                String yj = yj_SettingActivity.getText().toString().trim();
                if (TextUtils.isEmpty(yj)) {
                    Toast.makeText(this, R.string.toast_yj_SettingActivity, Toast.LENGTH_SHORT).show();
                    return;
                }
                suggestion(yj);
                break;
            // Any other id, such as a view without a listener here, is ignored.
            default:
                break;
        }
    }

    /**
     * Returns the userId stored by LoginActivity.write, or -1 if none was stored.
     */
    private int read() {
        // Activity.MODE_PRIVATE is the same constant as Context.MODE_PRIVATE. When nothing is
        // stored, -1 comes back and is the id that changeAvatar and suggestion send.
        SharedPreferences sharedPreferences = getSharedPreferences("anBaoUserInfo", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("userId", -1);
    }

    /**
     * 调取相册
     */
    public void startPhoto(int requestCode) {
        // Opens the gallery for a single image, shown four to a row, with preview and a camera
        // option, no cropping and compression on. onActivityResult uploads the compressed file's
        // path, so that read and the isCompress setting go together.
        PictureSelector.create(SettingActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine()).imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .isPreviewImage(true)
                .isCamera(true)
                .isEnableCrop(false)
                .isCompress(true)
                .minimumCompressSize(100)
                .forResult(requestCode);
    }

    /**
     * find searches anywhere in the string, so one character in the range U+4E00 to U+9FA5 is
     * enough. Example: "/storage/图片/a.jpg" gives true, "/storage/a.jpg" gives false.
     */
    private static boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the current avatar.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // obtainMultipleResult returns the list of picked media; in single selection mode its
            // first entry is the chosen image.
            String compressPath = PictureSelector.obtainMultipleResult(data).get(0).getCompressPath();
            // As in MyDataActivity, a path with Chinese characters is uploaded from a copy.
            if (isContainChinese(compressPath)) {
                file = new File(compressPath);
                // Math.random gives a double in [0, 1), so the copy gets a name such as
                // /sdcard/0.4172….gif; the .gif ending is used whatever type was picked.
                String newPath = "/sdcard/" + Math.random() + ".gif";
                File outFile = new File(newPath);
                FuzhiFile.copyfile(file, outFile, true);
                // file is pointed at the copy, so the upload below sends the copy and not the
                // picked file.
                file = new File(newPath);
                Log.e("Tag", "有中文");
            } else {
                file = new File(compressPath);
                Log.e("Tag", "==无==");
            }
            if (file != null) {
                // The file is sent as the request parameter named pic; the reply body is parsed by
                // Gson into UploadImgsEntity.
                OkGo.<String>post(Urls.urlUploadImgs).params("pic", file).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        Gson gson = new Gson();
                        UploadImgsEntity uploadImgsEntity = gson.fromJson(body, UploadImgsEntity.class);
                        // On code 200 the first returned URL is shown and becomes the new avatar.
                        if (uploadImgsEntity.getCode() == 200) {
                            // Only the first URL is used, even when the list holds more.
                            String img = uploadImgsEntity.getData().getUrl().get(0);
                            Picasso.get().load(img).into(tx_SettingActivity);
                            Toast.makeText(SettingActivity.this, uploadImgsEntity.getMsg() + "", Toast.LENGTH_SHORT).show();
                            // The picture is already shown before ChangeAvatar stores the URL, so
                            // the view changes even if that second request fails.
                            changeAvatar(img);
                        } else {
                            Toast.makeText(SettingActivity.this, uploadImgsEntity.getMsg() + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Upload failures are only logged; the avatar keeps its old image and no
                        // toast appears.
                        Log.e("UpLoged", "" + response.getException().getMessage());
                    }
                });
            }
        }
    }

    /**
     * Sends the uploaded URL with the stored userId; whatever code comes back, only the message is
     * toasted and the avatar view is left as set.
     */
    private void changeAvatar(String avatar) {
        new ChangeAvatar(new ChangeAvatar.ChangeAvatarI() {
            @Override
            public void changeAvatar_I(int code, String msg) {
                SettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SettingActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).changeAvatar(read(), avatar);
    }

    /**
     * On code 200 the content is shown under the about row. About passes a null msg for other
     * codes.
     */
    private void about() {
        // Each click sends a new request; the about text is not kept between clicks.
        new About(new About.AboutI() {
            @Override
            public void about_I(int code, String msg, String content) {
                SettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 200) {
                            gywmnr_SettingActivity.setText(content);
                            // The content row is made visible only here, so until a reply with
                            // code 200 it keeps the visibility the layout gives it.
                            gywmnr_SettingActivity.setVisibility(View.VISIBLE);
                        }
                        // The toast shows for every code; when msg is null the concatenation shows
                        // the word null.
                        Toast.makeText(SettingActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).about();
    }

    /**
     * Sends the trimmed feedback with the stored userId; the input field is not cleared
     * afterwards, so the same text can be sent again.
     */
    private void suggestion(String content) {
        new Suggestion(new Suggestion.SuggestionI() {
            @Override
            public void suggestion_I(int code, String msg) {
                SettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SettingActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).suggestion(read(), content);
    }
}
