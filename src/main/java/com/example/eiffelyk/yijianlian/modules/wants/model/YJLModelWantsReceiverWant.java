package com.example.eiffelyk.yijianlian.modules.wants.model;

public class YJLModelWantsReceiverWant {
    private String companyName; // 采购公司
    private String companyType;
    private String displacement;
    private long expire; // 到期时间
    private String factoryBrand;
    private String gearbox;
    private String name; // 采购人姓名
    private String partInfo;
    private String phone; // 采购人电话
    private String publishTime;
    private String series; // 车型
    private int userId;
    private String vehBrand; // 品牌
    private String vin;
    private String year; // 年款

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyType() {
        return companyType;
    }

    public String getDisplacement() {
        return displacement;
    }

    public long getExpire() {
        return expire;
    }

    public String getFactoryBrand() {
        return factoryBrand;
    }

    public String getGearbox() {
        return gearbox;
    }

    public String getName() {
        return name;
    }

    public String getPartInfo() {
        return partInfo;
    }

    public String getPhone() {
        return phone;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getSeries() {
        return series;
    }

    public int getUserId() {
        return userId;
    }

    public String getVehBrand() {
        return vehBrand;
    }

    public String getVin() {
        return vin;
    }

    public String getYear() {
        return year;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setFactoryBrand(String factoryBrand) {
        this.factoryBrand = factoryBrand;
    }

    public void setGearbox(String gearbox) {
        this.gearbox = gearbox;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartInfo(String partInfo) {
        this.partInfo = partInfo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVehBrand(String vehBrand) {
        this.vehBrand = vehBrand;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
