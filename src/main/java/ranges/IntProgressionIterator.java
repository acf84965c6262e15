/*
 * Yields first, first+step and so on up to finalElement, then stops.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private final int finalElement;
    private boolean hasNext;
    private int next;

    public IntProgressionIterator(int first, int last, int step1) {
        step = step1;

        finalElement = last;
        boolean flag;
        // An empty progression has hasNext false from the start. Example: first 5, last 1, step 1.
        if (step1 > 0 ? first > last : first < last)
            flag = true;
        else
            flag = false;
        hasNext = !flag;

        next = hasNext ? first : last;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public int nextInt() {
        int j = next;
        // Iteration ends only when next equals finalElement, so last must be reachable from first
        // in whole steps. Example: 1, 5, 2 gives 1, 3, 5.
        if (j == finalElement) {
            if (!hasNext) {
                throw new NoSuchElementException();
            }
            hasNext = false;
        } else {
            next = step + j;
        }
        return j;
    }
}
