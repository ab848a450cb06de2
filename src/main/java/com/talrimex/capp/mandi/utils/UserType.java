/*
 * User roles with integer codes suited to storage. A static SparseArray, filled once at class
 * load, maps each code back to its constant.
 */
package com.talrimex.capp.mandi.utils;

import android.util.SparseArray;

public enum UserType {
    NONE(0),
    FARMER(1),
    BUYER(2);

    private static SparseArray<UserType> lookup = new SparseArray<>();

    static {
        for (UserType userType : UserType.values())
            lookup.put(userType.getCode(), userType);
    }

    private int code;

    UserType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * A code that matches no constant returns null.
     */
    public static UserType fromCode(int code) {
        return lookup.get(code);
    }
}
