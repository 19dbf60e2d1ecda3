// Stand-in for NeoForge's TransactionContext: a view of an open transaction passed to transfer operations.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
    /** Nesting depth: 0 for the root transaction. */
    int depth();

    boolean isOpen();
}
