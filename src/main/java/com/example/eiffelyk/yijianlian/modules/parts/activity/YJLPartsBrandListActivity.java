/*
 * Lists the OE brands passed in the intent and opens the selection screen for a tapped brand. When
 * that screen returns RESULT_OK for request 3000, this screen also returns RESULT_OK and closes,
 * passing the outcome back to its own caller.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.YJLPartsBrandListAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQueryOEBrandList;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;

public class YJLPartsBrandListActivity extends YJLBaseActivity {

    private YJLTitleBar titleBar;
    private RecyclerView recyclerView;
    private YJLPartsBrandListAdapter brandAdapter;

    private ArrayList<YJLModelPartsQueryOEBrandList> brandList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_part_brand_list);
        brandList = getIntent().getParcelableArrayListExtra("INTENT_BrandList");
        // Without the brand list it returns after setting the layout, so no adapter or back
        // handler is attached.
        if (brandList == null) { return; }
        titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftImageOnClickListener(v -> onBackClicked(v));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        brandAdapter = new YJLPartsBrandListAdapter(brandList);
        recyclerView.setAdapter(brandAdapter);
        brandAdapter.setListener(this::openSelectList);
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Sends the brand of the tapped row, then waits for a result under request 3000.
     */
    private void openSelectList(int index) {
        Intent intent = new Intent(context, YJLPartsSelectListActivity.class);
        intent.putExtra("intent_brandClass", brandList.get(index).getBrand());
        startActivityForResult(intent, 3000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as cancelling, keeps this list open so that another brand can be
        // chosen.
        if (resultCode == RESULT_OK && requestCode == 3000) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
