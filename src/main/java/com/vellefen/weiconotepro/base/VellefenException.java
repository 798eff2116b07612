/*
 * An unchecked exception whose four constructors pass their message and cause straight to
 * RuntimeException.
 */
package com.vellefen.weiconotepro.base;

public class VellefenException extends RuntimeException {

    public VellefenException(Throwable throwable) {
        super(throwable);
    }

    public VellefenException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public VellefenException(String detailMessage) {
        super(detailMessage);
    }

    public VellefenException() {
        super();
    }
}
