/*
 * Drives the inquiry-release form as one RecyclerView that flattens its sections into one row
 * sequence: an optional header, a title, one row per part, a required-info row, a second title,
 * one row per image and a remark row. getItemViewType and toItemIndex share the same position
 * arithmetic, so onBindViewHolder picks a bind method by type and passes it the index within that
 * section. Typed edits are written back into the part objects and the requiredTime and remark
 * fields, and taps go to one OnItemActionListener. Mutators such as addPart, addImage and the
 * setters do not notify, so callers refresh afterwards.
 */
package com.example.eiffelyk.yijianlian.modules.wants.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLDict;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseInquiryImage;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseInquiryPart;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YJLWantsReleaseInquiryAdapter extends RecyclerView.Adapter<BaseViewHolder> {

  private OnItemActionListener listener;

  private LayoutInflater inflater;

  private Context context;

  /**
   * Holds every header view and becomes the single type-0 row once it has at least one child.
   */
  private LinearLayout headerLayout;

  /**
   * Its name fills the type text in the required row; when null, that text is left as it is.
   */
  private YJLDict dict = null;

  private String requiredTime = "";

  /**
   * Texts for the two title rows: labels[0] for the title above the parts and labels[1] for the
   * one above the images. Its length is added to getItemCount.
   */
  private String[] labels;

  //0 平台上传
  //1 自己选择配件
  private int selectionMode = 1;

  private List<YJLModelWantsReleaseInquiryImage> images;

  private List<YJLModelWantsReleaseInquiryPart> parts;

  /**
   * Trimmed remark text, kept here so it survives the remark row being rebound.
   */
  private String remark = "";

  /**
   * Receives taps from rows. The position is the index inside the row's section, such as the part
   * or image index, not the adapter position, so implementers tell rows apart by view id.
   */
  public interface OnItemActionListener {
    void onItemAction(YJLWantsReleaseInquiryAdapter adapter, View view, int position);
  }

  /**
   * parts starts null, so this always seeds one blank part with quantity 1 and empty quality.
   */
  public YJLWantsReleaseInquiryAdapter() {
    if (getPartCount() == 0) {
      addEmptyPart();
    }
  }

  private void dispatchItemClick(int pos, View view) {
    if (listener != null)
      listener.onItemAction(this, view, pos);
  }

  /**
   * Switches to mode 0, tells the listener, then redraws so bindRequiredItem moves the highlight.
   */
  private void onPlatformSelected(int pos, View view) {
    selectionMode = 0;
    if (listener != null)
      listener.onItemAction(this, view, pos);
    notifyDataSetChanged();
  }

  private void onSelfSelectionSelected(int pos, View view) {
    selectionMode = 1;
    if (listener != null)
      listener.onItemAction(this, view, pos);
    notifyDataSetChanged();
  }


  /**
   * Makes the view clickable and routes its tap to the listener with pos. A null view is skipped.
   * Returns this so calls can be chained.
   */
  private YJLWantsReleaseInquiryAdapter bindClick(View view, int pos) {
    if (view != null) {
      if (!view.isClickable())
        view.setClickable(true);

      view.setOnClickListener(v -> dispatchItemClick(pos, v));
    }

    return this;
  }

  /**
   * Shows the header's info text only when it is non-blank after trimming; pos is not used.
   */
  private void bindInfoItem(BaseViewHolder holder, int pos) {
    TextView tvInfo = holder.getView(R.id.tv_inquiry_info);
    String info = tvInfo.getText().toString().trim();
    if (TextUtils.isEmpty(info)) {
      tvInfo.setVisibility(View.GONE);
    } else {
      tvInfo.setVisibility(View.VISIBLE);
    }
  }

  private void bindImageItem(BaseViewHolder holder, int pos) {
    holder.getView(R.id.view_left);
    holder.getView(R.id.view_right);
    ImageView ivImage = holder.getView(R.id.iv_image);
    ImageView ivImageDelete = holder.getView(R.id.iv_image_delete);

    // context is the one captured in onCreateViewHolder.
    Glide.with(context).load(images.get(pos).getUrl()).into(ivImage);

    // The image and its delete icon report the same image index; the listener tells them apart by
    // view.
    bindClick(ivImage, pos).bindClick(ivImageDelete, pos);
  }

  private void bindPartItem(BaseViewHolder holder, int pos) {
    LinearLayout rlItem = holder.getView(R.id.rl_item);
    EditText tvPartName = holder.getView(R.id.tv_part_name);
    EditText tvPartOe = holder.getView(R.id.tv_part_oe);
    EditText tvPartNumber = holder.getView(R.id.tv_part_number);
    EditText tvPartQuality = holder.getView(R.id.tv_part_quality);
    ImageView ivPartQualityChoose = holder.getView(R.id.iv_part_quality_choose);
    ImageView ivPartDelete = holder.getView(R.id.iv_part_delete);


    final YJLModelWantsReleaseInquiryPart part = parts.get(pos);

    // A null entry gets no clicks, watchers or text bound.
    if (part == null) {
      return;
    }

    bindClick(ivPartDelete, pos).bindClick(ivPartQualityChoose, pos);
    // A tap on the row itself opens the part editor.
    bindClick(rlItem, pos);

    // Each field's watcher is attached only while that field has focus (see the focus listeners
    // below). As a result, the setText calls at the end of this method do not write values back
    // into part while the field is unfocused.
    final TextWatcher partNameWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if (!tvPartName.hasFocus()) {
          return;
        }
        part.setPartName( tvPartName.getText().toString().trim());
      }
    };

    final TextWatcher qtyWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
        if(!tvPartNumber.hasFocus()){
          return;
        }
        String str = s.toString();
        // Rejects a leading zero by clearing the field. For example, typing "0" or "05" leaves it
        // empty, and qty becomes 0.
        if (str.startsWith("0")) {
          tvPartNumber.setText("");
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        if(!tvPartNumber.hasFocus()){
          return;
        }
        String str = tvPartNumber.getText().toString();
        // Empty text stores quantity 0.
        int qty = TextUtils.isEmpty(str) ? 0 : Integer.parseInt(str);
        part.setQty(qty);
      }
    };

    final TextWatcher qualityWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if (!tvPartQuality.hasFocus()) {
          return;
        }
        part.setQuality(tvPartQuality.getText().toString().trim());
      }
    };

    final TextWatcher oeWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        if (!tvPartOe.hasFocus()) {
          return;
        }
        part.setPartCode(tvPartOe.getText().toString().trim());
      }
    };

    // The watcher's lifetime follows focus: it is added when the field gains focus and removed
    // when it loses focus.
    tvPartOe.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        tvPartOe.addTextChangedListener(oeWatcher);
      } else {
        tvPartOe.removeTextChangedListener(oeWatcher);
      }
    });

    tvPartName.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        tvPartName.addTextChangedListener(partNameWatcher);
      } else {
        tvPartName.removeTextChangedListener(partNameWatcher);
      }
    });


    tvPartNumber.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        tvPartNumber.addTextChangedListener(qtyWatcher);
      } else {
        tvPartNumber.removeTextChangedListener(qtyWatcher);
      }
    });

    tvPartQuality.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        tvPartQuality.addTextChangedListener(qualityWatcher);
      } else {
        tvPartQuality.removeTextChangedListener(qualityWatcher);
      }
    });

    tvPartName.setText(part.getPartName());
    tvPartOe.setText(part.getPartCode());
    // The quantity is shown as a plain integer in the default locale, so a new part shows "1".
    tvPartNumber.setText(String.format(Locale.getDefault(), "%d",part.getQty()));
    tvPartQuality.setText(part.getQuality());
  }

  private void bindRemarkItem(BaseViewHolder holder, int pos) {

    EditText etRemark = holder.getView(R.id.et_remark);
    TextView tvNumber = holder.getView(R.id.tv_number);


    // While the remark field is focused, this stores the text and updates the counter; for
    // example, "abc" shows 3/200.
    final TextWatcher remarkWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {

        if (!etRemark.hasFocus()) {
          return;
        }

        // Trimming means the count excludes leading and trailing spaces.
        remark = s.toString().trim();

        SpanUtil.SpanBuilder sb = SpanUtil.of(String.valueOf(remark.length()));
        sb.setForegroundColor(ContextCompat.getColor(context, R.color.colorText1));
        sb.setText("/200");
        tvNumber.setText(sb.build());
      }
    };

    etRemark.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        etRemark.addTextChangedListener(remarkWatcher);
      } else {
        etRemark.removeTextChangedListener(remarkWatcher);
      }
    });


    etRemark.setText(remark);

    // At bind time the counter uses colorText2; typing switches it to colorText1.
    SpanUtil.SpanBuilder sb = SpanUtil.of(String.valueOf(remark.length()));
    sb.setForegroundColor(ContextCompat.getColor(context, R.color.colorText2));
    sb.setText("/200");
    tvNumber.setText(sb.build());
  }

  private void bindRequiredItem(BaseViewHolder holder, int pos) {
    ImageView ivAddPart = holder.getView(R.id.iv_required_add_part);
    TextView tvTyp = holder.getView(R.id.tv_type);
    EditText etRequiredTime = holder.getView(R.id.et_required_time);
    TextView tvPlatform = holder.getView(R.id.tv_required_platform);
    TextView tvSelfSelection = holder.getView(R.id.tv_required_self_selection);

    if (dict != null) {
      tvTyp.setText(dict.getName());
    }

    // Mode 0 highlights the platform option, mode 1 the self-selection option, and any other value
    // highlights neither.
    switch (selectionMode) {

      case 0:
        tvPlatform.setSelected(true);
        tvPlatform.setTextColor(ContextCompat.getColor(context, R.color.COLOR_0C8666));
        tvSelfSelection.setSelected(false);
        tvSelfSelection.setTextColor(ContextCompat.getColor(context, R.color.COLOR_777B87));
        break;
      case 1:
        tvPlatform.setSelected(false);
        tvPlatform.setTextColor(ContextCompat.getColor(context, R.color.COLOR_777B87));
        tvSelfSelection.setSelected(true);
        tvSelfSelection.setTextColor(ContextCompat.getColor(context, R.color.COLOR_0C8666));
        break;
      default:
        tvPlatform.setSelected(false);
        tvPlatform.setTextColor(ContextCompat.getColor(context, R.color.COLOR_777B87));
        tvSelfSelection.setSelected(false);
        tvSelfSelection.setTextColor(ContextCompat.getColor(context, R.color.COLOR_777B87));
        break;
    }


    bindClick(ivAddPart, pos).bindClick(tvTyp, pos);
    // These two skip bindClick because they also change selectionMode and redraw the list.
    tvPlatform.setOnClickListener(v -> onPlatformSelected(pos, v));
    tvSelfSelection.setOnClickListener(v -> onSelfSelectionSelected(pos, v));

    // Same focus-gated pattern as the part fields; it stores the trimmed text in requiredTime.
    final TextWatcher requiredTimeWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if (!etRequiredTime.hasFocus()) {
          return;
        }
        requiredTime = s.toString().trim();
      }
    };

    etRequiredTime.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        etRequiredTime.addTextChangedListener(requiredTimeWatcher);
      } else {
        etRequiredTime.removeTextChangedListener(requiredTimeWatcher);
      }
    });

    etRequiredTime.setText(requiredTime);
  }

  private void bindTitleItem(BaseViewHolder holder, int pos) {

    TextView tvAdd = holder.getView(R.id.tv_add);
    TextView tvTitle = holder.getView(R.id.tv_title);
    // pos is the title's section index: 0 for the title above the parts, 1 for the title above the
    // images.
    switch (pos) {

      case 0:
        // First title: a red asterisk followed by labels[0] in bold, with an arrow beside the add
        // text.
        SpanUtil.SpanBuilder sb = SpanUtil.of("*");
        sb.setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_FF4655));
        sb.setText(labels[0]);
        sb.setBold();
        sb.setRelativeSize(1.0f);
        tvTitle.setText(sb.build());
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_release_inquiry_title, 0, 0, 0);
        tvAdd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_3, 0);
        tvAdd.setText("选配件");
        break;
      case 1:
        // Second title: labels[1] at 0.87 relative size, with a plus icon and no add text.
        sb = SpanUtil.of(labels[1]);
        sb.setRelativeSize(0.87f);

        tvTitle.setText(sb.build());
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvAdd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.b_add, 0);
        tvAdd.setText("");
        break;
    }
    // The listener receives 0 or 1, telling it which title's add view was tapped.
    bindClick(tvAdd, pos);

  }

  // Maps an adapter position to the index inside its section
  private int toItemIndex(int pos) {
    // Follows the same layout as getItemViewType: the header and first title give 0, parts and
    // images their list index, the required row 0, the second title 1 and the remark 0. With a
    // header, 2 parts and 1 image, positions 2 and 3 map to parts 0 and 1, position 5 to title 1
    // and position 6 to image 0.
    int hc = getHeaderCount();

    if (pos < hc) {
      return pos;
    }

    if (pos == hc) {
      return 0;
    }

    int index = pos - hc - 1;
    int pc = getPartCount();
    int ic = getImageCount();

    if (index <= pc - 1) {
      return index;
    }

    if (index == pc) {
      return 0;
    }

    if (index == pc + 1) {
      return 1;
    }

    if (index <= pc + 1 + ic) {
      return index - (pc + 1) - 1;
    }

    // Only the remark row reaches here.
    return 0;
  }


  private int getHeaderCount() {
    // The header counts as one row however many views it holds, and only once it has a child.
    return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
  }

  private int getImageCount() {
    return images == null ? 0 : images.size();
  }

  private int getPartCount() {
    return parts == null ? 0 : parts.size();
  }

  /**
   * Creates an empty list when none is set, so callers get a non-null list they can add to
   * directly.
   */
  public List<YJLModelWantsReleaseInquiryPart> getParts() {
    if (parts == null) {
      parts = new ArrayList<>();
    }
    return parts;
  }

  public int getSelectionMode() {
    return selectionMode;
  }

  public String getRemark() {
    return remark;
  }

  @Override
  public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
    final int type = getItemViewType(position);
    final int index = toItemIndex(position);
    switch (type) {
      case 0:
        bindInfoItem(holder, index);
        break;
      case 1:
        bindTitleItem(holder, index);
        break;
      case 2:
        bindImageItem(holder, index);
        break;
      case 3:
        bindPartItem(holder, index);
        break;
      case 4:
        bindRequiredItem(holder, index);
        break;
      case 5:
        bindRemarkItem(holder, index);
        break;
    }
  }

  @NonNull
  @Override
  public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // context and inflater are taken from the parent here; the bind methods later use context for
    // Glide and colors.
    context = parent.getContext();
    inflater = LayoutInflater.from(context);
    View view;
    switch (viewType) {
      case 0:
        // Every header view shares the one headerLayout row.
        return new BaseViewHolder(headerLayout);
      case 1:
        return new BaseViewHolder(inflater.inflate(R.layout.item_release_inquiry_title, parent, false));
      case 2:
        return new BaseViewHolder(inflater.inflate(R.layout.item_release_inquiry_image, parent, false));
      case 3:
        return new BaseViewHolder(inflater.inflate(R.layout.item_release_inquiry_part, parent, false));
      case 4:
        return new BaseViewHolder(inflater.inflate(R.layout.item_release_inquiry_required, parent, false));
      case 5:
        return new BaseViewHolder(inflater.inflate(R.layout.item_release_inquiry_remark, parent, false));

      default:
        view = inflater.inflate(R.layout.item_release_inquiry_title, parent, false);
    }
    return new BaseViewHolder(view);
  }

  /**
   * An out-of-range pos is ignored. Removing the last part adds a fresh one with the given
   * quality, so the form keeps at least one part row. Nothing is notified.
   */
  public void removePart(int pos,String quality) {
    if (getPartCount() > pos) {
      parts.remove(pos);

      if(getPartCount() == 0) {
        addPart(quality);
      }

    }
  }

  public void setRequiredTime(String requiredTime) {
    this.requiredTime = requiredTime;
  }

  public void setDict(YJLDict dict) {
    this.dict = dict;
  }

  public void setListener(OnItemActionListener listener) {
    this.listener = listener;
  }

  /**
   * Stores the caller's list reference; null gives zero part rows.
   */
  public void setParts(List<YJLModelWantsReleaseInquiryPart> parts) {
    this.parts = parts;
  }

  /**
   * Sets the quality on every part; getParts creates an empty list if none was set.
   */
  public void setPartQualityAll(String quality) {

    for(YJLModelWantsReleaseInquiryPart part:getParts()){
      part.setQuality(quality);
    }
  }

  public void setPartQuality(String quality, int pos) {
    if (getPartCount() > pos) {
      parts.get(pos).setQuality(quality);
    }
  }

  public void setSelectionMode(int selectionMode) {
    this.selectionMode = selectionMode;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public void setLabels(String[] labels) {
    this.labels = labels;
  }

  public void addEmptyPart() {
    addPart("");
  }

  public void addPart(String quality) {
    // New parts start with a blank name and OE code and quantity 1.
    YJLModelWantsReleaseInquiryPart part = new YJLModelWantsReleaseInquiryPart();
    part.setPartCode("");
    part.setPartName("");
    part.setQty(1);
    part.setQuality(quality);
    if (parts == null) {
      parts = new ArrayList<>();
    }
    parts.add(part);
  }

  /**
   * Appends header as the last child of a vertical header layout and returns its child index.
   */
  public int addHeaderView(View header) {
    return addHeaderViewAt(header, -1);
  }

  @Override
  public int getItemCount() {
    // labels.length counts the title rows, and the 2 adds the required and remark rows. With two
    // labels, a header, 2 parts and 1 image, this gives 1 + 2 + 2 + 1 + 2 = 8 rows.
    int hc = getHeaderCount();
    int lc = labels == null ? 0 : labels.length;
    int pc = parts == null ? 0 : parts.size();
    int ic = images == null ? 0 : images.size();
    return hc + lc + pc + ic + 2;
  }

  // Order: header, title, parts, required, title, images, remark
  @Override
  public int getItemViewType(int position) {
    // Types are 0 header, 1 title, 2 image, 3 part, 4 required and 5 remark. index counts rows
    // after the header and first title. With 2 parts, index 0 to 1 are parts, 2 is required, 3 is
    // the second title, 4 up to 3 plus the image count are images, and anything past that is the
    // remark.
    int hc = getHeaderCount();
    int index = position - hc;
    if (position < hc)
      return 0;

    if (position == hc) {
      return 1;
    }
    index -= 1;
    int pc = getPartCount();
    int ic = getImageCount();
    if (index <= pc - 1)
      return 3;
    if (index == pc) {
      return 4;
    }
    if (index == pc + 1) {
      return 1;
    }

    if (index <= pc + 1 + ic)
      return 2;
    return 5;
  }

  public int addHeaderViewAt(View header, int index) {
    return insertHeaderView(header, index, LinearLayout.VERTICAL);
  }

  public int insertHeaderView(View header, int index, int orientation) {
    // The layout is built from the first header's context. It gets match-parent width and
    // wrap-content height when vertical, and the reverse when horizontal; later calls keep the
    // first orientation.
    if (headerLayout == null) {
      headerLayout = new LinearLayout(header.getContext());
      if (orientation == LinearLayout.VERTICAL) {
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
      } else {
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setLayoutParams(new RecyclerView.LayoutParams(-2, -1));
      }
    }

    int childCount = headerLayout.getChildCount();
    // A negative or too-large index appends at the end.
    if (index < 0 || index > childCount) {
      index = childCount;
    }
    headerLayout.addView(header, index);
    // Only the first child creates the header row, so only then is an insert announced; later
    // headers grow the existing row.
    if (headerLayout.getChildCount() == 1) {
      int position = getInsertIndex();
      if (position != -1) {
        notifyItemInserted(position);
      }
    }

    return index;
  }

  private int getInsertIndex() {
    // The header row sits at position 0 whenever it exists.
    return 0;
  }

  public void addImage(YJLModelWantsReleaseInquiryImage image) {
    // Appends without notifying; a null list is created first.
    if (images == null) {
      images = new ArrayList<>();
    }
    images.add(image);
  }

  public void addPartItem(YJLModelWantsReleaseInquiryPart part) {
    if (parts == null) {
      parts = new ArrayList<>();
    }

    // Drops a trailing untouched placeholder (blank name, OE code and quality, quantity at most 1)
    // so the added part takes its place instead of landing below it.
    if (parts.size() > 0) {
      YJLModelWantsReleaseInquiryPart p = parts.get(parts.size() - 1);
      // getQty() <= 1 also treats a cleared quantity of 0 as untouched.
      if (TextUtils.isEmpty(p.getPartName())
        &&  TextUtils.isEmpty(p.getPartCode())
        &&  p.getQty() <= 1
        && TextUtils.isEmpty(p.getQuality())) {
        parts.remove(p);
      }
    }
    parts.add(part);
  }

  public String getRequiredTime() {
    return requiredTime;
  }

  public List<YJLModelWantsReleaseInquiryImage> getImages() {
    // Creates an empty list when none exists, so callers get a non-null list that the adapter
    // shares.
    if(images == null){
      images = new ArrayList<>();
    }
    return images;
  }

  public YJLDict getDict() {
    return dict;
  }
}
