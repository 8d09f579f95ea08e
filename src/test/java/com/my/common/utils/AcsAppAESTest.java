/*
 * Tests AcsAppAES hex encoding: a round trip with the built-in key, and the single zero byte it
 * returns when the key has the wrong length.
 */
package com.my.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AcsAppAESTest {

    @Test
    public void roundTripWithTheAppKey() {
        String json = "{\"InReview\":1,\"SkipAdTxt\":\"跳过\"}";
        String hex = AcsAppAES.encodeData(json);
        assertNotEquals(json, hex);
        assertEquals(json, AcsAppAES.decodeData(hex));
    }

    @Test
    public void badKeyGivesOneZeroByte() {
        // A 17-byte key is not an AES key length (16, 24 or 32 bytes), so encrypt returns one zero
        // byte, which encodeData turns into the hex "00".
        assertArrayEquals(new byte[]{0}, AcsAppAES.encrypt("data", "17-bytes-key-here".getBytes()));
        assertEquals("00", AcsAppAES.encodeData("data", "17-bytes-key-here"));
        assertEquals("", AcsAppAES.decodeData(""));
    }
}
