/*
 * Collects a patrol report made of free text and up to three photos, where each photo slot is
 * chosen and uploaded on its own as soon as it is picked. A tap on image slot 1, 2 or 3 opens the
 * picker with that number as the request code. onActivityResult uses the code to decide which slot
 * an upload result belongs to, and records the returned URL in imgs and slotUrls. Submitting sends
 * the text, the collected URLs, the uid extra and the stored user id through PostPatrol, and a 200
 * reply closes the screen. Only uploads that have already succeeded have their URL in imgs.
 */
package com.valrador.his.View.XunLuo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrador.his.Entity.UploadImgsEntity;
import com.valrador.his.Mode.PostPatrol;
import com.valrador.his.R;
import com.valrador.his.Urls;
import com.valrador.his.Utils.FuzhiFile;
import com.valrador.his.Utils.GlideEngine;
import com.valrador.his.Utils.LoadDialog;
import com.valrador.his.View.BaseActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TiJiaoXLActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back_TiJiaoXLActivity, img1_TiJiaoXLActivity, img2_TiJiaoXLActivity, img3_TiJiaoXLActivity;
    private TextView tj_TiJiaoXLActivity;
    private EditText srk_TiJiaoXLActivity;
    /**
     * Entry id passed in by the list screen as the "uid" extra, or -1 when the extra is absent. It
     * is sent with the report next to the logged-in user id from read().
     */
    private int uid;
    /**
     * File handed to the most recent upload. Each pick overwrites it, so it only means something
     * between a pick and its upload call.
     */
    private File file;
    /**
     * Holds the URLs returned by uploads, in the order the uploads finished, not in slot order.
     * Picking a slot again replaces that slot's earlier URL.
     */
    private ArrayList<String> imgs = new ArrayList<>();
    /** The URL each slot (1 to 3, at 0 to 2) shows, or null. */
    private String[] slotUrls = new String[3];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_jiao_x_l);
        initView();
        uid = getIntent().getIntExtra("uid", -1);
    }

    /**
     * Binds the five views and sends all their clicks to onClick, which tells them apart by view
     * id.
     */
    private void initView() {
        back_TiJiaoXLActivity = findViewById(R.id.back_TiJiaoXLActivity);
        srk_TiJiaoXLActivity = findViewById(R.id.srk_TiJiaoXLActivity);
        img1_TiJiaoXLActivity = findViewById(R.id.img1_TiJiaoXLActivity);
        img2_TiJiaoXLActivity = findViewById(R.id.img2_TiJiaoXLActivity);
        img3_TiJiaoXLActivity = findViewById(R.id.img3_TiJiaoXLActivity);
        tj_TiJiaoXLActivity = findViewById(R.id.tj_TiJiaoXLActivity);
        back_TiJiaoXLActivity.setOnClickListener(this);
        img1_TiJiaoXLActivity.setOnClickListener(this);
        img2_TiJiaoXLActivity.setOnClickListener(this);
        img3_TiJiaoXLActivity.setOnClickListener(this);
        tj_TiJiaoXLActivity.setOnClickListener(this);
    }

    /**
     * Trimmed text that is empty, including text of spaces only, stops here with a toast and sends
     * nothing. Otherwise the post starts and the loading dialog shows; the PostPatrol callback
     * dismisses the dialog whatever the reply code.
     */
    private void submit() {
        // validate
        String srk = srk_TiJiaoXLActivity.getText().toString().trim();
        if (TextUtils.isEmpty(srk)) {
            Toast.makeText(this, R.string.srts_tj, Toast.LENGTH_SHORT).show();
            return;
        }
        // imgs holds only URLs whose upload already succeeded, so a slot still uploading or never
        // filled adds nothing to the report.
        post(srk, imgs);
        LoadDialog.show(this);
    }

    @Override
    public void onClick(View v) {
        // Image slots pass their number as the picker request code. onActivityResult maps that
        // code back to slotUrls at number minus one and to the matching ImageView.
        switch (v.getId()) {
            case R.id.back_TiJiaoXLActivity:
                finish();
                break;
            case R.id.img1_TiJiaoXLActivity:
                startPhoto(1);
                break;
            case R.id.img2_TiJiaoXLActivity:
                startPhoto(2);
                break;
            case R.id.img3_TiJiaoXLActivity:
                startPhoto(3);
                break;
            case R.id.tj_TiJiaoXLActivity:
                submit();
                break;

        }
    }

    /**
     * The reply is wrapped in runOnUiThread so the dialog, toast and finish run on the UI thread.
     * The server message is shown for every code, and msg + "" prints "null" for a null message.
     * Only code 200 closes the screen, so after a failure the typed text and photos stay for
     * another try.
     */
    private void post(String srk, ArrayList<String> imgs) {
        new PostPatrol(new PostPatrol.PostPatrolI() {
            @Override
            public void postPatrol_I(int code, String msg) {
                TiJiaoXLActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadDialog.dismiss(TiJiaoXLActivity.this);
                        Toast.makeText(TiJiaoXLActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                        if (code ==200) {
                            finish();
                        }
                    }
                });
            }
        }).postPatrol(srk, imgs, uid, read());
    }

    /**
     * Returns the logged-in user id saved under "userId" in the private "anBaoUserInfo"
     * preferences, or -1 if none was saved.
     */
    private int read() {
        SharedPreferences preferences = getSharedPreferences("anBaoUserInfo", MODE_PRIVATE);
        return preferences.getInt("userId", -1);
    }

    /**
     * Opens the gallery for one image, with the camera offered as a source, preview on and
     * cropping off. code comes back as requestCode in onActivityResult. Compression must stay on
     * because onActivityResult reads getCompressPath() of the result.
     */
    public void startPhoto(int code) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .isPreviewImage(true)
                .isCamera(true)
                .isEnableCrop(false)
                .isCompress(true)
                .minimumCompressSize(100)
                .forResult(code);
    }

    /**
     * True when str has at least one character from U+4E00 to U+9FA5, the main CJK ideograph
     * block. find() stops at the first match, so "/x/照片.jpg" gives true and "/x/a.jpg" gives
     * false. The pattern is compiled again on every call.
     */
    private static boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves the slot as it was. Each of the
     * three cases does the same steps for its own slot. It takes the compressed path of the single
     * picked image, picks the file to send, and uploads it as the "pic" form field. On a 200 reply
     * it swaps that slot's URL in imgs and shows the image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Single selection mode means the result list holds one entry, so index 0 is
                    // the picked image.
                    String path1 = PictureSelector.obtainMultipleResult(data).get(0).getCompressPath();
                    // A path with a CJK character is first copied to a file under /sdcard/, named
                    // from Math.random() with a .gif suffix, and that copy is uploaded. Any other
                    // path is uploaded directly.
                    if (isContainChinese(path1)) {
                        File file1 = new File(path1);
                        file = new File("/sdcard/" + Math.random() + ".gif");
                        FuzhiFile.copyfile(file1, file, true);
                        Log.e("Tag", "有中文");
                    } else {
                        file = new File(path1);
                        Log.e("Tag", "==无==");
                    }
                    if (file != null) {
                        // The upload runs asynchronously, and the slot changes only when the
                        // server answers.
                        OkGo.<String>post(Urls.urlUploadImgs)
                                .params("pic", file)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        String body = response.body();
                                        UploadImgsEntity uploadImgsEntity = new Gson().fromJson(body, UploadImgsEntity.class);
                                        // Only code 200 changes state. Any other code just shows
                                        // the server message and leaves imgs and the slot
                                        // untouched.
                                        if (uploadImgsEntity.getCode() == 200) {
                                            // Removing the slot's old URL first keeps one URL per
                                            // slot. With slot 1 holding A and slot 2 holding B,
                                            // imgs is [A, B]. Picking slot 1 again and getting C
                                            // gives [B], then [B, C], with slotUrls[0] = C. On a
                                            // first pick slotUrls[0] is null, and remove(null)
                                            // finds nothing to remove.
                                            imgs.remove(slotUrls[0]);
                                            // Only the first URL in the server's list is kept.
                                            imgs.add(uploadImgsEntity.getData().getUrl().get(0));
                                            slotUrls[0] = imgs.get(imgs.size() - 1);
                                            Picasso.get().load(imgs.get(imgs.size() - 1)).into(img1_TiJiaoXLActivity);
                                            Toast.makeText(TiJiaoXLActivity.this, uploadImgsEntity.getMsg() + "", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(TiJiaoXLActivity.this, uploadImgsEntity.getMsg() + "", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        super.onError(response);
                                        // A failed request is only logged, with no message to the
                                        // user, and the slot and imgs stay as they were.
                                        Log.e("UpLoged", "" + response.getException().getMessage());
                                    }
                                });
                    }
                    break;
                // Same steps as case 1, but for slot 2, which uses slotUrls[1] and the second
                // ImageView.
                case 2:
                    String path2 = PictureSelector.obtainMultipleResult(data).get(0).getCompressPath();
                    if (isContainChinese(path2)) {
                        File file1 = new File(path2);
                        file = new File("/sdcard/" + Math.random() + ".gif");
                        FuzhiFile.copyfile(file1, file, true);
                        Log.e("Tag", "有中文");
                    } else {
                        file = new File(path2);
                        Log.e("Tag", "==无==");
                    }
                    if (file != null) {
                        OkGo.<String>post(Urls.urlUploadImgs)
                                .params("pic", file)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        String body = response.body();
                                        UploadImgsEntity uploadImgsEntity = new Gson().fromJson(body, UploadImgsEntity.class);
                                        if (uploadImgsEntity.getCode() == 200) {
                                            imgs.remove(slotUrls[1]);
                                            imgs.add(uploadImgsEntity.getData().getUrl().get(0));
                                            slotUrls[1] = imgs.get(imgs.size() - 1);
                                            Picasso.get().load(imgs.get(imgs.size() - 1)).into(img2_TiJiaoXLActivity);
                                            Toast.makeText(TiJiaoXLActivity.this, uploadImgsEntity.getMsg() + "", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(TiJiaoXLActivity.this, uploadImgsEntity.getMsg() + "", Toast.LENGTH_SHORT).show();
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
                // Same steps as case 1, but for slot 3, which uses slotUrls[2] and the third
                // ImageView.
                case 3:
                    String path3 = PictureSelector.obtainMultipleResult(data).get(0).getCompressPath();
                    if (isContainChinese(path3)) {
                        File file1 = new File(path3);
                        file = new File("/sdcard/" + Math.random() + ".gif");
                        FuzhiFile.copyfile(file1, file, true);
                        Log.e("Tag", "有中文");
                    } else {
                        file = new File(path3);
                        Log.e("Tag", "==无==");
                    }
                    if (file != null) {
                        OkGo.<String>post(Urls.urlUploadImgs)
                                .params("pic", file)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        String body = response.body();
                                        UploadImgsEntity uploadImgsEntity = new Gson().fromJson(body, UploadImgsEntity.class);
                                        if (uploadImgsEntity.getCode() == 200) {
                                            imgs.remove(slotUrls[2]);
                                            imgs.add(uploadImgsEntity.getData().getUrl().get(0));
                                            slotUrls[2] = imgs.get(imgs.size() - 1);
                                            Picasso.get().load(imgs.get(imgs.size() - 1)).into(img3_TiJiaoXLActivity);
                                            Toast.makeText(TiJiaoXLActivity.this, uploadImgsEntity.getMsg() + "", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(TiJiaoXLActivity.this, uploadImgsEntity.getMsg() + "", Toast.LENGTH_SHORT).show();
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
            }
        }
    }
}
