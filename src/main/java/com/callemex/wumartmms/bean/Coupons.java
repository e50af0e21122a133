/*
 * Coupon record that can travel as a Parcelable and also, because it is Serializable, inside the
 * serializable list that the coupon fragments read from their arguments. Only status can change
 * after construction. The Parcel constructor and writeToParcel share one order: four strings, then
 * the int status.
 */
package com.callemex.wumartmms.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Coupons implements Parcelable, Serializable {

    /**
     * Used by Android to rebuild coupons from a Parcel; newArray supports typed array reads.
     */
    public static final Parcelable.Creator<Coupons> CREATOR = new Parcelable.Creator<Coupons>() {
        @Override
        public Coupons createFromParcel(Parcel source) {
            return new Coupons(source);
        }

        @Override
        public Coupons[] newArray(int size) {
            return new Coupons[size];
        }
    };
    /**
     * activityNo : 活动编号
     * title : 标题
     * startTime : 开始时间
     * endTime : 结束时间
     * status : 状态
     */

    private String activityNo;
    private String title;
    private String startTime;
    private String endTime;
    private int status;

    public Coupons() {
    }

    /**
     * The read order mirrors writeToParcel. A field added to one method must be added at the same
     * position in the other.
     */
    protected Coupons(Parcel in) {
        this.activityNo = in.readString();
        this.title = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getActivityNo() {
        return activityNo;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * status is the one field that has a setter, so it can change after the object is created.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityNo);
        dest.writeString(this.title);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeInt(this.status);
    }
}
