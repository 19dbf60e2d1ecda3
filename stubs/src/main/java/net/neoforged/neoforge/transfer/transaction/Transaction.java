// Stand-in for NeoForge's Transaction: per-thread nested transactions that commit or revert journals.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<ArrayDeque<Transaction>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

    private final ArrayDeque<Transaction> stack;
    private final Transaction parent;
    private final int depth;
    private final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean open = true;

    private Transaction(ArrayDeque<Transaction> stack, Transaction parent) {
        this.stack = stack;
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
        stack.push(this);
    }

    public static Transaction openRoot() {
        ArrayDeque<Transaction> stack = STACK.get();
        if (!stack.isEmpty()) throw new IllegalStateException("A transaction is already open on this thread");
        return new Transaction(stack, null);
    }

    public static Transaction open(TransactionContext parent) {
        ArrayDeque<Transaction> stack = STACK.get();
        if (parent == null || stack.peek() != parent) {
            throw new IllegalStateException("Parent must be the innermost open transaction of this thread");
        }
        return new Transaction(stack, (Transaction) parent);
    }

    @Override
    public int depth() {
        return depth;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    void register(SnapshotJournal<?> journal) {
        journals.add(journal);
    }

    private void closeInnermost() {
        if (!open || STACK.get() != stack || stack.peek() != this) {
            throw new IllegalStateException("Transaction is not the innermost open transaction");
        }
        stack.pop();
        open = false;
    }

    public void commit() {
        closeInnermost();
        if (parent != null) {
            for (SnapshotJournal<?> journal : journals) {
                if (journal.commitToParent(depth)) parent.register(journal);
            }
        } else {
            List<Object> originals = new ArrayList<>(journals.size());
            for (SnapshotJournal<?> journal : journals) originals.add(journal.takeRoot());
            for (int i = 0; i < journals.size(); i++) rootCommitted(journals.get(i), originals.get(i));
        }
        journals.clear();
    }

    @SuppressWarnings("unchecked")
    private static <T> void rootCommitted(SnapshotJournal<T> journal, Object original) {
        journal.rootCommitted((T) original);
    }

    @Override
    public void close() {
        if (!open) return; // already committed or closed
        closeInnermost();
        for (int i = journals.size() - 1; i >= 0; i--) journals.get(i).abort(depth);
        journals.clear();
    }
}
