// Stand-in for Braintree v3's InvalidArgumentException (com.braintreepayments.api.exceptions): a bad authorization or request.
package com.braintreepayments.api.exceptions;

public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
