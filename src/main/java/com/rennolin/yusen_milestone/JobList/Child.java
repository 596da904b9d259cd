/*
 * Holds one item's eight string fields and carries them through a Parcel. writeToParcel writes
 * them in a fixed order, and the Parcel constructor reads them back in that same order. CREATOR
 * uses that constructor to rebuild single items and arrays of them.
 */
package com.rennolin.yusen_milestone.JobList;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of a stop, as Locations reads it from the stop's TripsList; parcelable so that the
 * items can go to CaptureSignature in a Bundle.
 */
public class Child implements Parcelable {

    private String coils_type, order_qty, net_weight, gross_weight;
    /**
     * productLineNo and productLotNo have setters only, but they still travel through the parcel.
     */
    private String productLineNo, productLotNo, productLocCode, productJobTripID;

    public Child() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding or moving a field must change both
     * methods, or values land in the wrong fields.
     */
    protected Child(Parcel in) {
        coils_type = in.readString();
        order_qty = in.readString();
        net_weight = in.readString();
        gross_weight = in.readString();
        productLineNo = in.readString();
        productLotNo = in.readString();
        productLocCode = in.readString();
        productJobTripID = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coils_type);
        dest.writeString(order_qty);
        dest.writeString(net_weight);
        dest.writeString(gross_weight);
        dest.writeString(productLineNo);
        dest.writeString(productLotNo);
        dest.writeString(productLocCode);
        dest.writeString(productJobTripID);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field by name to unparcel Child objects, including lists
     * read with getParcelableArrayList.
     */
    public static final Creator<Child> CREATOR = new Creator<Child>() {
        @Override
        public Child createFromParcel(Parcel in) {
            return new Child(in);
        }

        @Override
        public Child[] newArray(int size) {
            return new Child[size];
        }
    };

    public String getCoils_type() {
        return coils_type;
    }

    public void setCoils_type(String coils_type) {
        this.coils_type = coils_type;
    }

    public String getOrder_qty() {
        return order_qty;
    }

    public void setOrder_qty(String order_qty) {
        this.order_qty = order_qty;
    }

    public String getNet_weight() {
        return net_weight;
    }

    public void setNet_weight(String net_weight) {
        this.net_weight = net_weight;
    }

    public String getGross_weight() {
        return gross_weight;
    }

    public void setGross_weight(String gross_weight) {
        this.gross_weight = gross_weight;
    }

    public void setProductLineNo(String productLineNo) {
        this.productLineNo = productLineNo;
    }

    public void setProductLotNo(String productLotNo) {
        this.productLotNo = productLotNo;
    }

    public String getProductLocCode() {
        return productLocCode;
    }

    public void setProductLocCode(String productLocCode) {
        this.productLocCode = productLocCode;
    }

    public String getProductJobTripID() {
        return productJobTripID;
    }

    public void setProductJobTripID(String productJobTripID) {
        this.productJobTripID = productJobTripID;
    }
}
