/*
 * Lets a logged-in member review and edit their profile (name, gender, ID number, region, detail
 * address, avatar) and save it to the server. processLogic loads the current profile for the
 * account's login type and fills the form. Tapping save checks for empty fields, then checks the
 * name and ID format, then uploads a chosen avatar before posting the update. The avatar comes
 * from the gallery or camera and passes through ClipAct for cropping; the resulting file path is
 * kept in path, which the upload step reads. The region arrives from an address dialog through
 * cmdRunOk, and the gender from a two-item popup.
 */
package com.callemex.wumartmms.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.bean.UserAccount;
import com.callemex.wumartmms.cascade.widget.ShowAddressDialog;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;
import com.callemex.wumartmms.utils.CommonUtils;
import com.callemex.wumartmms.utils.GlideRoundTransform;
import com.callemex.wumartmms.utils.StrUtils;
import com.callemex.wumartmms.widget.selectpop.ExtendItem;
import com.callemex.wumartmms.widget.selectpop.SelectPopupWindow;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompletePersonalInfoAct extends BaseActivity implements ShowAddressDialog.ICommand {
    /**
     * Request code for a gallery pick; the result is resolved to a file path and handed to
     * ClipAct.
     */
    public static final int PHOTOZOOM = 0;
    /**
     * Request code for the camera, which writes its photo into ClipAct.Clip_CACHE under
     * photoSaveName.
     */
    public static final int PHOTOTAKE = 1;
    /**
     * File name shared by camera capture and upload. The remote name always comes from this field,
     * even when the image came from the gallery.
     */
    String photoSaveName;
    /**
     * Remote path built when the upload starts and read again in its callback to form the saved
     * image address.
     */
    String savePath;
    /**
     * Local file being uploaded; the callback deletes it only after a successful upload.
     */
    File tempFile;

    TextView tv_gender, tv_provinces;
    private View ll_provinces;
    EditText etxt_realName, etxt_idNo, etxt_detailAddr;
    /**
     * Both popups are built on first use and reused afterwards.
     */
    private SelectPopupWindow popupWindow, showChoosePop;
    private View userHeadLL;
    ImageView userHead;

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.tv_more:
                // An empty result means every field is filled. Otherwise the result lists each
                // missing field, each preceded by a full-width comma.
                String checkNullCondition = checkNullCondition();
                if (!"".equals(checkNullCondition)) {
                    // Drops the single leading comma. For example, with name and address missing,
                    // "，姓名，详细地址" becomes "姓名，详细地址" before the suffix is appended.
                    checkNullCondition = checkNullCondition.substring(1, checkNullCondition.length());
                    showToast(checkNullCondition + " 不能为空！");
                } else {
                    // Upload and save run only after both the empty check and the format check
                    // pass.
                    if (checkformatCondition()) {
                        httpUpLoadImage();
                    }
                }
                break;
            case R.id.tv_gender:
                showPopupWindow();
                break;
            case R.id.ll_provinces:
                new ShowAddressDialog(this, this).showDialog().show();
                break;
            case R.id.imgv_clip:
                showChoosePop();
                break;
        }
    }

    private void showChoosePop() {
        if (showChoosePop == null) {
            List<ExtendItem> extendItems = SelectPopupWindow.getDefExtendItems("我的相册", "拍照");
            showChoosePop = new SelectPopupWindow(this, null, extendItems, new SelectPopupWindow.SelectPopupBack() {
                @Override
                public void selectPopupBack(ExtendItem extendItem) {
                    if (TextUtils.equals("拍照", extendItem.getValue())) {
                        // A fresh timestamp name for each capture, so earlier cached photos are
                        // not overwritten.
                        photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
                        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes through a FileProvider content URI. getUriForFile
                        // throws if the authority or directory is not configured for the app.
                        Uri uri = FileProvider.getUriForFile(CompletePersonalInfoAct.this, "com.callemex.wumartmms.fileprovider", new File(ClipAct.Clip_CACHE, photoSaveName));
                        photoIntent.putExtra("orientation", 0);
                        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(photoIntent, PHOTOTAKE);
                    } else {
                        // Gallery pick; onActivityResult turns the returned URI into a file path.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, PHOTOZOOM);
                    }
                }
            });
        }
        showChoosePop.show(title);

    }

    private void showPopupWindow() {
        if (popupWindow == null) {
            List<ExtendItem> extendItems = SelectPopupWindow.getDefExtendItems("男", "女");
            popupWindow = new SelectPopupWindow(this, null, extendItems, new SelectPopupWindow.SelectPopupBack() {
                @Override
                public void selectPopupBack(ExtendItem extendItem) {
                    tv_gender.setText(extendItem.getValue());
                }
            });
        }
        popupWindow.show(title);

    }

    private String checkNullCondition() {
        String missing = "";
        // Compared with the empty string, so whitespace-only input counts as filled.
        if ("".equals(etxt_realName.getText().toString())) {
            missing += "，姓名";
        }
        if ("".equals(tv_gender.getText().toString())) {
            missing += "，性别";
        }
        if ("".equals(etxt_idNo.getText().toString())) {
            missing += "，身份证号";
        }
        if ("".equals(tv_provinces.getText().toString())) {
            missing += "，省、市、区";
        }
        if ("".equals(etxt_detailAddr.getText().toString())) {
            missing += "，详细地址";
        }

        return missing;
    }

    private boolean checkformatCondition() {
        boolean pass = true;

        boolean nameValid = etxt_realName.getText().toString().matches("^[\\u4e00-\\u9fa5_a-zA-Z0-9]+$");//姓名校验
        if (!nameValid) {
            showToast("姓名只能包含汉字、英文、“_”和数字，且不能超过10个字符");
            etxt_realName.setTextColor(Color.RED);
            pass = false;
        } else {
            etxt_realName.setTextColor(Color.BLACK);
            int passPoint;
            // Only the length is checked, 15 or 18 characters. The check runs only when the name
            // passes, so at most one toast appears per tap.
            if (etxt_idNo.getText().toString().length() == 18 || etxt_idNo.getText().toString().length() == 15) {
                passPoint = 1;
                etxt_idNo.setTextColor(Color.BLACK);
            } else {
                passPoint = 0;
                etxt_idNo.setTextColor(Color.RED);
            }
            if (passPoint != 1) {
                showToast((passPoint == 0 ? " 身份证号" : "") + "" + " 格式不正确");
                pass = false;
            }
        }
        return pass;
    }

    /**
     * 上传图片
     */
    private void httpUpLoadImage() {
        // With no chosen image, or when the file no longer exists, the profile is saved with a
        // null picture.
        if (StrUtils.isEmpty(path)) {
            updateMemberCard(null);
        } else {
            tempFile = new File(path);
            if (!tempFile.exists()) {
                updateMemberCard(null);
            } else {
                showLoadingView();
                Map<String, Object> pars = new HashMap<>();
                // Remote path is "app", a separator and photoSaveName, for example
                // app/<millis>.png.
                savePath = "app" + File.separator + photoSaveName;
                pars.put("bucket", "erp-img-upload");
                pars.put("path", savePath);

                UploadManager.getInstance().upload(tempFile, pars, "YOUR_UPYUN_FORM_API_SECRET",
                        new UpCompleteListener() {

                            @Override
                            public void onComplete(boolean success, String respose) {
                                // The local image file is deleted once uploaded; on failure it is
                                // kept for another try and the profile is not submitted.
                                if (success && tempFile != null && tempFile.exists()) {
                                    tempFile.delete();
                                }
                                hideLoadingView();
                                // On success the profile is saved with the uploaded image's
                                // address built from savePath. On failure the user only sees a
                                // toast.
                                if (success) {
                                    updateMemberCard("http://erp-img-upload.b0.upaiyun.com/" + savePath);
                                } else {
                                    showToast("上传图片失败,请稍候再试！");
                                }
                            }

                        },
                        null);
            }
        }
    }

    @Override
    protected int loadLayoutId() {
        return R.layout.act_personal_info_submit;
    }
    @Override
    protected void initViews() {
        ll_provinces = $(R.id.ll_provinces);
        tv_gender = $(R.id.tv_gender);
        etxt_realName = $(R.id.etxt_realName);
        etxt_idNo = $(R.id.etxt_idNo);
        tv_provinces = $(R.id.tv_provinces);
        etxt_detailAddr = $(R.id.etxt_detailAddr);
        userHead = $(R.id.imgv_head);
        userHeadLL = $(R.id.imgv_clip);
    }

    @Override
    protected void setListener() {
        more.setOnClickListener(this);
        tv_gender.setOnClickListener(this);
        ll_provinces.setOnClickListener(this);
        userHeadLL.setOnClickListener(this);
    }
    @Override
    protected void initData() {
        setTitleStr("完善资料");
        setMoreStr("保存");
        // Makes sure the cache folder on external storage exists before any capture. The mkdirs
        // result is not checked.
        File savePath = new File(Environment.getExternalStorageDirectory(), "wumart/cache/");
        if (!savePath.exists()) {
            savePath.mkdirs();
        }

        // Initial name, used by the upload unless a camera capture replaces it.
        photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
    }

    @Override
    protected void processLogic() {
        searchMemberCard();
    }


    private void searchMemberCard() {
        Map<String, Object> map = new HashMap<>();
        // The login type picks the identifier the query sends: "1" the card number, "2" the phone
        // number, "3" the ID number. Any other value skips the lookup, so the form stays empty.
        String loginType = WumartmmsAplication.getInstance().getUserAccount().getLoginType();
        map.put("loginType", loginType);
        if ("1".equals(loginType)) {
            map.put("cardNo", WumartmmsAplication.getInstance().getUserAccount().getCardNo());
        } else if ("2".equals(loginType)) {
            map.put("phoneNo", WumartmmsAplication.getInstance().getUserAccount().getPhoneNo());
        } else if ("3".equals(loginType)) {
            map.put("idCard", WumartmmsAplication.getInstance().getUserAccount().getIdCard());
        } else {
            return;
        }
        HttpUtil.http(Url.SEARCH_MENBER_CARD, map,
                new HttpCallBack<UserAccount>(this) {
                    @Override
                    protected void onResult(UserAccount userAccount) {
                        // Gender 0 maps to 男 and 1 to 女. Anything else becomes empty text, which
                        // the empty check later reports as missing.
                        tv_gender.setText(userAccount.getGender() == 0 ? "男" : userAccount.getGender() == 1 ? "女" : "");
                        etxt_realName.setText(userAccount.getName());
                        if (StrUtils.isNotEmpty(userAccount.getName())) {
                            // Places the cursor at the end of the loaded name.
                            etxt_realName.setSelection(userAccount.getName().length());
                        }
                        tv_provinces.setText(userAccount.getCurrentAddress());
                        etxt_detailAddr.setText(userAccount.getHomeAddress());
                        etxt_idNo.setText(userAccount.getIdCard());
                        CommonUtils.gildeRoundImage(userAccount.getPicurl(), userHead, new GlideRoundTransform(userHead.getContext()));
                    }
                });
    }

    final void updateMemberCard(String head) {
        Map<String, Object> params = new HashMap<>();
        // Any gender text other than 男 is sent as 1. The empty check has already ensured that some
        // value is present.
        params.put("gender", "男".equals(tv_gender.getText().toString()) ? 0 : 1);
        params.put("name", etxt_realName.getText().toString());
        params.put("currentAddress", tv_provinces.getText().toString());
        params.put("homeAddress", etxt_detailAddr.getText().toString());
        params.put("idCard", etxt_idNo.getText().toString());
        // null when no image was uploaded.
        params.put("picurl", head);

        HttpUtil.http(Url.UPDATE_MENBER_INFO, params, new HttpCallBack<Void>(this) {
            @Override
            protected void onResultWithNull(Void aVoid) {
                showToast("修改信息成功!");
                sendBroadcast(new Intent(MESSAGE_SET_MAIN_REFRESH_ACTION));//通知主界面刷新
                finish();
            }
        });
    }

    public static void startPersonalInfoAct(BaseActivity activity) {
        activity.startActivity(new Intent(activity, CompletePersonalInfoAct.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored, including the super call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTOZOOM:
                    if (data != null) {
                        Uri originalUri = data.getData();
                        // First treats the URI's path as a file path. If no such file exists, it
                        // resolves the real path through the media store, which can return null.
                        path = originalUri.getPath();
                        if (StrUtils.isNotEmpty(path) && !new File(path).exists()) {
                            path = getRealPathFromURI(originalUri);
                        }
                        ClipAct.startClipAct(this, path);
                    } else {
                        return;
                    }
                    break;

                case PHOTOTAKE: {
                    // Reads the photo back from the cache location the camera was told to write
                    // to.
                    path = ClipAct.Clip_CACHE + photoSaveName;
                    ClipAct.startClipAct(this, path);
                    break;
                }
                case 2:
                    // The result carrying the cropped image's path. It replaces path, so a later
                    // save uploads the cropped file, and the image is shown rounded in the avatar
                    // view.
                    path = data.getStringExtra("Clip_PATH");
                    CommonUtils.gildeRoundImage(path, userHead, new GlideRoundTransform(userHead.getContext()));
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Path of the chosen image, set by onActivityResult and read by httpUpLoadImage. Empty or null
     * means no new avatar.
     */
    private String path;

    @Override
    public void cmdRunOk(Dialog dialog, String adress) {
        tv_provinces.setText(adress);
    }

    /**
     * Get the real path according to the URI.
     */
    public String getRealPathFromURI(Uri contentUri) {
        // Queries only the DATA column. It returns null when there is no cursor or no row, and any
        // cursor it gets is closed before returning.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver()
                .query(contentUri, projection, null, null, null);
        if (cursor == null) {
            return null;
        } else {
            String realPath = null;
            try {
                if (cursor.moveToFirst()) {
                    realPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
            return realPath;
        }
    }
}
