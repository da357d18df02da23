/*
 * Narrows the generic Decoder contract to byte arrays in and out.
 */
package com.garreno.rennsdk.encoding;

public interface BinaryDecoder extends Decoder {

    public byte[] decode(byte[] array) throws DecoderException;

}
