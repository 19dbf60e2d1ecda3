// Stand-in for NeoForge's TransferPreconditions: argument checks shared by transfer operations.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;

public final class TransferPreconditions {
    private TransferPreconditions() {}

    public static void checkNonEmptyNonNegative(Resource resource, int amount) {
        if (resource.isEmpty()) {
            throw new IllegalArgumentException("Expected resource to be non-empty");
        }
        if (amount < 0) {
            throw new IllegalArgumentException("Expected amount to be non-negative");
        }
    }
}
