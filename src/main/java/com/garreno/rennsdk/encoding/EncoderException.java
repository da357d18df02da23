/*
 * Checked exception holding only a message, so callers of encode(Object) must handle it.
 */
package com.garreno.rennsdk.encoding;

/**
 * Thrown by BinaryEncoder.encode(Object) for objects it cannot encode.
 */
public class EncoderException extends Exception {

    public EncoderException(String pMessage) {
        super(pMessage);
    }

}
