package com.raltatia.datacollection.exceptions;

/**
 * Turns bytes into text and back.
 */
interface Encoder {

    String encode(byte[] data);

    byte[] decode(String encoded);
}
