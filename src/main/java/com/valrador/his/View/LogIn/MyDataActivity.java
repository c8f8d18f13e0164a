/*
 * Collects a profile after login, and LoginActivity opens it when status is 1. The profile is
 * name, sjh, id, grjj, a sex radio button and four pictures picked from the gallery. Each picture
 * tap opens PictureSelector with request code 1 to 4. onActivityResult uploads the compressed file
 * to Urls.urlUploadImgs and, on code 200, keeps the returned URL in img01 to img04 and shows it in
 * the tapped ImageView. submit waits until every text field is non-empty and all four URLs are
 * set, then sends them through PostGuardInfo with the userId saved at login. A 200 reply opens
 * TiJiaoDataActivity and closes this screen.
 */
package com.valrador.his.View.LogIn;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrador.his.Entity.UploadImgsEntity;
import com.valrador.his.Mode.PostGuardInfo;
import com.valrador.his.R;
import com.valrador.his.Urls;
import com.valrador.his.Utils.FuzhiFile;
import com.valrador.his.Utils.GlideEngine;
import com.valrador.his.Utils.LoadDialog;
import com.valrador.his.View.BaseActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//完善个人资料
public class MyDataActivity extends BaseActivity {

    private ImageView back_MyDataActivity;
    private EditText name_MyDataActivity, sjh_MyDataActivity, id_MyDataActivity, grjj_MyDataActivity;
    private RadioButton nan_MyDataActivity;
    private ImageView jsz1_MyDataActivity, jsz2_MyDataActivity, zgz1_MyDataActivity, zgz2_MyDataActivity;
    private TextView tj_MyDataActivity;
    /**
     * Scratch handle to the picture being uploaded. Each result case overwrites it and reads it
     * back at once, so it only ever holds the latest pick.
     */
    private File file;
    /**
     * Server URLs of the four uploaded pictures, matching request codes 1 to 4. Each stays null
     * until its upload returns code 200, and that null is what submit checks for.
     */
    private String img01, img02, img03, img04;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_data);
        initView();
    }

    private void initView() {
        back_MyDataActivity = findViewById(R.id.back_MyDataActivity);
        name_MyDataActivity = findViewById(R.id.name_MyDataActivity);
        nan_MyDataActivity = findViewById(R.id.nan_MyDataActivity);
        sjh_MyDataActivity = findViewById(R.id.sjh_MyDataActivity);
        id_MyDataActivity = findViewById(R.id.id_MyDataActivity);
        grjj_MyDataActivity = findViewById(R.id.grjj_MyDataActivity);
        jsz1_MyDataActivity = findViewById(R.id.jsz1_MyDataActivity);
        jsz2_MyDataActivity = findViewById(R.id.jsz2_MyDataActivity);
        zgz1_MyDataActivity = findViewById(R.id.zgz1_MyDataActivity);
        zgz2_MyDataActivity = findViewById(R.id.zgz2_MyDataActivity);
        tj_MyDataActivity = findViewById(R.id.tj_MyDataActivity);

        // finish discards the typed text and the uploaded URLs, because they live only in this
        // activity's fields.
        back_MyDataActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tj_MyDataActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // The argument becomes the request code, which decides in onActivityResult which img field
        // and ImageView receive the upload: 1 and 2 for the jsz views, 3 and 4 for the zgz views.
        jsz1_MyDataActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPhoto(1);
            }
        });

        jsz2_MyDataActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPhoto(2);
            }
        });

        zgz1_MyDataActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPhoto(3);
            }
        });

        zgz2_MyDataActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPhoto(4);
            }
        });

    }

    /**
     * Checks run through name, sjh, id and grjj, then img01 to img04, stopping at the first gap
     * with its own toast. For example, a filled form missing only the third picture shows
     * toast_scaqyzgzzm.
     */
    private void submit() {
        String name = name_MyDataActivity.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.toast_srxm, Toast.LENGTH_SHORT).show();
            return;
        }

        String sjh = sjh_MyDataActivity.getText().toString().trim();
        if (TextUtils.isEmpty(sjh)) {
            Toast.makeText(this, R.string.toast_srsjh, Toast.LENGTH_SHORT).show();
            return;
        }

        String id = id_MyDataActivity.getText().toString().trim();
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, R.string.toast_srsfzh, Toast.LENGTH_SHORT).show();
            return;
        }

        String grjj = grjj_MyDataActivity.getText().toString().trim();
        if (TextUtils.isEmpty(grjj)) {
            Toast.makeText(this, R.string.toast_srgrjs, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(img01)) {
            Toast.makeText(this, R.string.toast_scjszzb, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(img02)) {
            Toast.makeText(this, R.string.toast_scjszfb, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(img03)) {
            Toast.makeText(this, R.string.toast_scaqyzgzzm, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(img04)) {
            Toast.makeText(this, R.string.toast_scaqyzgzfm, Toast.LENGTH_SHORT).show();
            return;
        }

        // Sex is sent as 1 when nan_MyDataActivity is checked and as 2 in any other state,
        // including when nothing is checked.
        if (nan_MyDataActivity.isChecked()) {
            postData(name, 1, id, grjj, img01, img02, img03, img04);
            // The dialog is dismissed in the PostGuardInfo callback.
            LoadDialog.show(this);
        } else {
            postData(name, 2, id, grjj, img01, img02, img03, img04);
            LoadDialog.show(this);
        }
    }

    /**
     * Reads the userId that LoginActivity.write stored in the same anBaoUserInfo file.
     */
    private int read() {
        SharedPreferences sharedPreferences = getSharedPreferences("anBaoUserInfo", Activity.MODE_PRIVATE);
        int id = sharedPreferences.getInt("userId", -1);
        return id;
    }

    /**
     * 调取相册
     */
    public void startPhoto(int requestCode) {
        // Opens a single-selection gallery with a camera entry, no cropping and compression on;
        // onActivityResult reads getCompressPath from the result. The pick comes back under the
        // requestCode given here.
        PictureSelector.create(MyDataActivity.this)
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
     * Returns true as soon as find() meets one character in the range U+4E00 to U+9FA5 anywhere in
     * str. For "/a/图.jpg" it returns true; for "/a/b.jpg" it returns false. The pattern is
     * compiled again on each call.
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
        // A non-OK result, such as backing out of the gallery, leaves every img field unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            List<LocalMedia> results;
            String compressPath;
            switch (requestCode) {
                case 1:
                    // 图片选择结果回调
                    results = PictureSelector.obtainMultipleResult(data);
                    compressPath = results.get(0).getCompressPath();
                    boolean containChinese = isContainChinese(compressPath);
                    // A path containing such characters is copied to /sdcard/ under a name made
                    // from Math.random()'s text, for example /sdcard/0.5731.gif, and the copy is
                    // uploaded instead. That name has no such characters, and the .gif suffix is
                    // added whatever the picture's type.
                    if (containChinese) {
                        file = new File(compressPath);
                        String newPath = "/sdcard/" + Math.random() + ".gif";
                        File outFile = new File(newPath);
                        FuzhiFile.copyfile(file, outFile, true);
                        file = new File(newPath);
                        Log.e("Tag", "有中文");
                    } else {
                        file = new File(compressPath);
                        Log.e("Tag", "==无==");
                    }
                    if (file != null) {
                        // Posts the file as form field pic. The JSON reply is parsed into
                        // UploadImgsEntity, and only code 200 stores the first entry of
                        // getData().getUrl() in img01 and loads it into jsz1_MyDataActivity.
                        OkGo.<String>post(Urls.urlUploadImgs).params("pic", file).execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String body = response.body();
                                Gson gson = new Gson();
                                UploadImgsEntity uploadImgsEntity = gson.fromJson(body, UploadImgsEntity.class);
                                if (uploadImgsEntity.getCode() == 200) {
                                    img01 = uploadImgsEntity.getData().getUrl().get(0);
                                    Picasso.get().load(img01).into(jsz1_MyDataActivity);
                                    // The server's msg is shown on both success and failure.
                                    Toast.makeText(MyDataActivity.this, uploadImgsEntity.getMsg() + "", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MyDataActivity.this, uploadImgsEntity.getMsg() + "", Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                Log.e("UpLoged", "" + response.getException().getMessage());
                            }
                        });
                    }
                    break;
                // Same steps as case 1, but the URL goes to img02 and jsz2_MyDataActivity.
                case 2:
                    results = PictureSelector.obtainMultipleResult(data);
                    compressPath = results.get(0).getCompressPath();
                    containChinese = isContainChinese(compressPath);
                    if (containChinese) {
                        file = new File(compressPath);
                        String newPath = "/sdcard/" + Math.random() + ".gif";
                        File outFile = new File(newPath);
                        FuzhiFile.copyfile(file, outFile, true);
                        file = new File(newPath);
                        Log.e("Tag", "有中文");
                    } else {
                        file = new File(compressPath);
                        Log.e("Tag", "==无==");
                    }
                    if (file != null) {
                        OkGo.<String>post(Urls.urlUploadImgs).params("pic", file).execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String body = response.body();
                                Gson gson = new Gson();
                                UploadImgsEntity uploadImgsEntity = gson.fromJson(body, UploadImgsEntity.class);
                                if (uploadImgsEntity.getCode() == 200) {
                                    img02 = uploadImgsEntity.getData().getUrl().get(0);
                                    Picasso.get().load(img02).into(jsz2_MyDataActivity);
                                    Toast.makeText(MyDataActivity.this, uploadImgsEntity.getMsg() + "", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MyDataActivity.this, uploadImgsEntity.getMsg() + "", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                Log.e("UpLoged", "" + response.getException().getMessage());
                            }
                        });
                    }
                    break;
                // Same steps as case 1, for img03 and zgz1_MyDataActivity.
                case 3:
                    results = PictureSelector.obtainMultipleResult(data);
                    compressPath = results.get(0).getCompressPath();
                    containChinese = isContainChinese(compressPath);
                    if (containChinese) {
                        file = new File(compressPath);
                        String newPath = "/sdcard/" + Math.random() + ".gif";
                        File outFile = new File(newPath);
                        FuzhiFile.copyfile(file, outFile, true);
                        file = new File(newPath);
                        Log.e("Tag", "有中文");
                    } else {
                        file = new File(compressPath);
                        Log.e("Tag", "==无==");
                    }
                    if (file != null) {
                        OkGo.<String>post(Urls.urlUploadImgs).params("pic", file).execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String body = response.body();
                                Gson gson = new Gson();
                                UploadImgsEntity uploadImgsEntity = gson.fromJson(body, UploadImgsEntity.class);
                                if (uploadImgsEntity.getCode() == 200) {
                                    img03 = uploadImgsEntity.getData().getUrl().get(0);
                                    Picasso.get().load(img03).into(zgz1_MyDataActivity);
                                    Toast.makeText(MyDataActivity.this, uploadImgsEntity.getMsg() + "", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MyDataActivity.this, uploadImgsEntity.getMsg() + "", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                Log.e("UpLoged", "" + response.getException().getMessage());
                            }
                        });
                    }
                    break;
                // Same steps as case 1, for img04 and zgz2_MyDataActivity.
                case 4:
                    results = PictureSelector.obtainMultipleResult(data);
                    compressPath = results.get(0).getCompressPath();
                    containChinese = isContainChinese(compressPath);
                    if (containChinese) {
                        file = new File(compressPath);
                        String newPath = "/sdcard/" + Math.random() + ".gif";
                        File outFile = new File(newPath);
                        FuzhiFile.copyfile(file, outFile, true);
                        file = new File(newPath);
                        Log.e("Tag", "有中文");
                    } else {
                        file = new File(compressPath);
                        Log.e("Tag", "==无==");
                    }
                    if (file != null) {
                        OkGo.<String>post(Urls.urlUploadImgs).params("pic", file).execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String body = response.body();
                                Gson gson = new Gson();
                                UploadImgsEntity uploadImgsEntity = gson.fromJson(body, UploadImgsEntity.class);
                                if (uploadImgsEntity.getCode() == 200) {
                                    img04 = uploadImgsEntity.getData().getUrl().get(0);
                                    Picasso.get().load(img04).into(zgz2_MyDataActivity);
                                    Toast.makeText(MyDataActivity.this, uploadImgsEntity.getMsg() + "", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MyDataActivity.this, uploadImgsEntity.getMsg() + "", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                Log.e("UpLoged", "" + response.getException().getMessage());
                            }
                        });
                    }
                    break;
                // Request codes outside 1 to 4 are ignored.
                default:
                    break;
            }
        }
    }

    /**
     * The id field's text is passed as idCode. The user id comes from read(), so it is -1 when
     * nothing was stored at login.
     */
    private void postData(String name, int sex, String idCode, String bio, String img01, String img02, String img03, String img04) {
        // The img01 to img04 parameters shadow the fields of the same name; submit passes those
        // fields, so the values are the same.
        new PostGuardInfo(new PostGuardInfo.PostGuardInfoI() {
            @Override
            public void postGuardInfo_I(int code, String msg) {
                // runOnUiThread is used because the callback dismisses the dialog, shows a toast
                // and starts an activity.
                MyDataActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadDialog.dismiss(MyDataActivity.this);
                        Toast.makeText(MyDataActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                        // On any other code the dialog is already gone and the form stays filled,
                        // so the user can submit again.
                        if (code == 200) {
                            Intent intent = new Intent(MyDataActivity.this, TiJiaoDataActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        }).postGuardInfo(read(), name, sex, idCode, bio, img01, img02, img03, img04);
    }
}
