/*
 * Binds each delivery address to a list row: receiver and phone on one line, province, city, area
 * and street joined on another, and a default marker whose text depends on isIsDefault. The
 * default marker, edit and delete views are registered with the holder through addChildClickView,
 * and no click handling lives in this adapter.
 */
package com.example.eiffelyk.yijianlian.modules.user.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelUserAddressList;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.List;

/**
 * 收货地址列表：收货人、电话、地址；默认地址标出，其他地址可设为默认；编辑、删除。
 */
public class YJLUserAddressAdapter extends BaseRecyclerViewAdapter<YJLModelUserAddressList> {

  public YJLUserAddressAdapter(int layoutResId, @Nullable List<YJLModelUserAddressList> data) {
    super(layoutResId, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, YJLModelUserAddressList item) {
    TextView receiverText = helper.getView(R.id.tv_receiver);
    TextView addressText = helper.getView(R.id.tv_address);
    TextView defaultText = helper.getView(R.id.tv_default);
    receiverText.setText(item.getReceiver() + "  " + item.getPhone());
    // Example: province 北京市 and city 北京市 give 北京市 once. A null province takes the concatenation
    // path, since equals is only called on a non-null province.
    String province = item.getProvinceName();
    String city = item.getCityName();
    // A city named like its province (municipalities) is written once.
    addressText.setText((province != null && province.equals(city) ? province : province + city)
        + item.getAreaName() + item.getAddress());
    // The same view reads 默认地址 on the default row and 设为默认 on the others, so one click view serves
    // both states.
    defaultText.setText(item.isIsDefault() ? "默认地址" : "设为默认");
    helper.addChildClickView(defaultText);
    helper.addChildClickView(helper.getView(R.id.tv_edit));
    helper.addChildClickView(helper.getView(R.id.tv_delete));
  }
}
