/*
 * Generic decode contract taking and returning untyped objects, possibly throwing
 * DecoderException.
 */
package com.garreno.rennsdk.encoding;

public interface Decoder {

    public Object decode(Object object) throws DecoderException;

}
