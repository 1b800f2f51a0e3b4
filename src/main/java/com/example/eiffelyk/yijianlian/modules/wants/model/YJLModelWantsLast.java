package com.example.eiffelyk.yijianlian.modules.wants.model;

/**
 * The latest want (WantsApi.getLastWants). No screen reads its fields.
 */
public class YJLModelWantsLast {
}
