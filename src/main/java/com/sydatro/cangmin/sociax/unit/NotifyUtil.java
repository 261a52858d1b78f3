/*
 * Declares an empty class with no fields or methods.
 */
package com.sydatro.cangmin.sociax.unit;

public class NotifyUtil 
{
}
