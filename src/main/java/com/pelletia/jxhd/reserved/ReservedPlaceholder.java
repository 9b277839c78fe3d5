/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelletia.jxhd.reserved;

public class ReservedPlaceholder {

}
