/*
 * Shows one seller's order that could not be placed, with the seller's name and one text line per
 * ordered part, and offers a button to remove that seller's goods. The order arrives as a
 * Serializable extra. The remove button only answers RESULT_OK and closes, so the calling screen
 * decides what removal does. Going back closes the screen with no result.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelWantsOrder;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelWantsOrderDetail;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.Locale;

/**
 * 异常处理: one seller's order of a want that cannot be placed as it is ("intent_exception_data").
 * 移除 takes the seller's goods out of the order (RESULT_OK; the confirm screen drops the row).
 */
public class YJLPartsOrderExceptionActivity extends YJLBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_part_order_exception);
        YJLTitleBar titleBar = findViewById(R.id.act_yjl_order_exception_title);
        titleBar.setLeftImageOnClickListener(v -> finish());
        YJLModelWantsOrder order = (YJLModelWantsOrder) getIntent().getSerializableExtra("intent_exception_data");
        TextView sellerText = findViewById(R.id.act_yjl_order_exception_text_seller);
        TextView partsText = findViewById(R.id.act_yjl_order_exception_text_parts);
        // With no extra, both texts keep their layout defaults, but the remove button below is
        // still wired.
        if (order != null) {
            sellerText.setText(order.getName());
            StringBuilder parts = new StringBuilder();
            if (order.getDetail() != null) {
                for (YJLModelWantsOrderDetail detail : order.getDetail()) {
                    // Each part becomes "name  code  ¥price x qty" plus a newline, e.g. "Filter
                    // F1  ¥12 x 3". Price is a String and is printed as given. Every line ends in
                    // a newline, so the text ends with one too.
                    parts.append(String.format(Locale.getDefault(), "%s  %s  ¥%s x %d\n",
                            detail.getPartName(), detail.getPartCode(), detail.getPrice(), detail.getQty()));
                }
            }
            partsText.setText(parts.toString());
        }
        findViewById(R.id.act_yjl_order_exception_btn_remove).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
