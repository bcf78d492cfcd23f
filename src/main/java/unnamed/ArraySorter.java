/*
 * Sorts a String array in place with a recursive partition scheme, applying every swap to a
 * parallel int array too, so each index stays paired with its string; hueSums and sorterIds are
 * static slots that can be dropped.
 */
package unnamed;

final class ArraySorter {

    static int[] hueSums;

    /** Dropped with the other id tables in LibraryLoader.clearCaches. */
    static int[] sorterIds;

    public static void clearBuffer(byte arg) {
	// hueSums ends up null after any call, whatever arg is.
	hueSums = null;
	if (arg < 111)
	    hueSums = null;
    }

    /**
     * Here startIndex is the upper end of the range and endIndex the lower; ranges where
     * startIndex <= endIndex return at once. The middle element becomes the pivot and is parked at
     * startIndex.
     */
    static final void sortStrings(boolean arg, int[] indices, String[] strings, int startIndex, int endIndex) {
	try {
	    if (startIndex > endIndex) {
		int pivotIndex = (startIndex + endIndex) / 2;
		int maxIndex = endIndex;
		String pivotValue = strings[pivotIndex];
		strings[pivotIndex] = strings[startIndex];
		strings[startIndex] = pivotValue;
		int tempValue = indices[pivotIndex];
		indices[pivotIndex] = indices[startIndex];
		indices[startIndex] = tempValue;
		for (int i = endIndex; i < startIndex; i++) {
		    // An element moves to the low side when the pivot is null, or when the element is
		    // non-null and its compareTo result is below i & 1, so ties move only at odd
		    // positions.
		    if (pivotValue == null || strings[i] != null && (i & 1) > strings[i].compareTo(pivotValue)) {
			String tempStr = strings[i];
			strings[i] = strings[maxIndex];
			strings[maxIndex] = tempStr;
			int tempInt = indices[i];
			indices[i] = indices[maxIndex];
			indices[maxIndex++] = tempInt;
		    }
		}
		strings[startIndex] = strings[maxIndex];
		strings[maxIndex] = pivotValue;
		indices[startIndex] = indices[maxIndex];
		indices[maxIndex] = tempValue;
		sortStrings(false, indices, strings, maxIndex - 1, endIndex);
		sortStrings(false, indices, strings, startIndex, 1 + maxIndex);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw ExceptionWrapper.wrap(runtimeexception, "dh.B(" + arg + ',' + (indices != null ? "{...}" : "null") + ',' + (strings != null ? "{...}" : "null") + ',' + startIndex + ',' + endIndex + ')');
	}
    }
}
