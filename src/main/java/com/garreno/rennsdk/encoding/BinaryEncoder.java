/*
 * Contract for turning bytes, or any object an implementation accepts, into encoded form.
 */
package com.garreno.rennsdk.encoding;

/**
 * Encoding half of Base64, the counterpart of BinaryDecoder.
 */
public interface BinaryEncoder {

    public byte[] encode(byte[] array);

    public Object encode(Object object) throws EncoderException;

}
