// Stand-in for the maker's base framework library: the device's details for its push and update service.
package com.fenrorex.universal.app;

public class DeviceInfo {
    private String pushUrl;
    private String pushAccount;
    private String pushDevid;
    private String pushTags;
    private boolean supportBpush;
    private int onlyMarkType;
    private String identification;
    private int devType;
    private boolean autoUpdateConfig;

    public DeviceInfo setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
        return this;
    }

    public DeviceInfo setPushAccount(String pushAccount) {
        this.pushAccount = pushAccount;
        return this;
    }

    public DeviceInfo setPushDevid(String pushDevid) {
        this.pushDevid = pushDevid;
        return this;
    }

    public DeviceInfo setPushTags(String pushTags) {
        this.pushTags = pushTags;
        return this;
    }

    public DeviceInfo setSupportBpush(boolean supportBpush) {
        this.supportBpush = supportBpush;
        return this;
    }

    public DeviceInfo setOnlyMarkType(int onlyMarkType) {
        this.onlyMarkType = onlyMarkType;
        return this;
    }

    public DeviceInfo setIdentification(String identification) {
        this.identification = identification;
        return this;
    }

    public DeviceInfo setDevType(int devType) {
        this.devType = devType;
        return this;
    }

    public void setAutoUpdateConfig(boolean autoUpdateConfig) {
        this.autoUpdateConfig = autoUpdateConfig;
    }
}
