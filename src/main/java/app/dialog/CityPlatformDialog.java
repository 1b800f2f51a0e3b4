/*
 * Presents a centred choice between a "local" toggle, a "nationwide" toggle and a grouped list of
 * Areas whose group and child check flags are kept in YJLCityPlatformAdapter. The nationwide
 * toggle checks or clears every area. Each group or child check change recomputes the nationwide
 * state from adapter.isAllChecked, so the toggle and the list stay in step. Confirm only forwards
 * to the caller's listener, which then reads isLocalSelected, isNationwideSelected and
 * getSelectedAreas; cancel dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.modules.user.model.Areas;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLCityPlatformAdapter;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.ScreenUtils;

import java.util.List;

public class CityPlatformDialog extends Dialog {

    private final TextView localView;
    private final TextView nationwideView;
    private final TextView cancelView;
    private final TextView confirmView;
    private final YJLCityPlatformAdapter adapter;
    private View.OnClickListener clickListener;
    /**
     * Both flags mirror the selected state of their views and change only through setLocalSelected
     * and setNationwideSelected.
     */
    private boolean localSelected;
    private boolean nationwideSelected;
    /**
     * Kept for the colour lookups in the two selection setters.
     */
    private Context context;

    public CityPlatformDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_city_platform);

        this.context = context;

        // An outside tap does not close the dialog; the cancel view does.
        setCanceledOnTouchOutside(false);

        localView = findViewById(R.id.tv_local);
        nationwideView = findViewById(R.id.tv_nationwide);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new YJLCityPlatformAdapter();
        recyclerView.setAdapter(adapter);

        localView.setOnClickListener(this::onLocalClick);
        nationwideView.setOnClickListener(this::onNationwideClick);
        cancelView.setOnClickListener(this::onCancelClick);
        confirmView.setOnClickListener(this::onConfirmClick);

        adapter.setOnGroupClickListener(this::onAreaItemClick);
        adapter.setOnChildClickListener(this::onChildItemClick);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // 80% of screen width and 75% of screen height, truncated, e.g. 1080 × 1920 gives 864
            // × 1440.
            attributes.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
            attributes.height = (int) (ScreenUtils.getScreenHeight(context) * 0.75);
            window.setAttributes(attributes);
        }
    }

    private void onLocalClick(View v) {
        // Local is independent of both the nationwide toggle and the area list.
        setLocalSelected(!isLocalSelected());
    }

    private void onNationwideClick(View v) {
        // The flag is flipped first, so setAllChecked receives the new state: turning nationwide
        // on checks every area, and turning it off clears them all.
        setNationwideSelected(!isNationwideSelected());

        adapter.setAllChecked(isNationwideSelected());
        adapter.notifyDataSetChanged();
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * Does not dismiss; the listener receives the confirm view.
     */
    private void onConfirmClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    private void onAreaItemClick(YJLCityPlatformAdapter adapter, View v, int groupPosition, int position) {
        Areas areas = adapter.getAreas().get(groupPosition);

        // Only a tap on the group's check box counts; other taps in a group row are ignored.
        if (v.getId() == R.id.check_box) {
            adapter.setGroupChecked(!areas.isCheck(), groupPosition);
            // Unchecking one group turns nationwide off, and checking the last unchecked group
            // turns it back on.
            setNationwideSelected(adapter.isAllChecked());
            adapter.notifyDataSetChanged();
        }
    }

    private void onChildItemClick(YJLCityPlatformAdapter adapter, View v, int groupPosition, int childPosition) {
        Areas areas = adapter.getAreas().get(groupPosition);
        Areas child = areas.getChild().get(childPosition);

        // Child taps need no view check; any tap on a child row toggles it.
        adapter.setChildChecked(!child.isCheck(), groupPosition, childPosition);

        setNationwideSelected(adapter.isAllChecked());
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns whatever getAreas gives, the same list whose check flags the click handlers change;
     * callers read isCheck on each entry.
     */
    public List<Areas> getSelectedAreas() {
        return adapter.getAreas();
    }

    public boolean isLocalSelected() {
        return localSelected;
    }

    public boolean isNationwideSelected() {
        return nationwideSelected;
    }

    /**
     * Replacing the areas leaves both toggles as they were.
     */
    public void setAreas(List<Areas> data){
        if (adapter != null) {
            adapter.setAreaList(data);
            adapter.notifyDataSetChanged();
        }
    }

    public void setLocalSelected(boolean selected) {
        if (localView != null) {
            // The flag is stored only when the view exists, so flag and view cannot drift apart.
            localSelected = selected;
            localView.setSelected(selected);

            if (selected) {
                localView.setTextColor(ContextCompat.getColor(context, R.color.COLOR_0C8666));
            } else {
                localView.setTextColor(ContextCompat.getColor(context, R.color.COLOR_777B87));
            }
        }
    }

    /**
     * Also called from the list click handlers so the toggle follows the adapter's all-checked
     * state.
     */
    public void setNationwideSelected(boolean selected) {
        if (nationwideView != null) {
            nationwideSelected = selected;
            nationwideView.setSelected(selected);

            if (selected) {
                nationwideView.setTextColor(ContextCompat.getColor(context, R.color.COLOR_0C8666));
            } else {
                nationwideView.setTextColor(ContextCompat.getColor(context, R.color.COLOR_777B87));
            }
        }
    }

    public void setConfirmListener(View.OnClickListener l) {
        clickListener = l;
    }

}
