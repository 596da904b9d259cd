/*
 * A plain holder for one stop: string identifiers, place and address fields, seven int step flags
 * and the stop's list of Child items. It has no logic; each value comes in through a setter and
 * stays until it is replaced.
 */
package com.rennolin.yusen_milestone.JobList;

import java.util.ArrayList;

/**
 * One stop of a trip, as Locations reads it from GetTripList: its step flags (0 dims a button),
 * its place and its items.
 */
public class Group {

    /**
     * Strings start as null until set.
     */
    private String name, locationID, lineNo, productLat, productLong, barcodeCount, address, address2;
    /**
     * Unset flags read as 0, the same as a flag that was set to 0.
     */
    private int load, unLoad, reached, POD, start, tripStatus, barcodeStatus;
    /**
     * Null until setItems is called. getItems returns this same list, so changes made through it
     * show in the Group.
     */
    private ArrayList<Child> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocationID() {
        return locationID;
    }

    public void setLocationID(String locationID) {
        this.locationID = locationID;
    }

    public int getLoad() {
        return load;
    }

    public void setLoad(int load) {
        this.load = load;
    }

    public int getUnLoad() {
        return unLoad;
    }

    public void setUnLoad(int unLoad) {
        this.unLoad = unLoad;
    }

    public int getReached() {
        return reached;
    }

    public void setReached(int reached) {
        this.reached = reached;
    }

    public int getPOD() {
        return POD;
    }

    public void setPOD(int POD) {
        this.POD = POD;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getTripStatus() {
        return tripStatus;
    }

    public void setTripStatus(int tripStatus) {
        this.tripStatus = tripStatus;
    }

    public int getBarcodeStatus() {
        return barcodeStatus;
    }

    public void setBarcodeStatus(int barcodeStatus) {
        this.barcodeStatus = barcodeStatus;
    }

    public String getLineNo() {
        return lineNo;
    }

    public void setLineNo(String lineNo) {
        this.lineNo = lineNo;
    }

    public String getProductLat() {
        return productLat;
    }

    public void setProductLat(String productLat) {
        this.productLat = productLat;
    }

    public String getProductLong() {
        return productLong;
    }

    public void setProductLong(String productLong) {
        this.productLong = productLong;
    }

    public String getBarcodeCount() {
        return barcodeCount;
    }

    public void setBarcodeCount(String barcodeCount) {
        this.barcodeCount = barcodeCount;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public ArrayList<Child> getItems() {
        return items;
    }

    public void setItems(ArrayList<Child> items) {
        this.items = items;
    }
}
