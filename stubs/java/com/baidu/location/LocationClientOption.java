// Stands in for the Baidu location SDK's LocationClientOption (com.baidu.location): the options the
// app sets, under the member names it calls.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    boolean openGps;
    boolean needAddress;
    int scanSpan;

    /** Whether the GPS provider is read. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Every enabled provider is read in any mode. */
    public void setLocationMode(LocationMode mode) {
    }

    /** Fixes keep the device's own coordinates whatever type is asked for. */
    public void setCoorType(String coorType) {
    }

    /** Milliseconds between reports; under 1000 reports once. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Whether each fix carries its address. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Options of the Baidu service that have no effect on a fix read from LocationManager. */
    public void e(boolean value) {
    }

    public void d(boolean value) {
    }
}
