// Stand-in for the bundled player library's array search helper (renamed), called members only:
// the ceiling search over a sorted long[] that the caption time index uses.
package search;

public final class Search {
    private Search() {
    }

    /**
     * Index of the first element greater than value (or equal to it when inclusive); array.length
     * when there is none.
     */
    public static int binarySearch(long[] array, long value, boolean inclusive) {
        int low = 0;
        int high = array.length;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (array[mid] < value || (!inclusive && array[mid] == value)) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }
}
