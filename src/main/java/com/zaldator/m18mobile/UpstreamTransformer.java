package com.zaldator.m18mobile;

import io.reactivex.annotations.NonNull;

/**
 * Transforms an upstream sequence into a downstream sequence.
 *
 * @param <Upstream>   the value type of the upstream sequence
 * @param <Downstream> the value type of the downstream sequence
 */
public interface UpstreamTransformer<Upstream, Downstream> {

    /**
     * Applies this transformation to the upstream sequence.
     *
     * @param upstream the upstream sequence
     * @return the transformed sequence
     */
    @NonNull
    BalanceLoader<Downstream> transform(@NonNull RxObservable<Upstream> upstream);

}
