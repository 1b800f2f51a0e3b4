package com.example.eiffelyk.yijianlian.modules.user.model;

/**
 * Answer of the app version check. No screen reads its fields yet.
 */
public class YJLModelAppCheckItem {
}
