/*
 * Holds one advertisement entry in two forms. As a LitePal model through DataSupport, it can be
 * stored in the local database. As a Parcelable, it can be passed between Android components
 * inside an Intent or Bundle. The six conf and display fields describe the advertisement, while
 * filePath records a local file location. isClick and isDisplay turn displayType, plus the link
 * for clicks, into the two yes/no checks callers need.
 */
package com.callemex.wumartmms.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.callemex.wumartmms.utils.StrUtils;

import org.litepal.crud.DataSupport;

public class Advertisement extends DataSupport implements Parcelable {

    /**
     * Android looks up this static field by the name CREATOR when rebuilding the object from a
     * Parcel, so it must stay public, static and keep that name.
     */
    public static final Parcelable.Creator<Advertisement> CREATOR = new Parcelable.Creator<Advertisement>() {
        @Override
        public Advertisement createFromParcel(Parcel source) {
            return new Advertisement(source);
        }

        @Override
        public Advertisement[] newArray(int size) {
            return new Advertisement[size];
        }
    };
    /**
     * confDesc : 内容描述
     * confValue : 文件路径
     * confType : 广告类型
     * confExtension : 广告连接
     * displayTime : 显示时间（秒）
     * displayType : 显示类型
     */

    private String confDesc;
    private String confValue;
    private int confType;
    private String confExtension;
    private int displayTime;
    private int displayType;

    /**
     * Where LoadAdvertService saved the downloaded file; not part of the server's answer.
     */
    private String filePath;

    public Advertisement() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: String, String, int, String,
     * int, int, String. Adding or moving a field in one method without the other shifts every
     * later read.
     */
    protected Advertisement(Parcel in) {
        this.confDesc = in.readString();
        this.confValue = in.readString();
        this.confType = in.readInt();
        this.confExtension = in.readString();
        this.displayTime = in.readInt();
        this.displayType = in.readInt();
        this.filePath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getConfDesc() {
        return confDesc;
    }

    public String getConfExtension() {
        return confExtension;
    }

    public int getConfType() {
        return confType;
    }

    public String getConfValue() {
        return confValue;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public int getDisplayType() {
        return displayType;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * 是否可以点击
     * 显示类型为2且有广告连接时可打开网页
     *
     * @return 是否可以点击
     */
    public boolean isClick() {
        // Both conditions must hold. displayType 2 with an empty or null link gives false, and a
        // link with displayType 1 also gives false.
        return displayType == 2 && StrUtils.isNotEmpty(confExtension);
    }

    /**
     * 是否显示
     * 显示类型为0时不显示
     *
     * @return 是否显示
     */
    public boolean isDisplay() {
        // Any nonzero value counts as displayed, negative values included.
        return displayType != 0;
    }

    public void setConfDesc(String confDesc) {
        this.confDesc = confDesc;
    }

    public void setConfExtension(String confExtension) {
        this.confExtension = confExtension;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }

    public void setConfValue(String confValue) {
        this.confValue = confValue;
    }

    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * flags is not used, since every field is written as a plain String or int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.confDesc);
        dest.writeString(this.confValue);
        dest.writeInt(this.confType);
        dest.writeString(this.confExtension);
        dest.writeInt(this.displayTime);
        dest.writeInt(this.displayType);
        dest.writeString(this.filePath);
    }
}
