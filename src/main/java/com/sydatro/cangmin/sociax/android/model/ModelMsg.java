/*
 * Declares an empty message type with no fields or methods.
 */
package com.sydatro.cangmin.sociax.android.model;

public class ModelMsg {
}
