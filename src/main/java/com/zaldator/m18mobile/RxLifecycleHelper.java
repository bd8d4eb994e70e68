package com.zaldator.m18mobile;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.nekocode.rxlifecycle.BindingFragment;
import cn.nekocode.rxlifecycle.LifecyclePublisher;
import cn.nekocode.rxlifecycle.transformer.BindLifecycleObservableTransformer;
import io.reactivex.ObservableTransformer;

/**
 * Binds streams to a lifecycle through a headless fragment added to the FragmentManager.
 */
public class RxLifecycleHelper {

    public final LifecyclePublisher publisher;

    public RxLifecycleHelper(@NonNull LifecyclePublisher publisher) {
        this.publisher = publisher;
    }

    /**
     * Creates a new instance of RxLifecycleHelper based on the passed Activity.
     *
     * @param activity the activity that the RxLifecycleHelper will rely on.
     * @return An instance of the helper
     */
    @RequiresApi(api = 11)
    public static RxLifecycleHelper of(@NonNull Activity activity) {
        final FragmentManager fm = activity.getFragmentManager();

        return ofFragmentManager(fm);
    }

    /**
     * Creates a new instance of RxLifecycleHelper based on the passed FragmentManager.
     *
     * @param fm the fragment manager that the RxLifecycleHelper will rely on.
     * @return An instance of the helper
     */
    @RequiresApi(api = 11)
    public static RxLifecycleHelper ofFragmentManager(@NonNull FragmentManager fm) {
        // The fixed tag lets later calls reuse the same binding fragment instead of adding
        // another.
        BindingFragment bp = (BindingFragment) fm.findFragmentByTag("_BINDING_FRAGMENT_");
        FragmentTransaction ft;
        if (bp == null) {
            bp = new BindingFragment();
            ft = fm.beginTransaction();
            ft.add(bp, "_BINDING_FRAGMENT_");
            // commit is asynchronous, so the fragment is not found by tag until the transaction
            // has run.
            ft.commit();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (bp.isDetached()) {
                ft = fm.beginTransaction();
                ft.attach(bp);
                ft.commit();
            }
        }

        return ofPublisher(bp.getLifecyclePublisher());
    }

    /**
     * Creates a new instance of RxLifecycleHelper based on the passed LifecyclePublisher.
     *
     * @param publisher the life cycle publisher that the RxLifecycleHelper will rely on.
     * @return An instance of the helper
     */
    public static RxLifecycleHelper ofPublisher(@NonNull LifecyclePublisher publisher) {
        return new RxLifecycleHelper(publisher);
    }

    /**
     * Creates a transformer that binds a stream to the lifecycle of this helper's publisher.
     *
     * @return a new transformer bound to the lifecycle
     */
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Each call returns a new transformer over the publisher's lifecycle stream.
        return new BindLifecycleObservableTransformer<>(publisher.getBehavior());
    }
}
