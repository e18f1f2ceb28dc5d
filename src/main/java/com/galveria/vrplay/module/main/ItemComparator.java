/*
 * A single compare method holds many orderings, and kind selects one case. Each case casts both
 * arguments to the type it expects and orders them by one key: APK size, file modification time, a
 * view value, an int field, a nullable string, or a multi-key rule for RecyclerTask. A comparator
 * built with one kind must only receive that kind's element type, or the casts throw
 * ClassCastException.
 */
package com.galveria.vrplay.module.main;

import android.view.View;

import androidx.core.view.b1_2;
import androidx.core.view.p0_2;
import androidx.recyclerview.widget.RecyclerView;

import common.OrderedItem;

import core.IndexedItem;

import java.io.File;
import java.util.Comparator;
import java.util.WeakHashMap;

import kotlin.Pair;

import model.AppItem;

import ui.FocusRequestCallback;
import ui.RecyclerTask;

import unnamed.GeneralUtils;

/** Comparator whose ordering is chosen by {@code kind}. */
public final class ItemComparator implements Comparator {
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        int result = -1;
        int tieResult = 0;
        switch (this.kind) {
            case 0:
                {
                    // Larger sizes first
                    Long secondSize = ((AppItem) o2).apkSize;
                    Long firstSize = ((AppItem) o1).apkSize;
                    // Returns 0 at once when both fields hold the same Long reference, including
                    // two nulls. Otherwise it compares o2's size with o1's, which gives descending
                    // order: for sizes 10 and 20 the result is positive, so 20 sorts first.
                    return secondSize != firstSize ? ((Comparable) secondSize).compareTo((Object) firstSize) : tieResult;
                }
            case 1:
                // Relies on the arguments' own compareTo, so they must be mutually Comparable.
                return ((Comparable) o1).compareTo((Comparable) o2);
            case 2:
                {
                    // Most recently modified files first
                    File file = (File) o1;
                    // Long.compare is called with o2 first: modification times 100 and 200 give 1,
                    // so the file at 200 sorts ahead.
                    return Long.compare(((File) o2).lastModified(), file.lastModified());
                }
            case 3:
                {
                    View view = (View) o1;
                    View otherView = (View) o2;
                    WeakHashMap viewMap = b1_2.a;
                    float depth = p0_2.m(view);
                    float otherDepth = p0_2.m(otherView);
                    // A larger p0_2.m value gives -1 and sorts first, while a smaller one gives 1;
                    // equal values, or NaN on either side, give 0.
                    if (!(depth > otherDepth)) {
                        if (depth < otherDepth) {
                            result = 1;
                        } else {
                            result = 0;
                        }
                    }
                    return result;
                }
            case 4:
                {
                    // Nulls first, then natural order
                    String text = (String) o1;
                    String otherText = (String) o2;
                    // The same reference, including two nulls, gives 0. A null o1 keeps the preset
                    // -1, and a null o2 gives 1, so "b" against null returns 1.
                    if (text == otherText) {
                        result = 0;
                    } else if (text != null) {
                        if (otherText == null) {
                            result = 1;
                        } else {
                            result = ((Comparable) text).compareTo((Object) otherText);
                        }
                    }
                    return result;
                }
            case 5:
                {
                    // Nulls first, then natural order of the pair's first value
                    String first = (String) ((Pair) o1).getFirst();
                    String otherFirst = (String) ((Pair) o2).getFirst();
                    if (first == otherFirst) {
                        result = 0;
                    } else if (first != null) {
                        if (otherFirst == null) {
                            result = 1;
                        } else {
                            result = ((Comparable) first).compareTo((Object) otherFirst);
                        }
                    }
                    return result;
                }
            case 6:
                {
                    OrderedItem item = (OrderedItem) o1;
                    OrderedItem otherItem = (OrderedItem) o2;
                    // Ascending by order, so orders 2 and 5 return -3; the subtraction assumes the
                    // difference fits in an int.
                    return item.order - otherItem.order;
                }
            case 7:
                {
                    int[] values = (int[]) o1;
                    int[] otherValues = (int[]) o2;
                    // Only element 0 is compared, so each array needs at least one element.
                    return values[0] - otherValues[0];
                }
            case 8:
                {
                    View view = (View) o1;
                    View otherView = (View) o2;
                    // Ascending by top edge, so a view at top 40 comes before one at 90.
                    return view.getTop() - otherView.getTop();
                }
            case 9:
                {
                    IndexedItem item = (IndexedItem) o1;
                    IndexedItem otherItem = (IndexedItem) o2;
                    // Ascending by index, using the same subtraction pattern as case 6.
                    return item.index - otherItem.index;
                }
            case 10:
                GeneralUtils.checkCast(o1);
                GeneralUtils.checkCast(o2);
                throw null;
            case 11:
                {
                    FocusRequestCallback callback = (FocusRequestCallback) o1;
                    FocusRequestCallback otherCallback = (FocusRequestCallback) o2;
                    // Lower priority values sort first.
                    return callback.priority - otherCallback.priority;
                }
            default:
                {
                    // Tasks with a view first, then urgent ones, then higher weight, then shorter distance
                    RecyclerTask task = (RecyclerTask) o1;
                    RecyclerTask otherTask = (RecyclerTask) o2;
                    // result starts at -1, so every branch that leaves it unchanged puts o1 first.
                    RecyclerView recyclerView = task.recyclerView;
                    // When exactly one task has a view, a null view on o1 turns the result to 1,
                    // and a null view on o2 keeps -1.
                    if ((recyclerView == null ? 1 : 0) != (otherTask.recyclerView == null ? 1 : 0)) {
                        if (recyclerView == null) {
                            result = 1;
                        }
                    } else {
                        boolean urgent = task.urgent;
                        if (urgent == otherTask.urgent) {
                            // With equal urgency, higher weight comes first: weights 5 and 3 give
                            // 3 - 5 = -2, so o1 leads.
                            result = otherTask.weight - task.weight;
                            if (result == 0) {
                                // With equal weight, shorter distance comes first: distances 2 and
                                // 7 return -5, and equal distances return 0.
                                int distanceDelta = task.distance - otherTask.distance;
                                if (distanceDelta != 0) {
                                    tieResult = distanceDelta;
                                }
                                return tieResult;
                            }
                        } else if (!urgent) {
                            result = 1;
                        }
                    }
                    tieResult = result;
                    return tieResult;
                }
        }
    }
}
