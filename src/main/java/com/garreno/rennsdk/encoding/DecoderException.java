package com.garreno.rennsdk.encoding;

/**
 * Checked exception, so callers of Decoder.decode(Object) must handle or declare it.
 */
public class DecoderException extends Exception {

    private static final long serialVersionUID = -8524444543640582985L;

    /**
     * Construct a new exception with the specified detail message.
     *
     * @param pMessage The exception detail message.
     */
    public DecoderException(String pMessage) {
        super(pMessage);
    }

}
