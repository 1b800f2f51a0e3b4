/*
 * Shows up to ten sale-area slots in a two-column grid, filled from the list a caller passes to
 * setSaleAreas, with gaps padded by empty placeholders. Tapping a filled slot calls
 * CommonUtils.callAllianceContact when the area is marked can-not-buy, and otherwise opens
 * YJLPartsActivity with the area and the "only" extra.
 */
package com.example.eiffelyk.yijianlian.modules.parts.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.modules.parts.activity.YJLPartsActivity;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.YJLSaleAreaAdapter;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLSaleArea;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

public class YJLSaleAreaFragment extends YJLBaseFragment {
    private RecyclerView recyclerView;
    private YJLSaleAreaAdapter adapter;
    /**
     * The adapter holds this same list object, so setSaleAreas refills it in place.
     */
    private List<YJLSaleArea> saleAreas = new ArrayList<>();

    /**
     * Placeholders ignore taps.
     */
    private void handleItemClick(BaseRecyclerViewAdapter adapter, View view, int position) {
        if (!saleAreas.get(position).isEmpty()) {
            if (saleAreas.get(position).isCanNotBuy()) {
                CommonUtils.callAllianceContact(getContext());
            } else {
                Intent intent = new Intent(getContext(), YJLPartsActivity.class);
                intent.putExtra("com.YJLPartsActivity", "only");
                intent.putExtra("com.YJLPartsActivity.object", saleAreas.get(position));
                startActivity(intent);
            }
        }
    }

    public static YJLSaleAreaFragment newInstance() {
        return new YJLSaleAreaFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjl_sale_area;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        adapter = new YJLSaleAreaAdapter(saleAreas);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((clickedAdapter, itemView, position) -> handleItemClick(clickedAdapter, itemView, position));
    }

    public void scrollToTop() {
        if (recyclerView.canScrollVertically(-1)) {
            recyclerView.scrollToPosition(0);
        }
    }

    // Lays out ten slots; places missing from the list are filled with empty placeholders
    public void setSaleAreas(List<YJLSaleArea> newSaleAreas) {
        // Example: areas at places 1 and 3 put place 1 in slot 0, a placeholder in slot 1, place 3
        // in slot 2, and placeholders in slots 3 to 9.
        saleAreas.clear();

        int offset1 = 0;
        // The count is fixed at ten slots, so any area beyond the tenth is never shown.
        for (int i = 0; i < 10; i++) {
            if (newSaleAreas == null || newSaleAreas.size() == offset1) {
                YJLSaleArea emptySaleArea = new YJLSaleArea();
                emptySaleArea.setPlace(i);
                emptySaleArea.setEmpty(true);
                saleAreas.add(emptySaleArea);
            } else {
                YJLSaleArea areaItem = newSaleAreas.get(offset1);
                // Places are 1-based while slots are 0-based, hence the -1; entries are matched in
                // list order, so they must be sorted by ascending place.
                if (i == areaItem.getPlace() - 1) {
                    saleAreas.add(areaItem);
                    offset1++;
                } else {
                    YJLSaleArea emptySaleArea = new YJLSaleArea();
                    // Placeholders are numbered with the 0-based slot index, unlike real areas.
                    emptySaleArea.setPlace(i);
                    emptySaleArea.setEmpty(true);
                    saleAreas.add(emptySaleArea);
                }
            }
        }

        // setSaleAreas may run before initViews; the list is still filled, and the adapter shows
        // it once it is created with this same list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
