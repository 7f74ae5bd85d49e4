// Stands in for RxPermissions (com.tbruyelle.rxpermissions2, RxJava 2): answers from the real
// permission state; missing permissions are asked for through the activity and the answer is the
// state once the activity is back in front.
package com.tbruyelle.rxpermissions2;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.PermissionUtils;

import io.reactivex.Observable;

public class RxPermissions {
    private static final int REQUEST_CODE = 0x7e57;
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public RxPermissions(Fragment fragment) {
        this(fragment.requireActivity());
    }

    /** Emits once: whether all the permissions are granted. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.<Boolean>create(emitter -> {
            if (PermissionUtils.isGranted(permissions)) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            Lifecycle lifecycle = activity.getLifecycle();
            // Asks once the activity is in front; answers when it comes back after the request.
            LifecycleEventObserver observer = new LifecycleEventObserver() {
                private boolean asked;
                private boolean left;

                @Override
                public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_RESUME && !asked) {
                        asked = true;
                        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                    } else if (event == Lifecycle.Event.ON_PAUSE && asked) {
                        left = true;
                    } else if (event == Lifecycle.Event.ON_RESUME && left) {
                        lifecycle.removeObserver(this);
                        emitter.onNext(PermissionUtils.isGranted(permissions));
                        emitter.onComplete();
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        lifecycle.removeObserver(this);
                        emitter.onComplete();
                    }
                }
            };
            lifecycle.addObserver(observer);
            emitter.setCancellable(() -> lifecycle.removeObserver(observer));
        });
    }
}
