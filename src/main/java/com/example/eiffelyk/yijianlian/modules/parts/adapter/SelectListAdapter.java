/*
 * Renders the parts selection list. Each row shows a part image, name and price, a supplier badge
 * chosen by the supplier count, a vehicle or OE code line, an added flag and a checkbox. getView
 * recycles rows through a holder in the view tag, and bindView sets every view's visibility in
 * each branch, so recycled rows carry no state from earlier items. Taps are forwarded by position
 * to callbacks set through setListener, setSupplierListener and setCheckListener. The adapter
 * changes no item fields itself, so the host must update the items and refresh the list.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.eiffelyk.yijianlian.base.BaseListAdapter;
import com.example.eiffelyk.yijianlian.modules.listener.OnItemClickListener;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSelectList;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.AppContextHolder;

import java.util.ArrayList;
import java.util.Locale;

public class SelectListAdapter extends BaseListAdapter {
    /**
     * Receives header taps as onAddClick and "more" taps as onInfoClick; it is called without a
     * null check, so it must be set before rows can be tapped.
     */
    private ItemActionListener listener;
    private OnItemClickListener supplierListener;
    private CheckListener checkListener;
    /**
     * When true, rows show the vehicle model line and hide the more link; when false, they show
     * the OE code and a tappable more link.
     */
    private boolean showVehicle = false;
    private ArrayList<YJLModelPartsSelectList> items;

    public SelectListAdapter(Context context, ArrayList<YJLModelPartsSelectList> items) {
        super(context, items);
        this.items = items;
    }

    private class SelectViewHolder {
        private RelativeLayout headerLayout;

        private TextView moreText;

        private ImageView imageView;
        private ImageView addFlagView;
        private TextView nameView;
        private TextView priceView;
        private TextView suppliersView;
        private TextView vehicleView;

        private TextView supplierCountView;
        private ImageView supplierIconView;

        private CheckBox checkBox;

        private SelectViewHolder(View view) {
            headerLayout = view.findViewById(R.id.item_activity_yjl_part_supp_list_header);
            moreText = view.findViewById(R.id.item_activity_yjl_part_supp_list_text_more);
            imageView = view.findViewById(R.id.item_activity_yjl_part_supp_list_header_imageView);
            addFlagView = view.findViewById(R.id.item_activity_yjl_part_select_list_text_addFlag);
            nameView = view.findViewById(R.id.item_activity_yjl_part_supp_list_header_text_goodsName);
            priceView = view.findViewById(R.id.item_activity_yjl_part_supp_list_text_price);
            suppliersView = view.findViewById(R.id.item_activity_yjl_part_supp_list_text_suppliers);
            vehicleView = view.findViewById(R.id.tv_vehicle);

            supplierCountView = view.findViewById(R.id.tv_supplier_number);
            supplierIconView = view.findViewById(R.id.iv_supplier);

            checkBox = view.findViewById(R.id.cb_single);
        }
    }

    /**
     * Forwards a tap on the no-supplier label to the supplier listener, passing the label view and
     * the row position; nothing happens if no listener is set.
     */
    private void onSupplierClick(SelectViewHolder holder, int position, View view) {
        if (supplierListener != null)
            supplierListener.onItemClick(holder.suppliersView, position);
    }

    private void bindView(int position, final SelectViewHolder holder, YJLModelPartsSelectList item) {
        // The image URL is derived by AppContextHolder from the part name, and the default parts
        // drawable shows while it loads.
        RequestBuilder<Drawable> load = Glide.with(context).load(AppContextHolder.getImageUrl(item.name)).placeholder(R.drawable.default_parts);
        load.into(holder.imageView);

        holder.nameView.setText(item.name);
        // A price that is empty or exactly the string "-1.0" is shown as a fixed no-price text.
        // For example "-1.0" shows that text, while "12.5" goes into the price format resource.
        holder.priceView.setText(context.getResources().getString(R.string.item_activity_yjl_part_select_list_text_prise, (TextUtils.isEmpty(item.price) || "-1.0".equals(item.price)) ? "暂无" : item.price));
        // suppliers picks one of four badge states. A positive value shows the supplier icon with
        // a count, zero shows the no-supplier icon with a tappable label, and -1 shows the unknown
        // icon alone. Any other negative value hides all three views.
        if (item.suppliers > 0) {
            holder.suppliersView.setVisibility(View.GONE);
            holder.supplierIconView.setVisibility(View.VISIBLE);
            holder.supplierCountView.setVisibility(View.VISIBLE);

            holder.supplierIconView.setImageResource(R.drawable.label_supplier);
            // The count is written after an "x", so 3 suppliers become "x3".
            holder.supplierCountView.setText(
                    String.format(Locale.getDefault(), "x%s", String.valueOf(item.suppliers))
            );
        } else if (item.suppliers == 0) {
            holder.suppliersView.setVisibility(View.VISIBLE);
            holder.supplierIconView.setVisibility(View.VISIBLE);
            holder.supplierCountView.setVisibility(View.GONE);

            holder.supplierIconView.setImageResource(R.drawable.label_supplier_no);
            holder.suppliersView.setText(context.getResources().getString(R.string.item_activity_yjl_part_select_list_text_Suppliers_no));
            // Only the zero-supplier state attaches a click listener; in the other states the
            // label is hidden, so a listener left over from recycling cannot be reached.
            holder.suppliersView.setOnClickListener(v -> onSupplierClick(holder, position, v));
        } else if (item.suppliers == -1) {
            holder.suppliersView.setVisibility(View.GONE);
            holder.supplierIconView.setVisibility(View.VISIBLE);
            holder.supplierCountView.setVisibility(View.GONE);

            holder.supplierIconView.setImageResource(R.drawable.label_supplier_unknown);
        } else {
            holder.suppliersView.setVisibility(View.GONE);
            holder.supplierIconView.setVisibility(View.GONE);
            holder.supplierCountView.setVisibility(View.GONE);
        }
        // The added flag follows isSelect and is set in both directions, so recycled rows never
        // keep a stale flag.
        if (item.isSelect) {
            holder.addFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.addFlagView.setVisibility(View.GONE);
        }

        // vehicleView is visible in both modes; only its prefix and value differ, the vehicle
        // model in one mode and the OE code in the other.
        if (this.showVehicle) {
            holder.vehicleView.setVisibility(View.VISIBLE);
            holder.vehicleView.setText(
                    String.format(Locale.getDefault(), "车型：%s", item.vehicle)
            );
            holder.moreText.setVisibility(View.GONE);
        } else {
            holder.vehicleView.setVisibility(View.VISIBLE);
            holder.vehicleView.setText(String.format(Locale.getDefault(), "OE：%s", item.oeCode));

            holder.moreText.setVisibility(View.VISIBLE);
            // The listener is set on each bind, so the position it reports is the row's current
            // position.
            holder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInfoClick(position);
                }
            });
        }

        // Tapping the header area of the row reports onAddClick for this position.
        holder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddClick(position);
            }
        });

        // The checkbox mirrors item.checked on every bind. A tap toggles the box visually, so the
        // check callback must update item.checked, or the next bind shows the old state again.
        holder.checkBox.setChecked(item.checked);

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null)
                    checkListener.onCheckChanged(holder.checkBox, position);
            }
        });
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setSupplierListener(OnItemClickListener listener) {
        this.supplierListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_activity_yjl_part_select_list, parent, false);
            holder = new SelectViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SelectViewHolder) convertView.getTag();
        }
        bindView(position, holder, items.get(position));
        return convertView;
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Callbacks for header taps and more-link taps, each given the row position.
     */
    public interface ItemActionListener {
        void onAddClick(int position);

        void onInfoClick(int position);
    }

    /**
     * Reports a checkbox tap with the checkbox view and the row position.
     */
    public interface CheckListener {
        void onCheckChanged(View checkBox, int position);
    }
}
