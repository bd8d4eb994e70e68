package com.zaldator.m18mobile;

import io.reactivex.annotations.NonNull;

/**
 * A functional interface like BiPredicate that may throw an Exception.
 */
public interface ThrowingBiPredicate<T1, T2> {

    /**
     * Applies this bi-predicate to the given arguments and returns the result of the test.
     *
     * @param first The first parameter to test.
     * @param second The second parameter to test.
     */
    boolean test(@NonNull T1 first, @NonNull T2 second) throws Exception;
}
