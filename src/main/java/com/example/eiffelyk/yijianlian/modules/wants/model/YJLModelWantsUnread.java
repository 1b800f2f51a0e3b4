package com.example.eiffelyk.yijianlian.modules.wants.model;

/**
 * unRead wantsUnread
 */

public class YJLModelWantsUnread {
    private int inquiryToConfirm;
    private int wantsPublished;
    private int wantsReceived;

    public int getInquiryToConfirm() {
        return inquiryToConfirm;
    }

    public int getWantsPublished() {
        return wantsPublished;
    }

    public int getWantsReceived() {
        return wantsReceived;
    }

    public void setInquiryToConfirm(int inquiryToConfirm) {
        this.inquiryToConfirm = inquiryToConfirm;
    }

    public void setWantsPublished(int wantsPublished) {
        this.wantsPublished = wantsPublished;
    }

    public void setWantsReceived(int wantsReceived) {
        this.wantsReceived = wantsReceived;
    }
}
