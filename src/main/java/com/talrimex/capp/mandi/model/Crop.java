package com.talrimex.capp.mandi.model;

import java.io.Serializable;

/**
 * A crop of the user's profile; the code only keeps lists of them.
 */
public class Crop implements Serializable {
}
