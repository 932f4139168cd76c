/*
 * Shows a grid of course material images fetched from the URL given in the "url" extra and returns
 * the user's selection to the caller. initOthers reads the extra and starts the request; onSuccess
 * parses the response into mRes and builds a four-column grid whose adapter reports checkbox
 * changes through onCheckedChanged, which adds or removes entries in mSelect. The title-right
 * button or a "sourcePic" event puts mSelect into the result under "select" with result code 102.
 * EventBus events also open the camera or the gallery; a camera result is reposted as an
 * "uploadPic" event carrying the temp file path, while a gallery pick opens a preview screen.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradera.club.R;
import com.dradera.club.adapter.Grid_Source;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.SourceInfo;
import com.dradera.club.entity.SourceRes;
import com.dradera.club.event.BaseEvent_;
import com.dradera.club.port.SourceCheckListener;
import com.dradera.club.utils.FileUtils;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

public class SourceActivity extends BaseActivity implements SourceCheckListener {
    /**
     * Request URL from the "url" extra, also compared against the callback action in onSuccess to
     * recognize this screen's response.
     */
    private String mPath = null;
    private GridView mGridView = null;
    /**
     * Backs the grid; the position stored in each checkbox tag indexes into this list.
     */
    private ArrayList<SourceRes> mRes = null;
    /**
     * Created afresh on every successful load, so any earlier selection is dropped.
     */
    private ArrayList<SourceRes> mSelect = null;
    /**
     * Set by useCamera and read back when the camera result with request code 110 arrives.
     */
    private File mTempFile = null;
    private Grid_Source mAdapter = null;

    @Override
    public Object setLayoutId() {
        return R.layout.activity_source;
    }

    @Override
    public void initViews() {
        mGridView = (GridView) findView(R.id.source_gv);
    }

    @Override
    public void initListener() {
        setTitleLeft(this);
        setTitleTitle("课程素材");
        setTitleRight("发送", this);
    }

    @Override
    public void initOthers() {
        getIntentData();
        // The waiting indicator started here is stopped in onSuccess or onFailure.
        startWaite();
        // The guard keeps a repeated initOthers from registering the same subscriber with EventBus
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void useCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size photo to this file, placed under the image loader's disk
        // cache directory.
        mTempFile = new File(FileUtils.getFilePath(ImageLoader.getInstance().getDiskCache().getDirectory().getPath()));
        Uri uri = FileUtils.getOutFileUri(mTempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 110 is the one onActivityResult treats as a camera result.
        startActivityForResult(intent, 110);
    }

    private void useGrallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1 is the one onActivityResult treats as a gallery pick.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onFailure(int statusCode, Header[] header, Throwable throwable, String action) {
        stopWaite();
        toastError("素材获取失败,请重试");
    }

    @Override
    public void onSuccess(int statusCode, Header[] header, Object content, String action) {
        stopWaite();
        if (content != null) {
            try {
                // Only the response for mPath is parsed; a null parse result returns before the
                // grid is built, leaving it empty.
                if (action.equals(mPath)) {
                    SourceInfo info = (SourceInfo) JsonPraise.jsonToObj(content.toString(), SourceInfo.class);
                    if (info == null) {
                        return;
                    }
                    mRes = info.getRes();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse exception or a missing list still produces an empty grid, not a null adapter
            // list.
            if (mRes == null) {
                mRes = new ArrayList<>();
            }
            mSelect = new ArrayList<>();
            setAdapter();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right_tv:
                finishActivity();
                break;
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("url")) {
            mPath = intent.getStringExtra("url");
            if (TextUtils.isEmpty(mPath)) {
                finish();
            } else {
                getData();
            }
        } else {
            finish();
        }
    }

    private void getData() {
        try {
            PMApplication.getInstance().useHttp(this, new RequestParams(), mPath, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapter() {
        int colmumWidth;
        int colmns = 4;
        // Converts 4dp to pixels for the gaps; for example, on a 1080-pixel-wide display with
        // density 3, the gap is 12 and each column is (1080 - 12*3) / 4 = 261 pixels.
        int line_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        colmumWidth = (Utils.getDisplayWidth(this) - line_width * (colmns - 1)) / colmns;
        mGridView.setHorizontalSpacing(line_width);
        mGridView.setVerticalSpacing(line_width);
        mGridView.setNumColumns(colmns);
        mAdapter = new Grid_Source(mRes, this, colmumWidth, this);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        try {
            // The tag holds the item's position in mRes; removal relies on SourceRes equality to
            // find the same entry.
            int pos = (int) compoundButton.getTag();
            if (isChecked) {
                mSelect.add(mRes.get(pos));
            } else {
                mSelect.remove(mRes.get(pos));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishActivity() {
        // With nothing selected, the screen stays open and only shows an error toast.
        if (mSelect == null || mSelect.size() <= 0) {
            toastError("没有选择图片");
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("select", mSelect);
            intent.putExtras(bundle);
            setResult(102, intent);
            finish();
        }
    }

    /**
     * EventBus delivers methods named onEventMainThread on the main thread, so the UI calls below
     * are allowed here.
     */
    public void onEventMainThread(BaseEvent_ event) {
        if (event.action.equals("uploadCameraPic")) {
            // 上传摄像
            finish();
        } else if (event.action.equals("uploadPic")) {
            // 上传图片
            finish();
        } else if (event.action.equals("useCamera")) {
            // 使用相机
            useCamera();
        } else if (event.action.equals("useGallery")) {
            // 使用图库
            useGrallery();
        } else if (event.action.equals("uploadPic")) {
            finish();
        } else if (event.action.equals("sourcePic")) {
            // 素材图片获取
            SourceRes res = (SourceRes) event.getParams("path");
            if (mSelect == null) {
                mSelect = new ArrayList<>();
            }
            mSelect.clear();
            mSelect.add(res);
            finishActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图库图片
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The gallery content URI is resolved to a file path and passed to PreviewActvity,
            // while this screen stays open.
            String path = Utils.getRealFilePath(this, data.getData());
            Intent intent = new Intent(this, PreviewActvity.class);
            intent.putExtra("path", path);
            startActivity(intent);
        } else if (requestCode == 110 && resultCode == RESULT_OK) {
            // 相机图片处理
            try {
                // Any exception while posting the camera file path shows an error toast.
                EventBus.getDefault().post(new BaseEvent_("uploadPic").setParams("path", mTempFile.getPath()));
                finish();
            } catch (Exception e) {
                toastError("文件获取失败,请重试");
                e.printStackTrace();
            }

        }

    }
}
