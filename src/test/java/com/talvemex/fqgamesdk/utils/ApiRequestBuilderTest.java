/*
 * Parses the JSON that ApiRequestBuilder.login builds and checks its head/body layout. It also
 * recomputes the head.verificationCode signature independently, with MD5, DES/CBC and Base64, and
 * compares the two.
 */
package com.talvemex.fqgamesdk.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.security.MessageDigest;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request rules the game server relies on. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestBuilderTest {

    @Test
    public void requestIsHeadAndBodyWithNullStringsEmptyAndASignatureOverTheSortedBody() throws Exception {
        JsonObject request = JsonParser.parseString(ApiRequestBuilder.getInstance().login("alice", null, "1")).getAsJsonObject();
        JsonObject head = request.getAsJsonObject("head");
        JsonObject body = request.getAsJsonObject("body");

        assertEquals("alice", body.get("userName").getAsString());
        // A null password comes out as an empty string, and the body holds only the three given
        // fields.
        assertEquals("", body.get("pwd").getAsString());
        assertEquals("1", body.get("loginType").getAsString());
        assertEquals(3, body.size());
        assertEquals("fq10001", head.get("appId").getAsString());
        assertEquals("", head.get("idfa").getAsString());

        // fields sorted by name, name then value, then the timestamp; MD5 (upper hex); DES/CBC with
        // the last 8 hex digits as key and IV 1..8; Base64
        String timestamp = head.get("timestamp").getAsString();
        // The sorted pairs give loginType1pwduserNamealice, where the empty password adds only its
        // name. The timestamp is read back from the head, so the expected value follows whatever
        // time the builder used.
        String md5 = hex(MessageDigest.getInstance("MD5").digest(("loginType1pwduserNamealice" + timestamp).getBytes()));
        Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // md5.substring(24) takes the last 8 of the 32 hex characters, and their ASCII bytes form
        // the 8-byte DES key.
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5.substring(24).getBytes(), "DES"),
                new IvParameterSpec(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}));
        // The cipher input is the hex text of the digest, not the raw 16 digest bytes.
        String expected = Base64.getEncoder().encodeToString(des.doFinal(md5.getBytes()));
        assertEquals(expected, head.get("verificationCode").getAsString());
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // %02X gives two upper-case digits per byte, printing negative bytes as their unsigned
        // value, so an MD5 digest becomes 32 characters.
        for (byte b : bytes) sb.append(String.format("%02X", b));
        return sb.toString();
    }
}
