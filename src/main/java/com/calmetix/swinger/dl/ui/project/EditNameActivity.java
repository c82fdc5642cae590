/*
 * Edits the name of one stored project. start() puts the project id and current name in extras;
 * onCreate reads them back, pre-fills the field and ties the save button's enabled state to
 * whether the field has text. Save loads the project map by id, replaces its "name" entry, writes
 * the map back through SPUtils, posts ProjectNameChanged and calls killMyself(). Back calls
 * killMyself() alone and leaves storage untouched.
 */
package com.calmetix.swinger.dl.ui.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.base.BaseActivity;
import com.calmetix.swinger.dl.message.ProjectNameChanged;
import com.calmetix.swinger.dl.utils.SPUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Renames the stored project identified by the id passed in the intent.
 */
public class EditNameActivity extends BaseActivity {

    @BindView(R.id.iv_header_back)
    ImageView ivHeaderBack;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.et_editName)
    EditText etEditName;
    @BindView(R.id.tv_editName_save)
    TextView tvEditNameSave;
    /**
     * Read once from the "Id" extra and used only as the lookup key when saving.
     */
    String projectId;

    /**
     * The "Id" and "Name" extra keys must match the ones read in onCreate.
     */
    public static void start(Context context, String projectId, String projectName) {
        Intent intent = new Intent(context, EditNameActivity.class);
        intent.putExtra("Id", projectId);
        intent.putExtra("Name", projectName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);
        ButterKnife.bind(this);
        tvHeaderTitle.setText(getString(R.string.EditName));
        projectId = getIntent().getStringExtra("Id");
        // The watcher is added after this setText, so the pre-filled name does not trigger
        // afterTextChanged, and save keeps its layout state until the first edit.
        etEditName.setText(getIntent().getStringExtra("Name"));
        // Save is enabled only while the field is not empty.
        etEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: deleting the last character gives length 0 and disables save; typing
                // one character enables it again. Spaces count as text, so a blank-looking name
                // can still be saved.
                tvEditNameSave.setEnabled(s.length() > 0);
            }
        });
    }

    @OnClick({R.id.iv_header_back, R.id.tv_editName_save})
    public void onViewClicked(View view) {
        // Both bound views reach this method through their listeners; the view id selects the
        // branch.
        switch (view.getId()) {
            case R.id.iv_header_back:
                killMyself();
                break;
            case R.id.tv_editName_save:
                // Storage is updated before the event is posted, so subscribers that re-read
                // storage see the new name.
                String name = etEditName.getText().toString();
                Map<String, String> project = SPUtils.getProjectData(mContext, projectId);
                // Only the "name" entry of the map read above changes before the whole map is
                // passed to updataProjet.
                project.put("name", name);
                SPUtils.updataProjet(mContext, project);
                EventBus.getDefault().post(new ProjectNameChanged(name));
                killMyself();
                break;
        }
    }
}
