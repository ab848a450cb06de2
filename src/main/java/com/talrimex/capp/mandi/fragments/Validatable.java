/*
 * Declares one check, isValid, that implementing classes answer with a boolean.
 */
package com.talrimex.capp.mandi.fragments;

public interface Validatable {
    boolean isValid();
}
