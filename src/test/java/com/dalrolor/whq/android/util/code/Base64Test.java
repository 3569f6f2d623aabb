package com.dalrolor.whq.android.util.code;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Random;

public class Base64Test {

    @Test
    public void encodingRoundTripsForEveryPaddingLength() {
        assertEquals("", Base64.encodeToString(new byte[0]));
        assertEquals("TWFu", Base64.encodeToString("Man".getBytes()));
        assertEquals("TWE=", Base64.encodeToString("Ma".getBytes()));
        assertEquals("TQ==", Base64.encodeToString("M".getBytes()));

        Random random = new Random(7);
        for (int length = 1; length <= 64; length++) {
            byte[] data = new byte[length];
            random.nextBytes(data);
            String encoded = Base64.encodeToString(data);
            assertArrayEquals(data, java.util.Base64.getDecoder().decode(encoded));
        }
    }
}
