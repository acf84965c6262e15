/*
 * Keeps a fixed number of used/free flags: resetSlots sizes the list with every slot free, setSlot
 * marks one, isSlotUsed reads one and countFree counts the free ones. Out-of-range indexes read as
 * used and writes to them are refused.
 */
package com.xiaomi.miglobaladsdk.internal.nativemanager;

import java.util.Iterator;
import java.util.Vector;

class SlotTracker {
    private final Vector flags = new Vector();
    private int size = 0;

    void resetSlots(int count) {
        try {
            this.size = count;
            this.flags.clear();

            for (int i = 0; i < this.size; i++) {
                this.flags.add(false);
            }
        } catch (Exception e) {
        }

    }

    int countFree() {
        int free = 0;

        try {
            // A flag count that differs from the size set by resetSlots is reported as no free
            // slots.
            if (this.flags.size() != this.size) {
                return 0;
            }

            Iterator iterator = this.flags.iterator();

            while (iterator.hasNext()) {
                Boolean used = (Boolean) iterator.next();
                if (!used) {
                    ++free;
                }
            }
        } catch (Exception e) {
        }

        return free;
    }

    boolean isSlotUsed(int index) {
        try {
            if (index >= 0 && index < this.flags.size()) {
                return (Boolean) this.flags.get(index);
            }
        } catch (Exception e) {
        }

        // Out-of-range indexes and failures read as used, so a caller looking for a free slot will
        // not pick them.
        return true;
    }

    boolean setSlot(int index, boolean used) {
        try {
            if (index >= 0 && index < this.flags.size()) {
                this.flags.set(index, used);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
