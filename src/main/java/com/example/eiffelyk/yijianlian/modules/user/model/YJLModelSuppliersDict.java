package com.example.eiffelyk.yijianlian.modules.user.model;

/**
 * One entry of the dictionary of suppliers that may give credit. No screen reads its fields yet.
 */
public class YJLModelSuppliersDict {
}
