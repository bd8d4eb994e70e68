/*
 * A Transformer that returns its upstream Observable unchanged and reports an empty id, ignoring
 * both orientation arguments.
 */
package com.zaldator.m18mobile;

public class PassthroughTransformer<T> implements Transformer<T> {

    public static final Transformer<?> EMPTY = new PassthroughTransformer();

    public static <T> PassthroughTransformer<T> getInstance() {
        // One shared raw instance serves every type parameter; the unchecked cast works because
        // transform only returns its input.
        return (PassthroughTransformer<T>) EMPTY;
    }

    @Override
    public Observable<T> transform(Observable<T> upstream, int orientation, int orientation1) {
        return upstream;
    }

    @Override
    public String getId() {
        return "";
    }

}
