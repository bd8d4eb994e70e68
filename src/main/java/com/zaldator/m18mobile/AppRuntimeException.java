/*
 * Unchecked exception that carries either a detail message or a wrapped cause, so callers need not
 * declare it.
 */
package com.zaldator.m18mobile;

public class AppRuntimeException extends RuntimeException {

    public AppRuntimeException(String detailedMessage) {
        super(detailedMessage);
    }

    public AppRuntimeException(Exception exception) {
        super(exception);
    }
}
