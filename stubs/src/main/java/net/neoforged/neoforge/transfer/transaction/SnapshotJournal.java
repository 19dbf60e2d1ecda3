// Stand-in for NeoForge's SnapshotJournal: saves state once per transaction level and restores it on abort.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

public abstract class SnapshotJournal<T> {
    private static final Object NONE = new Object();
    // Snapshot per transaction depth, NONE where this journal has none.
    private final List<Object> snapshots = new ArrayList<>();

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    protected void onRootCommit(T originalState) {}

    public void updateSnapshots(TransactionContext transaction) {
        if (!(transaction instanceof Transaction tx) || !tx.isOpen()) {
            throw new IllegalStateException("Expected an open transaction");
        }
        int depth = tx.depth();
        if (has(depth)) return;
        while (snapshots.size() <= depth) snapshots.add(NONE);
        snapshots.set(depth, createSnapshot());
        tx.register(this);
    }

    private boolean has(int depth) {
        return depth < snapshots.size() && snapshots.get(depth) != NONE;
    }

    @SuppressWarnings("unchecked")
    private T take(int depth) {
        Object snapshot = snapshots.set(depth, NONE);
        return (T) snapshot;
    }

    void abort(int depth) {
        revertToSnapshot(take(depth));
    }

    /** Moves the snapshot at depth to depth - 1; returns true if it was moved (journal is new to the parent). */
    boolean commitToParent(int depth) {
        T snapshot = take(depth);
        if (has(depth - 1)) return false;
        snapshots.set(depth - 1, snapshot);
        return true;
    }

    T takeRoot() {
        return take(0);
    }

    void rootCommitted(T originalState) {
        onRootCommit(originalState);
    }
}
