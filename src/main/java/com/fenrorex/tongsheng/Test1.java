/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenrorex.tongsheng;

public class Test1 {
}
