/*
 * Single-value model enum that pairs each constant with a display string. getEntries returns a
 * Kotlin EnumEntries list that is built once from values() when the class loads.
 */
package com.galveria.vrplay.module.appshop.model;

import annotation.ModelEnum;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

@ModelEnum
public enum ContentType {
    MANAGEMENT("Management");

    private static final EnumEntries<ContentType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String type;

    ContentType(String type) {
        this.type = type;
    }

    public static EnumEntries<ContentType> getEntries() {
        return $ENTRIES;
    }

    public final String getType() {
        return this.type;
    }
}
