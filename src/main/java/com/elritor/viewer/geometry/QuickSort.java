package com.elritor.viewer.geometry;

import java.util.Comparator;

public class QuickSort {
    /**
     * Swaps indices i and j in the provided array.
     *
     * @param nums The array to modify.
     * @param i    The index of the first array component to swap.
     * @param j    The index of the second array component to swap.
     * @param <T>  The data type of the array.
     */
    private static <T> void swap(T[] nums, int i, int j) {
        T tmp = nums[i];
        nums[i] = nums[j];
        nums[j] = tmp;
    }

    private static <T> void quickSortRange(T[] arr, int low, int high, Comparator comparator) {
        // The middle pivot uses low + (high - low) / 2, which cannot overflow int the way (low +
        // high) / 2 can.
        T pivot = arr[low + (high - low) / 2];
        int i = low, j = high;
        while (i <= j) {
            while (comparator.compare(arr[i], pivot) < 0) {
                i++; // no need for bounds checking as pivot is an element of arr
            }
            while (comparator.compare(arr[j], pivot) > 0) {
                j--; // no need for bounds checking as pivot is an element of arr
            }
            // Elements equal to the pivot are swapped as well, so both scans keep moving and the
            // loop ends with j < i.
            if (i <= j) {
                swap(arr, i, j);
                i++;
                j--;
            }
        }
        // After partitioning, arr[low..j] holds nothing greater than the pivot and arr[i..high]
        // holds nothing smaller.
        if (low < j) // recur on left half
        {
            quickSortRange(arr, low, j, comparator);
        }
        if (i < high) // recur on right half
        {
            quickSortRange(arr, i, high, comparator);
        }
    }

    /**
     * Uses the generalized quicksort algorithm to sort the provided array. Sorts the array in place.
     *
     * @param arr        The array to sort.
     * @param comparator The comparator to use to compare the contents of the array.
     * @param <T>        The data type of the array.
     */
    public static <T> void sort(T[] arr, Comparator comparator) {
        // Null and empty arrays are left as they are. A single element partitions to j = -1 and i
        // = 1 and stops there.
        if (arr == null || arr.length == 0) {
            return;
        }
        quickSortRange(arr, 0, arr.length - 1, comparator);
    }
}
