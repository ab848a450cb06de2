package com.valvilix.utils;

/**
 * Decrypts strings the SDK keeps hidden, namely its certificate pin. The key for them is not part
 * of this source tree, so decrypt always fails with an unchecked exception and callers carry on
 * without the value (HttpClient then connects without a pin).
 */
public final class StringDecryptor {

    private StringDecryptor() {
    }

    public static String decrypt(String encrypted) {
        // Every call throws, whatever the argument, so callers must catch IllegalStateException
        // and go on without the value.
        throw new IllegalStateException("No key for hidden strings in this build");
    }
}
