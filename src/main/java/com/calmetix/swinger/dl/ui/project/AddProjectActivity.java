/*
 * Collects a project name and, for type 0, a picture, then opens the matching editor and closes
 * itself. start carries the type as an intent extra, and onCreate shows the picture panel only for
 * type 0. refreshConfirm re-checks the confirm button after every name edit and after each
 * returned picture. Camera and gallery replies both arrive in onActivityResult, which sets uri,
 * shows a scaled preview and re-checks confirm.
 */
package com.calmetix.swinger.dl.ui.project;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.base.BaseActivity;
import com.calmetix.swinger.dl.utils.BitmapUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;

/**
 * Names a new project and, for a photo project, takes its picture from the camera or the gallery;
 * then opens the editor of the project's type.
 */
public class AddProjectActivity extends BaseActivity {

    /**
     * Request codes that let onActivityResult tell a camera reply from a gallery reply.
     */
    static final int REQUEST_CAMERA = 1;
    static final int REQUEST_GALLERY = 2;

    @BindView(R.id.iv_header_back)
    ImageView ivHeaderBack;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.et_addProject_name)
    EditText etAddProjectName;
    @BindView(R.id.ll_addProject_picture)
    LinearLayout llAddProjectPicture;
    @BindView(R.id.tv_addProject_camera)
    TextView tvAddProjectCamera;
    @BindView(R.id.tv_addProject_gallery)
    TextView tvAddProjectGallery;
    @BindView(R.id.iv_addProject_picture)
    ImageView ivAddProjectPicture;
    @BindView(R.id.tv_addProject_confirm)
    TextView tvAddProjectConfirm;

    /**
     * 0 photo, 1 table, 2 sketch: the index of the chosen child in the type popup.
     */
    int type;
    /**
     * The photo project's picture; null until one is taken or picked.
     */
    Uri uri;
    /**
     * Where the camera writes the picture it takes.
     */
    Uri cameraUri;

    /**
     * The type travels in the "type" extra, read back in onCreate.
     */
    public static void start(Context context, int projectType) {
        Intent intent = new Intent(context, AddProjectActivity.class);
        intent.putExtra("type", projectType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_project);
        ButterKnife.bind(this);
        tvHeaderTitle.setText(getString(R.string.NewProject));
        // A missing extra falls back to 0, the photo project.
        type = getIntent().getIntExtra("type", 0);
        // Other types leave the picture panel as the layout has it.
        if (type == 0) {
            llAddProjectPicture.setVisibility(View.VISIBLE);
        }
        // Only afterTextChanged does work: it re-evaluates confirm after each edit.
        etAddProjectName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshConfirm();
            }
        });
        // Runs once so the button's state matches the fields before any edit.
        refreshConfirm();
    }

    /**
     * Confirm is enabled only while the name is not empty and, for a photo project, a picture is
     * chosen.
     */
    private void refreshConfirm() {
        // For example a table project named "A" is enabled at once, while a photo project named
        // "A" stays disabled until uri is set.
        tvAddProjectConfirm.setEnabled(etAddProjectName.getText().length() > 0 && (type != 0 || uri != null));
    }

    @OnClick({R.id.iv_header_back, R.id.tv_addProject_camera, R.id.tv_addProject_gallery, R.id.tv_addProject_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_header_back:
                killMyself();
                break;
            case R.id.tv_addProject_camera:
                // The manifest declares CAMERA, so the camera app may be used only once it is
                // granted.
                rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                // A refusal does nothing.
                                if (granted) {
                                    takePhoto();
                                }
                            }
                        });
                break;
            case R.id.tv_addProject_gallery:
                // ACTION_PICK on the media store's images lets the user choose one and returns its
                // content uri in the result data.
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pick, REQUEST_GALLERY);
                break;
            case R.id.tv_addProject_confirm:
                String name = etAddProjectName.getText().toString();
                // Only the photo editor gets the picture; the table and sketch editors get just
                // the name.
                switch (type) {
                    case 0:
                        ProjectImageEditActivity.start(mContext, name, uri);
                        break;
                    case 1:
                        ExcelActivity.start1(mContext, name);
                        break;
                    case 2:
                        SketchActivity.start1(mContext, name);
                        break;
                }
                // Runs for every type, after the editor has been started.
                killMyself();
                break;
        }
    }

    private void takePhoto() {
        try {
            File file = createOriImageFile("");
            // FileProvider turns the file into a content uri under the authority
            // "<package>.provider", which must match a provider the manifest declares.
            cameraUri = FileProvider.getUriForFile(mContext, getPackageName() + ".provider", file);
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // The flags let the camera app write into and read the uri without holding storage
            // permission itself.
            capture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(capture, REQUEST_CAMERA);
        } catch (IOException e) {
            // If the file cannot be created, this only logs and the camera never opens.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick leaves uri, preview and confirm as they were, though
        // cameraUri already points at the new file.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The camera wrote into cameraUri and returns no data.
            uri = cameraUri;
        } else if (requestCode == REQUEST_GALLERY) {
            // The gallery hands back the chosen image's uri in the result intent.
            uri = data.getData();
        }
        // The preview is decoded scaled down, as the editor does with the same picture.
        try {
            ivAddProjectPicture.setImageBitmap(BitmapUtils.getBitmapFormUri(mContext, uri));
        } catch (IOException e) {
            // A decoding failure is only logged; uri stays set, so confirm can still enable.
            e.printStackTrace();
        }
        // Re-checks confirm now that a picture may be chosen.
        refreshConfirm();
    }
}
