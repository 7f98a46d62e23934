/*
 * Mutable counters for one sync run: the constructor sets the backup item count and zeroes the
 * insert, update and untouched tallies, which callers then increment; getInsertedAndModified adds
 * inserts and updates.
 */
package com.dalletra.secretsafefull.common;

/**
 * POJO containing the numbers of a sync operation
 */
public class TotalSyncNumbers {
    public int itemsInBackup;
    public int inserted;
    public int updated;
    public int untouched;
    public boolean limitReached;

    public TotalSyncNumbers(int itemsInBackup) {
        this.itemsInBackup = itemsInBackup;
        this.inserted = 0;
        this.updated = 0;
        this.untouched = 0;
        this.limitReached = false;
    }

    public int getInsertedAndModified() {
        return this.inserted + this.updated;
    }
}
