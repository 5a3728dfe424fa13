/*
 * Provides one static entry point for list, iterable and collection helpers. Every method hands
 * its arguments unchanged to a same-named static in CollectionsKt__CollectionsKt,
 * CollectionsKt__CollectionsJVMKt, CollectionsKt__IterablesKt,
 * CollectionsKt__MutableCollectionsKt, CollectionsKt__MutableCollectionsJVMKt or
 * CollectionsKt___CollectionsKt, and returns its result where there is one. The class holds no
 * state and cannot be instantiated. Since it extends CollectionsKt___CollectionsKt, accessible
 * statics of that class are also reachable through CollectionsKt, and the declarations here hide
 * any with matching signatures.
 */
package kotlin.collections;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;

/**
 * Facade that forwards the collection helpers to their multi-file parts.
 */
public final class CollectionsKt extends CollectionsKt___CollectionsKt {
    /**
     * With only a private constructor, no instance can be created outside this class.
     */
    private CollectionsKt() {}

    /**
     * The two addAll overloads are chosen by the static type of elements: an Iterable binds this
     * one and an Object[] the next. Both go to CollectionsKt__MutableCollectionsKt and pass back
     * its boolean.
     */
    public static boolean addAll(Collection collection, Iterable elements) {
        return CollectionsKt__MutableCollectionsKt.addAll(collection, elements);
    }

    public static boolean addAll(Collection collection, Object[] elements) {
        return CollectionsKt__MutableCollectionsKt.addAll(collection, elements);
    }

    public static Sequence asSequence(Iterable iterable) {
        return CollectionsKt___CollectionsKt.asSequence(iterable);
    }

    /**
     * This method and joinTo$default and joinToString$default take every optional argument by
     * position and pass mask and marker through untouched, so the target alone decides which
     * arguments take defaults.
     */
    public static int binarySearch$default(List list, Comparable element, int fromIndex, int toIndex, int mask,
            Object marker) {
        return CollectionsKt__CollectionsKt.binarySearch$default(list, element, fromIndex, toIndex, mask, marker);
    }

    public static List build(List builder) {
        return CollectionsKt__CollectionsJVMKt.build(builder);
    }

    public static int collectionSizeOrDefault(Iterable iterable, int defaultSize) {
        return CollectionsKt__IterablesKt.collectionSizeOrDefault(iterable, defaultSize);
    }

    public static boolean contains(Iterable iterable, Object element) {
        return CollectionsKt___CollectionsKt.contains(iterable, element);
    }

    public static Collection convertToListIfNotCollection(Iterable iterable) {
        return CollectionsKt__MutableCollectionsKt.convertToListIfNotCollection(iterable);
    }

    /**
     * capacity is forwarded as given; this class does no range check on it.
     */
    public static List createListBuilder(int capacity) {
        return CollectionsKt__CollectionsJVMKt.createListBuilder(capacity);
    }

    public static List distinct(Iterable iterable) {
        return CollectionsKt___CollectionsKt.distinct(iterable);
    }

    public static List dropLast(List list, int count) {
        return CollectionsKt___CollectionsKt.dropLast(list, count);
    }

    public static List emptyList() {
        return CollectionsKt__CollectionsKt.emptyList();
    }

    public static Object first(List list) {
        return CollectionsKt___CollectionsKt.first(list);
    }

    public static IntRange getIndices(Collection collection) {
        return CollectionsKt__CollectionsKt.getIndices(collection);
    }

    public static int getLastIndex(List list) {
        return CollectionsKt__CollectionsKt.getLastIndex(list);
    }

    public static Appendable joinTo$default(Iterable iterable, Appendable buffer, CharSequence separator,
            CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform,
            int mask, Object marker) {
        return CollectionsKt___CollectionsKt.joinTo$default(iterable, buffer, separator, prefix, postfix, limit,
                truncated, transform, mask, marker);
    }

    public static String joinToString$default(Iterable iterable, CharSequence separator, CharSequence prefix,
            CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
        return CollectionsKt___CollectionsKt.joinToString$default(iterable, separator, prefix, postfix, limit,
                truncated, transform, mask, marker);
    }

    public static Object last(List list) {
        return CollectionsKt___CollectionsKt.last(list);
    }

    /**
     * listOf(Object) and listOf(Object...) are separate overloads. A single non-array argument
     * binds this form and its CollectionsJVMKt target, while zero or several arguments bind the
     * varargs form. Passing an Object[] also binds the varargs form, because Object[] is the more
     * specific parameter type, so the array's contents become the elements.
     */
    public static List listOf(Object element) {
        return CollectionsKt__CollectionsJVMKt.listOf(element);
    }

    public static List listOf(Object... elements) {
        return CollectionsKt__CollectionsKt.listOf(elements);
    }

    public static List listOfNotNull(Object... elements) {
        return CollectionsKt__CollectionsKt.listOfNotNull(elements);
    }

    public static List mutableListOf(Object... elements) {
        return CollectionsKt__CollectionsKt.mutableListOf(elements);
    }

    public static List plus(Collection collection, Iterable elements) {
        return CollectionsKt___CollectionsKt.plus(collection, elements);
    }

    public static List plus(Collection collection, Object element) {
        return CollectionsKt___CollectionsKt.plus(collection, element);
    }

    public static List requireNoNulls(List list) {
        return CollectionsKt___CollectionsKt.requireNoNulls(list);
    }

    /**
     * retainAll takes a Function1 predicate, so a Java caller supplies a lambda or Function1
     * implementation whose result the target reads as the keep decision.
     */
    public static boolean retainAll(Iterable iterable, Function1 predicate) {
        return CollectionsKt__MutableCollectionsKt.retainAll(iterable, predicate);
    }

    public static Object single(Iterable iterable) {
        return CollectionsKt___CollectionsKt.single(iterable);
    }

    /**
     * sort and sortWith return nothing, so any effect lands on the passed list itself. sortedWith,
     * by contrast, returns a List, which matters when the caller's list must stay unchanged.
     */
    public static void sort(List list) {
        CollectionsKt__MutableCollectionsJVMKt.sort(list);
    }

    public static void sortWith(List list, Comparator comparator) {
        CollectionsKt__MutableCollectionsJVMKt.sortWith(list, comparator);
    }

    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return CollectionsKt___CollectionsKt.sortedWith(iterable, comparator);
    }

    public static Object[] terminateCollectionToArray(int collectionSize, Object[] array) {
        return CollectionsKt__CollectionsJVMKt.terminateCollectionToArray(collectionSize, array);
    }

    public static void throwIndexOverflow() {
        CollectionsKt__CollectionsKt.throwIndexOverflow();
    }

    public static List toList(Iterable iterable) {
        return CollectionsKt___CollectionsKt.toList(iterable);
    }

    public static List toMutableList(Collection collection) {
        return CollectionsKt___CollectionsKt.toMutableList(collection);
    }

    public static Set toMutableSet(Iterable iterable) {
        return CollectionsKt___CollectionsKt.toMutableSet(iterable);
    }

    public static Set toSet(Iterable iterable) {
        return CollectionsKt___CollectionsKt.toSet(iterable);
    }

    /**
     * Like most methods here, zip returns a raw List, so Java callers see no element type and need
     * unchecked casts to use the pairs.
     */
    public static List zip(Iterable iterable, Iterable other) {
        return CollectionsKt___CollectionsKt.zip(iterable, other);
    }
}
