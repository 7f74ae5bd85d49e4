// Stands in for the Baidu location SDK's LocationClientOption (com.baidu.location): the options the
// app sets, under the member names it calls.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    boolean openGps;
    boolean needAddress;
    int scanSpan;

    /** Whether the GPS provider is read. */
    public void b(boolean openGps) {
        this.openGps = openGps;
    }

    /** Every enabled provider is read in any mode. */
    public void a(LocationMode mode) {
    }

    /** Fixes keep the device's own coordinates whatever type is asked for. */
    public void a(String coorType) {
    }

    /** Milliseconds between reports; under 1000 reports once. */
    public void a(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Whether each fix carries its address. */
    public void a(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Options of the Baidu service that have no effect on a fix read from LocationManager. */
    public void e(boolean value) {
    }

    public void d(boolean value) {
    }
}
