// Stands in for the Baidu location SDK's LocationClient (com.baidu.location), a device service: when
// started it reports the newest last-known location of Android's LocationManager providers (with its
// address from Geocoder when asked) to the registered listeners, once or every scan span.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationClient {
    private static final ExecutorService READER = Executors.newSingleThreadExecutor();
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            READER.execute(() -> {
                BDLocation location = read();
                if (location != null) main.post(() -> report(location));
            });
            if (option.scanSpan >= 1000) main.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    /** Registers a listener. */
    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /** Unregisters a listener. */
    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /** Starts reporting. */
    public void start() {
        if (started) return;
        started = true;
        main.post(tick);
    }

    /** Stops reporting. */
    public void stop() {
        started = false;
        main.removeCallbacks(tick);
    }

    private void report(BDLocation location) {
        if (!started) return;
        for (BDAbstractLocationListener listener : listeners) listener.onReceiveLocation(location);
    }

    private BDLocation read() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) continue;
            try {
                // Only each provider's cached last fix is read, and no new fix is requested,
                // unlike Baidu's client, which locates the device itself.
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
            } catch (SecurityException e) {
                // no permission for this provider
            }
        }
        if (best == null) return null;
        return new BDLocation(best.getLatitude(), best.getLongitude(),
                option.needAddress ? address(best) : null);
    }

    private String address(Location location) {
        if (!Geocoder.isPresent()) return null;
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found == null || found.isEmpty()) return null;
            Address a = found.get(0);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) sb.append(a.getAddressLine(i));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
