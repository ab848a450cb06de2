package com.talrimex.capp.mandi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.talrimex.capp.mandi.MandiApplication;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM for data the app stores about itself. The 256-bit key is made once per install and kept
 * in the app's private preferences. Encrypted form: a version byte, a 12-byte random nonce, then
 * the ciphertext with its 16-byte tag. Data that was not encrypted here with this install's key
 * fails the tag check and decrypts to an empty array.
 */
public class AESCryptor {

    private static final String TAG = "AESCryptor";
    private static final String PREFS_NAME = "AESCryptorPref";
    private static final String PREF_KEY = "aes_key";
    private static final byte VERSION = 1;
    private static final int NONCE_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private static SecretKey key;

    /**
     * Mode 0 encrypts and mode 1 decrypts. The time is the caller's clock; this format does not
     * use it because every call takes a fresh random nonce. Any failure returns an empty array.
     */
    public static byte[] crypt(byte[] data, long time, int mode) {
        // Any mode other than 0 or 1 falls through and returns an empty array.
        try {
            if (mode == 0) {
                return encrypt(data);
            } else if (mode == 1) {
                return decrypt(data);
            }
        } catch (GeneralSecurityException e) {
            // Logs only the exception type, so no data or key material reaches the log.
            Log.w(TAG, "crypt failed: " + e.getClass().getSimpleName());
        }
        return new byte[0];
    }

    private static byte[] encrypt(byte[] plain) throws GeneralSecurityException {
        byte[] nonce = new byte[NONCE_LENGTH];
        // A fresh random nonce per call is required: reusing a nonce with the same GCM key exposes
        // the plaintexts.
        new SecureRandom().nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, nonce));
        // The version byte is authenticated, so data whose first byte was altered fails the tag
        // check.
        cipher.updateAAD(new byte[]{VERSION});
        byte[] sealed = cipher.doFinal(plain);

        // A 5-byte plaintext seals to 5 + 16 = 21 bytes, so the output is 1 + 12 + 21 = 34 bytes.
        byte[] out = new byte[1 + NONCE_LENGTH + sealed.length];
        out[0] = VERSION;
        System.arraycopy(nonce, 0, out, 1, NONCE_LENGTH);
        System.arraycopy(sealed, 0, out, 1 + NONCE_LENGTH, sealed.length);
        return out;
    }

    private static byte[] decrypt(byte[] data) throws GeneralSecurityException {
        // 29 bytes (version, nonce, tag) is the smallest valid input; an empty plaintext seals to
        // exactly that.
        if (data == null || data.length < 1 + NONCE_LENGTH + TAG_BITS / 8 || data[0] != VERSION) {
            return new byte[0];
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, getKey(),
                new GCMParameterSpec(TAG_BITS, data, 1, NONCE_LENGTH));
        cipher.updateAAD(new byte[]{VERSION});
        // The ciphertext and its tag start at offset 13. doFinal throws if the tag does not
        // verify.
        return cipher.doFinal(data, 1 + NONCE_LENGTH, data.length - 1 - NONCE_LENGTH);
    }

    /**
     * Loads the install's key, making and storing it on first use.
     */
    private static synchronized SecretKey getKey() throws GeneralSecurityException {
        // synchronized, so two first calls cannot each make a key and store different ones.
        if (key == null) {
            SharedPreferences prefs = MandiApplication.getInstance()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            byte[] stored = hexStr2Bytes(prefs.getString(PREF_KEY, ""));
            // 32 bytes is a 256-bit key. If no key is stored, or the stored one does not decode to
            // 32 bytes, a new key is made, and data sealed with the old key then decrypts to an
            // empty array.
            if (stored.length == 32) {
                key = new SecretKeySpec(stored, "AES");
            } else {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256, new SecureRandom());
                key = generator.generateKey();
                // commit writes synchronously, so the key is on disk before any data sealed with
                // it is returned.
                prefs.edit().putString(PREF_KEY, bytes2HexStr(key.getEncoded())).commit();
            }
        }
        return key;
    }

    /**
     * Lower-case hex, two digits per byte.
     */
    public static String bytes2HexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf undoes sign extension: byte 0xAB (-85) >> 4 is -6, and & 0xf gives
            // 10, written as 'a'.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * Text that is not hex (odd length or other characters) gives an empty array.
     */
    public static byte[] hexStr2Bytes(String hex) {
        if (TextUtils.isEmpty(hex) || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit returns -1 for a non-hex character, which the next check turns into
            // an empty result.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return new byte[0];
            }
            // "7f" gives 7 << 4 | 15 = 0x7F.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
