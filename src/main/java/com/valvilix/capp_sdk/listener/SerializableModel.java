/*
 * Empty Serializable type; KeyHashHelper declares a payload field of it.
 */
package com.valvilix.capp_sdk.listener;

import java.io.Serializable;

public class SerializableModel implements Serializable {
    
    
    public SerializableModel() {
    }
}
