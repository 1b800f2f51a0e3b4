/*
 * Adds or edits one inquiry part and hands the outcome back through the activity result. onCreate
 * reads an optional part from an intent extra. When it is absent the delete button is hidden;
 * otherwise the fields are prefilled from it. Save validates the input and returns a new part
 * under the same extra key, while a confirmed delete returns RESULT_OK with null under that key. A
 * single click listener dispatches back, save and delete by view id.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import lib.common.core.util.AppUtils;

import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseInquiryPart;
import com.example.eiffelyk.yijianlian.util.MaskTransformationMethod;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;

import java.io.Serializable;

public class YJLWantsEditPartInfoActivity extends YJLBaseActivity implements View.OnClickListener {
    private YJLTitleBar titleBar;
    private EditText partCodeEdit;
    private EditText partNameEdit;
    private EditText qtyEdit;
    private Button deleteButton;
    private Button saveButton;

    /**
     * Null when the screen was opened to add a new part.
     */
    private YJLModelWantsReleaseInquiryPart part;

    private void fillPartData() {
        if (part == null) {
            deleteButton.setVisibility(View.GONE);
        } else {
            partCodeEdit.setText(part.getPartCode());
            partNameEdit.setText(part.getPartName());
            qtyEdit.setText(String.valueOf(part.getQty()));
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftImageOnClickListener(this);
        partCodeEdit = findViewById(R.id.et_part_oe);
        // A TransformationMethod only changes how the text is drawn. getText in onSaveClick still
        // returns the characters actually typed.
        partCodeEdit.setTransformationMethod(new MaskTransformationMethod());
        partNameEdit = findViewById(R.id.et_part_name);
        qtyEdit = findViewById(R.id.et_number);
        deleteButton = findViewById(R.id.bt_delete);
        deleteButton.setOnClickListener(this);
        saveButton = findViewById(R.id.bt_save);
        saveButton.setOnClickListener(this);
    }

    private void onDeleteConfirmed(ConfirmDialog dialog) {
        Intent intent = new Intent();
        // The cast selects the Serializable overload of putExtra. A null part with RESULT_OK is
        // how the caller learns the part was deleted.
        intent.putExtra("com.YJLWantsEditPartInfoActivity.object.part", (Serializable) null);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onSaveClick() {
        String partCodeText = partCodeEdit.getText().toString().trim();
        String partNameText = partNameEdit.getText().toString().trim();
        String qtyText = qtyEdit.getText().toString().trim();
        // Either the part code or the part name is enough. Both blank is rejected before the
        // quantity is checked.
        if (TextUtils.isEmpty(partCodeText) && TextUtils.isEmpty(partNameText)) {
            showToast("配件编码、配件名称至少要选其一填写");
        } else if (TextUtils.isEmpty(qtyText)) {
            showToast("请填写询价数量");
        } else {
            // A fresh object is built rather than updating the one passed in. Only code, name and
            // quantity are set, so other fields of an edited part are not carried into the result.
            YJLModelWantsReleaseInquiryPart newPart = new YJLModelWantsReleaseInquiryPart();
            newPart.setPartCode(partCodeText);
            newPart.setPartName(partNameText);
            // Integer.valueOf throws NumberFormatException for text that is not a whole number
            // within int range.
            newPart.setQty(Integer.valueOf(qtyText));
            Intent intent = new Intent();
            intent.putExtra("com.YJLWantsEditPartInfoActivity.object.part", newPart);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void showDeleteDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("删除");
        dialog.setMessage("确定要删除吗？");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("删除", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                onDeleteConfirmed(dialog);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's left image is registered with this listener in initViews. Back
            // finishes without setting a result, so the caller sees no change.
            case R.id.view_titlebar_left_image:
                AppUtils.hideKeyboard(this);
                finish();
                break;

            case R.id.bt_save:
                onSaveClick();
                break;

            case R.id.bt_delete:
                showDeleteDialog();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views exist. fillPartData runs after initViews because it writes into
        // those views.
        part = (YJLModelWantsReleaseInquiryPart) getIntent().getSerializableExtra("com.YJLWantsEditPartInfoActivity.object.part");
        setContentView(R.layout.activity_yjl_wants_edit_part_info);
        initViews();
        fillPartData();
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    @Override
    protected boolean isKeyboardEnable() {
        return false;
    }
}
