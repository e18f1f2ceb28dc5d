/*
 * Model enum of section layouts, each holding a type code and a num count; getEntries returns an
 * EnumEntries list built once from values().
 */
package com.galveria.vrplay.module.appshop.model;

import annotation.ModelEnum;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

@ModelEnum
public enum SectionType {
    /**
     * Type codes follow the declaration order here, 1 to 3, while num falls from 3 to 1.
     */
    TYPE_1(1, 3),
    TYPE_2(2, 2),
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
