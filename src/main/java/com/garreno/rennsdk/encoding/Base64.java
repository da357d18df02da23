package com.garreno.rennsdk.encoding;

/**
 * Standard Base64 alphabet A–Z, a–z, 0–9, '+', '/', with '=' padding. Chunked output uses CRLF
 * after each 76 characters.
 */
public class Base64 implements BinaryDecoder, BinaryEncoder {
    static final int ENCODED_BLOCK_SIZE = 4;

    static final int LINE_LENGTH = 76;

    /**
     * Covers byte values 0–254. Lookups only use non-negative bytes.
     */
    static final int DECODE_TABLE_LENGTH = 255;

    static final int ENCODE_TABLE_LENGTH = 64;

    static final byte[] LINE_SEPARATOR;

    static {
        LINE_SEPARATOR = "\r\n".getBytes();
    }

    static final int BITS_PER_BYTE = 8;

    static final int BITS_PER_SHORT = 16;

    static final int BITS_PER_TRIPLET = 24;

    static final byte PAD = (byte) '=';

    /**
     * -128 is 0x80 as a byte, used to test the top bit.
     */
    static final int SIGN_MASK = -128;

    /**
     * This array is the lookup table for the decoder:
     * <p/>
     * <pre>
     * decodeTable[ characterValue ] =&gt; index
     * </pre>
     * <p/>
     * A character value is any unsigned character in the inclusive range [0..254].
     * <p/>
     * An index is a value in the inclusive range [0..63], or -1 for characters outside the alphabet.
     */
    private static byte[] decodeTable = new byte[0xFF];

    /**
     * This array is the lookup table for the encoder:
     * <p/>
     * <pre>
     * encodeTable[ index ] =&gt; characterValue
     * </pre>
     * <p/>
     * An index is a value in the inclusive range [0..63].
     * <p/>
     * A character value is the ASCII code of a character of the Base64 alphabet.
     */
    private static byte[] encodeTable = new byte[0x40];

    /**
     * Static initializer for {@link #decodeTable} and {@link #encodeTable}.
     */
    static {
        int i, j;
        // Every byte outside the alphabet maps to -1.
        for (i = 0; i < 0xFF; i++) {
            Base64.decodeTable[i] = -1;
        }
        for (i = 'Z'; i >= 'A'; i--) {
            Base64.decodeTable[i] = (byte) (i - 'A');
        }
        for (i = 'z'; i >= 'a'; i--) {
            Base64.decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (i = '9'; i >= '0'; i--) {
            Base64.decodeTable[i] = (byte) (i - '0' + 52);
        }
        Base64.decodeTable['+'] = 62;
        Base64.decodeTable['/'] = 63;

        for (i = 0; i <= 25; i++) {
            Base64.encodeTable[i] = (byte) ('A' + i);
        }
        for (i = 26, j = 0; i <= 51; i++, j++) {
            Base64.encodeTable[i] = (byte) ('a' + j);
        }
        for (i = 52, j = 0; i <= 61; i++, j++) {
            Base64.encodeTable[i] = (byte) ('0' + j);
        }
        Base64.encodeTable[62] = '+';
        Base64.encodeTable[63] = '/';
    }

    /**
     * Tests a given byte array to see if it contains only valid characters within the Base64 alphabet.
     *
     * @param arrayOctet byte array to test
     * @return <code>true</code> if all bytes are valid characters in the Base64 alphabet or if the byte array is
     * empty; false, otherwise
     */
    public static boolean isBase64(byte[] arrayOctet) {
        // Whitespace is ignored, so "QQ==\r\n" counts as valid.
        arrayOctet = Base64.stripWhitespace(arrayOctet);

        int length = arrayOctet.length;

        if (length == 0) {
            return true;
        }

        for (int i = 0; i < length; i++) {
            if (!Base64.isValidByte(arrayOctet[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Encodes binary data using the base64 algorithm but does not chunk the output.
     *
     * @param binaryData binary data to encode
     * @return byte[] containing Base64 characters in their UTF-8 representation.
     */
    public static byte[] encodeBase64(byte[] binaryData) {
        return Base64.encode(binaryData, false);
    }

    /**
     * Encodes binary data using the base64 algorithm, optionally chunking the output into 76 character blocks.
     *
     * @param binaryData the binary data to encode
     * @return Base64 characters chunked in 76 character blocks
     */
    public static byte[] encodeBase64Chunked(byte[] binaryData) {
        return Base64.encode(binaryData, true);
    }

    /**
     * Returns whether or not the <code>octet</code> is in the base 64 alphabet.
     *
     * @param octet The value to test
     * @return <code>true</code> if the value is defined in the the base 64 alphabet, <code>false</code> otherwise.
     */
    private static boolean isValidByte(byte octet) {
        // '=' counts as valid. Negative bytes are rejected before the table lookup, so the index
        // is never negative.
        return octet == Base64.PAD || (octet >= 0 && Base64.decodeTable[octet] != -1);
    }

    /**
     * Decodes a byte[] containing containing characters in the Base64 alphabet.
     *
     * @param pArray A byte array containing Base64 character data
     * @return a byte array containing binary data
     */
    @Override
    public Object decode(Object pArray) throws DecoderException {
        // Anything other than byte[] raises DecoderException.
        if (!(pArray instanceof byte[])) {
            throw new DecoderException("Parameter supplied to Base64 decode is not a byte[]");
        }
        return decode((byte[]) pArray);
    }

    /**
     * Decodes a byte[] containing containing characters in the Base64 alphabet.
     *
     * @param pArray A byte array containing Base64 character data
     * @return a byte array containing binary data
     */
    @Override
    public byte[] decode(byte[] pArray) {
        return Base64.decodeBase64(pArray);
    }

    /**
     * Encodes an Object using the base64 algorithm. This method is provided in order to satisfy the requirements of
     * the encoder interface, and will throw an EncoderException if the supplied object is not of type byte[].
     *
     * @param pObject Object to encode
     * @return An object (of type byte[]) containing the base64 encoded data which corresponds to the byte[] supplied.
     * @throws EncoderException if the parameter supplied is not of type byte[]
     */
    @Override
    public Object encode(Object pObject) throws EncoderException {
        if (!(pObject instanceof byte[])) {
            throw new EncoderException("Parameter supplied to Base64 encode is not a byte[]");
        }
        return encode((byte[]) pObject);
    }

    /**
     * Encodes a byte[] containing binary data, into a byte[] containing characters in the alphabet.
     *
     * @param pArray a byte array containing binary data
     * @return A byte array containing only Base64 character data
     */
    @Override
    public byte[] encode(byte[] pArray) {
        return Base64.encode(pArray, false);
    }

    /**
     * Encodes binary data using the base64 algorithm, optionally chunking the output into 76 character blocks.
     *
     * @param binaryData Array containing binary data to encode.
     * @param isChunked  if <code>true</code> this encoder will chunk the base64 output into 76 character blocks
     * @return Base64-encoded data.
     */
    public static byte[] encode(byte[] binaryData, boolean isChunked) {
        // Example: 5 input bytes give 40 bits, one full triplet and 16 spare bits, so 2 quartets
        // and 8 output characters. length * 8 overflows int above 268,435,455 bytes.
        int lengthDataBits = binaryData.length * Base64.BITS_PER_BYTE;
        int fewerThan24bits = lengthDataBits % Base64.BITS_PER_TRIPLET;
        int numberTriplets = lengthDataBits / Base64.BITS_PER_TRIPLET;
        int quartetCount = (fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets) * 4;
        byte[] encodedData;
        int nbrChunks = 0;

        if (isChunked) {

            // the number of chunks the encoded data will require
            // each chunk contains 76 chars of the encoded data
            // and ends with a newline, (except the last chunk)
            nbrChunks = (Base64.LINE_SEPARATOR.length == 0 ? 0 : (int) Math.ceil((float) quartetCount / Base64.LINE_LENGTH));
            quartetCount += nbrChunks * Base64.LINE_SEPARATOR.length;
        }
        encodedData = new byte[quartetCount];

        byte k, l, b1, b2, b3;
        int encodedIndex = 0;
        int dataIndex = 0;
        int i = 0;
        int nextSeparatorIndex = Base64.LINE_LENGTH;
        int chunksSoFar = 0;

        for (i = 0; i < numberTriplets; i++) {
            dataIndex = i * 3;
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            b3 = binaryData[dataIndex + 2];

            // l holds the low 4 bits of b2 and k the low 2 bits of b1. Both carry into the next
            // 6-bit group.
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            // >> on a negative byte copies the sign bit. The XOR clears those bits so the index
            // stays in 0–63; for example, (byte) 0xFF gives 63.
            byte val1 = ((b1 & Base64.SIGN_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & Base64.SIGN_MASK) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = ((b3 & Base64.SIGN_MASK) == 0) ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

            encodedData[encodedIndex] = Base64.encodeTable[val1];
            // The four 6-bit groups are: top 6 of b1; low 2 of b1 with top 4 of b2; low 4 of b2
            // with top 2 of b3; low 6 of b3.
            encodedData[encodedIndex + 1] = Base64.encodeTable[val2 | (k << 4)];
            encodedData[encodedIndex + 2] = Base64.encodeTable[(l << 2) | val3];
            encodedData[encodedIndex + 3] = Base64.encodeTable[b3 & 0x3f];

            encodedIndex += 4;

            // If we are chunking, let's put a chunk line separator down.
            if (isChunked) {
                // this assumes that LINE_LENGTH % 4 == 0
                if (encodedIndex == nextSeparatorIndex) {
                    // Each quartet adds 4 characters, so a separator lands exactly after every 19
                    // quartets.
                    System.arraycopy(Base64.LINE_SEPARATOR, 0, encodedData, encodedIndex, Base64.LINE_SEPARATOR.length);
                    chunksSoFar++;
                    // Allows for separators already written: after the first, the next one falls
                    // at 76 * 2 + 2 = 154.
                    nextSeparatorIndex = (Base64.LINE_LENGTH * (chunksSoFar + 1)) + (chunksSoFar * Base64.LINE_SEPARATOR.length);
                    encodedIndex += Base64.LINE_SEPARATOR.length;
                }
            }
        }

        // form integral number of 6-bit groups
        dataIndex = i * 3;

        // One leftover byte gives two characters and "=="; for example, "A" encodes to "QQ==".
        if (fewerThan24bits == Base64.BITS_PER_BYTE) {
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x03);
            byte val1 = ((b1 & Base64.SIGN_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            encodedData[encodedIndex] = Base64.encodeTable[val1];
            encodedData[encodedIndex + 1] = Base64.encodeTable[k << 4];
            encodedData[encodedIndex + 2] = Base64.PAD;
            encodedData[encodedIndex + 3] = Base64.PAD;
        } else if (fewerThan24bits == Base64.BITS_PER_SHORT) {

            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            byte val1 = ((b1 & Base64.SIGN_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & Base64.SIGN_MASK) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);

            encodedData[encodedIndex] = Base64.encodeTable[val1];
            encodedData[encodedIndex + 1] = Base64.encodeTable[val2 | (k << 4)];
            encodedData[encodedIndex + 2] = Base64.encodeTable[l << 2];
            encodedData[encodedIndex + 3] = Base64.PAD;
        }

        if (isChunked) {
            // we also add a separator to the end of the final chunk.
            if (chunksSoFar < nbrChunks) {
                // The last line also ends with CRLF, written at the very end of the buffer. Empty
                // input gets no separator.
                System.arraycopy(Base64.LINE_SEPARATOR, 0, encodedData, quartetCount - Base64.LINE_SEPARATOR.length, Base64.LINE_SEPARATOR.length);
            }
        }
        return encodedData;
    }

    /**
     * Decodes Base64 data into octets
     *
     * @param base64Data Byte array containing Base64 data
     * @return Array containing decoded data.
     */
    public static byte[] decodeBase64(byte[] base64Data) {
        // discard all non-Base64 characters
        base64Data = Base64.discardNonAlphabet(base64Data);

        // handle the edge case, so we don't have to worry about it later
        if (base64Data.length == 0) {
            return new byte[0];
        }

        // Whole 4-character blocks are decoded in the loop; 2–3 extra trailing characters are decoded
        // after it, and a single extra trailing character is ignored.
        int numberQuartet = base64Data.length / Base64.ENCODED_BLOCK_SIZE;
        int encodedDataLength = base64Data.length;
        int i = 0;
        byte marker0, marker1, d1, d2, d3, d4;

        // Trailing padding is not counted; data made only of padding decodes to nothing
        while (base64Data[encodedDataLength - 1] == Base64.PAD) {
            if (--encodedDataLength == 0) {
                return new byte[0];
            }
        }

        // Three bytes per four unpadded characters, rounded down: "QQ==" gives 2 * 3 / 4 = 1 byte,
        // and "QUJD" gives 4 * 3 / 4 = 3.
        byte[] decodedData = new byte[encodedDataLength / 4 * 3 + (encodedDataLength % 4) * 3 / 4];

        int encodedIndex = 0;
        int dataIndex = 0;

        for (i = 0; i < numberQuartet; i++) {
            dataIndex = i * 4;

            marker0 = base64Data[dataIndex + 2];
            marker1 = base64Data[dataIndex + 3];

            // After discardNonAlphabet every remaining byte is non-negative, so these lookups stay
            // in range.
            d1 = Base64.decodeTable[base64Data[dataIndex]];
            d2 = Base64.decodeTable[base64Data[dataIndex + 1]];

            if (marker0 != Base64.PAD && marker1 != Base64.PAD) {
                // No PAD e.g 3cQl
                d3 = Base64.decodeTable[marker0];
                d4 = Base64.decodeTable[marker1];

                decodedData[encodedIndex] = (byte) (d1 << 2 | d2 >> 4);
                // d3 is at most 63, so d3 >> 2 fits in 4 bits.
                decodedData[encodedIndex + 1] = (byte) (((d2 & 0xf) << 4) | ((d3 >> 2) & 0xf));
                // The byte cast keeps only the low 2 bits of d3 after the shift.
                decodedData[encodedIndex + 2] = (byte) (d3 << 6 | d4);
            } else if (marker0 == Base64.PAD) {
                // Two PAD e.g. 3c[Pad][Pad]
                decodedData[encodedIndex] = (byte) (d1 << 2 | d2 >> 4);
            } else if (marker1 == Base64.PAD) {
                // One PAD e.g. 3cQ[Pad]
                d3 = Base64.decodeTable[marker0];

                decodedData[encodedIndex] = (byte) (d1 << 2 | d2 >> 4);
                decodedData[encodedIndex + 1] = (byte) (((d2 & 0xf) << 4) | ((d3 >> 2) & 0xf));
            }
            // Advances by 3 even for a padded block; padding only ends the data.
            encodedIndex += 3;
        }

        // A trailing unpadded block of 2 or 3 characters carries 1 or 2 bytes.
        dataIndex = numberQuartet * 4;
        if (encodedDataLength - dataIndex >= 2) {
            d1 = Base64.decodeTable[base64Data[dataIndex]];
            d2 = Base64.decodeTable[base64Data[dataIndex + 1]];
            decodedData[encodedIndex] = (byte) (d1 << 2 | d2 >> 4);
            if (encodedDataLength - dataIndex == 3) {
                d3 = Base64.decodeTable[base64Data[dataIndex + 2]];
                decodedData[encodedIndex + 1] = (byte) (((d2 & 0xf) << 4) | ((d3 >> 2) & 0xf));
            }
        }
        return decodedData;
    }

    /**
     * Discards any whitespace from a base-64 encoded block.
     *
     * @param data The base-64 encoded data to discard the whitespace from.
     * @return The data, less whitespace.
     */
    static byte[] stripWhitespace(byte[] data) {
        // Scratch buffer sized to the input, then copied to the exact length kept.
        byte[] groomedData = new byte[data.length];
        int bytesCopied = 0;
        for (int i = 0; i < data.length; i++) {
            switch (data[i]) {
                case (byte) ' ':
                case (byte) '\n':
                case (byte) '\r':
                case (byte) '\t':
                    break;
                default:
                    groomedData[bytesCopied++] = data[i];
            }
        }
        byte[] packedData = new byte[bytesCopied];
        System.arraycopy(groomedData, 0, packedData, 0, bytesCopied);
        return packedData;
    }

    /**
     * Discards any characters outside of the base64 alphabet.
     *
     * @param data The base-64 encoded data to groom
     * @return The data, less non-base64 characters.
     */
    static byte[] discardNonAlphabet(byte[] data) {
        // Same two-pass copy: keep valid bytes, then trim to size.
        byte[] groomedData = new byte[data.length];
        int bytesCopied = 0;
        for (int i = 0; i < data.length; i++) {
            if (Base64.isValidByte(data[i])) {
                groomedData[bytesCopied++] = data[i];
            }
        }
        byte[] packedData = new byte[bytesCopied];
        System.arraycopy(groomedData, 0, packedData, 0, bytesCopied);
        return packedData;
    }

}
