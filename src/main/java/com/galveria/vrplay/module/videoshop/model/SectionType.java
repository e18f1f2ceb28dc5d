/*
 * Section layouts for the video shop, each with a type code and a num count; TYPE_3 adds type 4
 * with num 0.
 */
package com.galveria.vrplay.module.videoshop.model;

import annotation.ModelEnum;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

@ModelEnum
public enum SectionType {
    TYPE_1(1, 3),
    TYPE_2(2, 2),
    TYPE_3(4, 0),
    /**
     * SECTION is declared last but has type 3, so the ordinal order differs from the type-code
     * order; match constants by getType rather than by ordinal.
     */
    SECTION(3, 1);

    private static final EnumEntries<SectionType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int type;
    private final int num;

    SectionType(int type, int num) {
        this.type = type;
        this.num = num;
    }

    public static EnumEntries<SectionType> getEntries() {
        return $ENTRIES;
    }

    public final int getNum() {
        return this.num;
    }

    public final int getType() {
        return this.type;
    }
}
