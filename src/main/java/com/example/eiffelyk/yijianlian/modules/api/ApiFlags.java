/*
 * Holds a single static mutable boolean, false unless some code sets it.
 */
package com.example.eiffelyk.yijianlian.modules.api;

public class ApiFlags {

    public static boolean enabled;

}
