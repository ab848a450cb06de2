/*
 * Hashing helpers inherited by SdkInitializer. getKeyHash returns a Base64 SHA digest of the app's
 * signing certificate. It logs any failure and returns null instead of throwing. md5Hex reads a
 * stream to its end and returns the MD5 digest as lowercase hex.
 */
package com.valvilix.capp_sdk.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.valvilix.capp_sdk.listener.SerializableModel;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class KeyHashHelper {
    protected SerializableModel payload = null;

    private char[] hexDigits = "0123456789abcdef".toCharArray();

    /**
     * Each signature overwrites keyHashList, so with several signers the last one wins; no
     * signatures or any exception gives null.
     */
    protected String getKeyHash(Context ctx) {
        String keyHashList = null;
        try {
            String packName = ctx.getApplicationContext().getPackageName();
            PackageInfo packInfo = ctx.getPackageManager().getPackageInfo(packName, PackageManager.GET_SIGNATURES);
            Log.e("Package Name=", ctx.getApplicationContext().getPackageName());

            Signature[] signatures = packInfo.signatures;
            int size = signatures.length;
            for (int i = 0; i < size; ++i) {
                Signature sign = signatures[i];
                MessageDigest msgDigest = MessageDigest.getInstance("SHA");
                msgDigest.update(sign.toByteArray());
                // Flag 0 is Base64.DEFAULT, which appends a newline; the caller trims it.
                keyHashList = new String(Base64.encode(msgDigest.digest(), 0));
                Log.e("Key Hash=", keyHashList);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return keyHashList;
    }

    /**
     * Reads 4096-byte chunks until read returns -1, then writes each of the 16 digest bytes as two
     * chars, high nibble first, giving 32 chars. Example: byte 0xAB (-85) gives "a" then "b",
     * because the 0x0f mask drops the sign bits from the shift.
     */
    protected String md5Hex(InputStream inputStream) throws IOException, NoSuchAlgorithmException {
        byte[] byteArray = new byte[4096];
        MessageDigest md5Digest = MessageDigest.getInstance("MD5");
        int count;
        while ((count = inputStream.read(byteArray)) != -1) {
            md5Digest.update(byteArray, 0, count);
        }

        byte[] md5Bytes = md5Digest.digest();

        StringBuilder builder = new StringBuilder(32);
        for (byte b : md5Bytes) {
            builder.append(hexDigits[(b >> 4) & 0x0f]);
            builder.append(hexDigits[b & 0x0f]);
        }

        return builder.toString();
    }

}
