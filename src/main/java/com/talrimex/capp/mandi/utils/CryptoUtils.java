/*
 * Hex-string wrappers around AESCryptor.crypt: encrypt turns UTF-8 text into the hex form of the
 * crypted bytes with third argument 0, and decrypt reverses this with 1, both passing the current
 * time. On an encoding error encrypt returns null and decrypt returns an empty string.
 */
package com.talrimex.capp.mandi.utils;

import java.io.UnsupportedEncodingException;

public class CryptoUtils {

    public static String encrypt(String toEncryptStr){

        String encryptedStr = null;
        try {
            int timeOffset = 0;
            encryptedStr = AESCryptor.bytes2HexStr(AESCryptor.crypt(toEncryptStr.getBytes("UTF-8"), System.currentTimeMillis(), timeOffset));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encryptedStr;
    }

    public static String decrypt(String decryptStr){
        String decryptedStr = "";
        try {
            byte[] cypherBytes = AESCryptor.hexStr2Bytes(decryptStr);
            byte[] decryptedBytes = AESCryptor.crypt(cypherBytes, System.currentTimeMillis(), 1);
            decryptedStr = new String(decryptedBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decryptedStr;
    }
}
