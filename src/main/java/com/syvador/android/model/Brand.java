package com.syvador.android.model;

/**
 * Element type of the brand list adapter. The list's data comes from Count, so this has no fields.
 */
public class Brand {
}
