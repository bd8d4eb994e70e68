/*
 * Index error whose message names the index and size, e.g. 5 and 3 give "Index 5 requested, with a
 * size of 3".
 */
package com.zaldator.m18mobile;

public class IndexOutOfRangeException extends IndexOutOfBoundsException {

    public IndexOutOfRangeException(int index, int size) {
        super("Index " + index + " requested, with a size of " + size);
    }

    public IndexOutOfRangeException(String detailMessage) {
        super(detailMessage);
    }


}
