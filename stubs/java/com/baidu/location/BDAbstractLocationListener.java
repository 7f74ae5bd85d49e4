// Stands in for the Baidu location SDK's BDAbstractLocationListener (com.baidu.location): the
// callback a LocationClient reports each fix to.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    /** Receives a fix. */
    public abstract void onReceiveLocation(BDLocation location);
}
