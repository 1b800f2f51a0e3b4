/*
 * Shows a list of YJLModelBrandsHump entries as single-text rows, each putting the brand name into
 * tv_name. The rows come from the brands field rather than the ArrayAdapter's own storage, so
 * getCount, getItem and getView all read that field. Filtering is handed to whatever Filter the
 * caller passes to setFilter.
 */
package com.example.eiffelyk.yijianlian.modules.wants.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelBrandsHump;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.List;

public class BrandAdapter extends ArrayAdapter implements Filterable {

  private Context context;

  /**
   * Caches the name TextView in the row view's tag, so recycled rows skip findViewById.
   */
  private class BrandViewHolder {

    TextView nameView;

    private BrandViewHolder(View view) {
      nameView = view.findViewById(R.id.tv_name);
    }
  }

  private Filter filter;

  private List<YJLModelBrandsHump> brands;

  public BrandAdapter(@NonNull Context context) {
    super(context, R.layout.item_act_yjl_wants_release_demand_brand);
    this.context = context;
  }

  /**
   * Replaces the list reference and redraws; null empties the list, because getCount then returns
   * 0.
   */
  public void setBrands(List<YJLModelBrandsHump> brands) {
    this.brands = brands;
    notifyDataSetChanged();
  }

  public void setFilter(Filter filter) {
    this.filter = filter;
  }

  @Override
  public int getCount() {
    return brands == null ? 0 : brands.size();
  }

  @NonNull
  @Override
  public Filter getFilter() {
    // Returns whatever setFilter stored.
    return filter;
  }


  @Nullable
  @Override
  public Object getItem(int position) {
    return brands == null ? null : brands.get(position);
  }

  @NonNull
  @Override
  public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

    BrandViewHolder holder = null;

    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.item_act_yjl_wants_release_demand_brand, parent, false);
      holder = new BrandViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (BrandViewHolder) convertView.getTag();
    }

    // getView is only asked for positions below getCount, so brands is non-null here.
    YJLModelBrandsHump item = brands.get(position);
    holder.nameView.setText(item.getName());

    return convertView;
  }


}
