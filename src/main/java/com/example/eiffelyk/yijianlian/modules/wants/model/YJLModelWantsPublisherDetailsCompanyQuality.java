package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.util.List;

public class YJLModelWantsPublisherDetailsCompanyQuality {
    private boolean checked;
    private YJLModelWantsPublisherDetailsCompanyQualityDetail detail;
    private boolean enabled = true;
    private List<YJLModelWantsPublisherDetailsCompanyQualityInfo> qualityInfo;
    private int position = 0;

    public YJLModelWantsPublisherDetailsCompanyQualityDetail getDetail() {
        return detail;
    }

    public int getPosition() {
        return position;
    }

    public List<YJLModelWantsPublisherDetailsCompanyQualityInfo> getQualityInfo() {
        return qualityInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDetail(YJLModelWantsPublisherDetailsCompanyQualityDetail detail) {
        this.detail = detail;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setQualityInfo(List<YJLModelWantsPublisherDetailsCompanyQualityInfo> qualityInfo) {
        this.qualityInfo = qualityInfo;
    }
}
