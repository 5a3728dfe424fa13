/*
 * Gives callers one static entry point for array helpers. Each method passes its arguments
 * unchanged to a same-named static in ArraysKt___ArraysKt or ArraysKt___ArraysJvmKt, and returns
 * that result where there is one. No state is kept and no instance can be made. Because the class
 * extends ArraysKt___ArraysKt, any accessible statics it inherits are also reachable as ArraysKt
 * members. The methods declared here hide inherited ones with the same signature, which changes
 * nothing, since they forward to that same-named method anyway.
 */
package kotlin.collections;

import java.util.List;
import java.util.Set;

import kotlin.ranges.IntRange;

/**
 * Facade that forwards the array helpers to their multi-file parts.
 */
public final class ArraysKt extends ArraysKt___ArraysKt {
    /**
     * The only constructor is private, so no instance can be created outside this class.
     */
    private ArraysKt() {}

    /**
     * asList, copyInto, copyOfRange, fill and their $default forms go to ArraysKt___ArraysJvmKt,
     * and every other method here goes to ArraysKt___ArraysKt.
     */
    public static List asList(Object[] array) {
        return ArraysKt___ArraysJvmKt.asList(array);
    }

    /**
     * Java picks an overload at compile time from the static argument types. A byte[] binds here,
     * an Integer[] binds to the Object[] form, and an int literal needs an explicit cast to reach
     * the byte or short form, because method calls never narrow int.
     */
    public static boolean contains(byte[] array, byte element) {
        return ArraysKt___ArraysKt.contains(array, element);
    }

    public static boolean contains(int[] array, int element) {
        return ArraysKt___ArraysKt.contains(array, element);
    }

    public static boolean contains(long[] array, long element) {
        return ArraysKt___ArraysKt.contains(array, element);
    }

    public static boolean contains(Object[] array, Object element) {
        return ArraysKt___ArraysKt.contains(array, element);
    }

    public static boolean contains(short[] array, short element) {
        return ArraysKt___ArraysKt.contains(array, element);
    }

    public static byte[] copyInto(byte[] source, byte[] destination, int destinationOffset, int startIndex,
            int endIndex) {
        return ArraysKt___ArraysJvmKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    public static Object[] copyInto(Object[] source, Object[] destination, int destinationOffset, int startIndex,
            int endIndex) {
        return ArraysKt___ArraysJvmKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    /**
     * mask and marker are passed on untouched, so the target alone decides which of the other
     * arguments take defaults.
     */
    public static byte[] copyInto$default(byte[] source, byte[] destination, int destinationOffset, int startIndex,
            int endIndex, int mask, Object marker) {
        return ArraysKt___ArraysJvmKt.copyInto$default(source, destination, destinationOffset, startIndex, endIndex,
                mask, marker);
    }

    public static byte[] copyOfRange(byte[] array, int fromIndex, int toIndex) {
        return ArraysKt___ArraysJvmKt.copyOfRange(array, fromIndex, toIndex);
    }

    public static Object[] copyOfRange(Object[] array, int fromIndex, int toIndex) {
        return ArraysKt___ArraysJvmKt.copyOfRange(array, fromIndex, toIndex);
    }

    public static void fill(int[] array, int element, int fromIndex, int toIndex) {
        ArraysKt___ArraysJvmKt.fill(array, element, fromIndex, toIndex);
    }

    public static void fill(Object[] array, Object element, int fromIndex, int toIndex) {
        ArraysKt___ArraysJvmKt.fill(array, element, fromIndex, toIndex);
    }

    public static void fill$default(int[] array, int element, int fromIndex, int toIndex, int mask, Object marker) {
        ArraysKt___ArraysJvmKt.fill$default(array, element, fromIndex, toIndex, mask, marker);
    }

    public static void fill$default(Object[] array, Object element, int fromIndex, int toIndex, int mask,
            Object marker) {
        ArraysKt___ArraysJvmKt.fill$default(array, element, fromIndex, toIndex, mask, marker);
    }

    /**
     * The raw List, Set and Object return types carry no element type, so Java callers assigning
     * them to a parameterized type get unchecked conversions.
     */
    public static List filterNotNull(Object[] array) {
        return ArraysKt___ArraysKt.filterNotNull(array);
    }

    public static IntRange getIndices(Object[] array) {
        return ArraysKt___ArraysKt.getIndices(array);
    }

    public static int getLastIndex(Object[] array) {
        return ArraysKt___ArraysKt.getLastIndex(array);
    }

    public static Object getOrNull(Object[] array, int index) {
        return ArraysKt___ArraysKt.getOrNull(array, index);
    }

    public static int indexOf(byte[] array, byte element) {
        return ArraysKt___ArraysKt.indexOf(array, element);
    }

    public static int indexOf(int[] array, int element) {
        return ArraysKt___ArraysKt.indexOf(array, element);
    }

    public static int indexOf(long[] array, long element) {
        return ArraysKt___ArraysKt.indexOf(array, element);
    }

    public static int indexOf(short[] array, short element) {
        return ArraysKt___ArraysKt.indexOf(array, element);
    }

    public static int lastIndexOf(byte[] array, byte element) {
        return ArraysKt___ArraysKt.lastIndexOf(array, element);
    }

    public static int lastIndexOf(int[] array, int element) {
        return ArraysKt___ArraysKt.lastIndexOf(array, element);
    }

    public static int lastIndexOf(long[] array, long element) {
        return ArraysKt___ArraysKt.lastIndexOf(array, element);
    }

    public static int lastIndexOf(short[] array, short element) {
        return ArraysKt___ArraysKt.lastIndexOf(array, element);
    }

    /**
     * single is the only char[] helper offered here. Any other char[] operation has to be reached
     * through inherited members or the target class itself.
     */
    public static char single(char[] array) {
        return ArraysKt___ArraysKt.single(array);
    }

    public static Object singleOrNull(Object[] array) {
        return ArraysKt___ArraysKt.singleOrNull(array);
    }

    public static List toList(Object[] array) {
        return ArraysKt___ArraysKt.toList(array);
    }

    public static List toMutableList(Object[] array) {
        return ArraysKt___ArraysKt.toMutableList(array);
    }

    public static Set toSet(Object[] array) {
        return ArraysKt___ArraysKt.toSet(array);
    }
}
