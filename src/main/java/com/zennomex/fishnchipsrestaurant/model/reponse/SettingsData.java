/*
 * Gson-mapped settings row with an id, a key, a value and a group, all strings. Finding one
 * setting means scanning a list of these for the matching key, and also the group if the same key
 * appears in more than one group.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One settings row: key and value within a group.
 */
public class SettingsData {

    @SerializedName("setting_id")
    @Expose
    private String settingId;
    @SerializedName("key")
    @Expose
    private String key;
    /**
     * Stored as text whatever the setting holds, so numeric settings need parsing.
     */
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("group")
    @Expose
    private String group;

    public String getSettingId() {
        return settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
