/*
 * Declares two boolean callbacks over a source T and a target ek4<R>: one gets an exception, the
 * other a result.
 */
package com.zaldator.m18mobile;

public interface bm3<T, R> {
    public boolean a(Exception exception, T source, ek4<R> target, boolean flag);

    public boolean b(R result, T source, ek4<R> target, boolean firstFlag, boolean secondFlag);
}
