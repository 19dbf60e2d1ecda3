// Stand-in for Minecraft's BlockPosArgument: a block position typed as three integers.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

public final class BlockPosArgument implements ArgumentType<BlockPos> {
    private BlockPosArgument() {}

    public static BlockPosArgument blockPos() { return new BlockPosArgument(); }

    /**
     * Only three plain integers are read here, unlike Minecraft, which also accepts relative ~ and
     * local ^ coordinates.
     */
    @Override public BlockPos parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int x = reader.readInt();
        expectSpace(reader, start);
        int y = reader.readInt();
        expectSpace(reader, start);
        int z = reader.readInt();
        return new BlockPos(x, y, z);
    }

    private static void expectSpace(StringReader reader, int start) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw new CommandSyntaxException("Incomplete (expected 3 coordinates)", reader.getString(), start);
        }
        reader.skip();
    }

    /** The parsed position, which must lie inside the world's height. */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        BlockPos pos = ctx.getArgument(name, BlockPos.class);
        // Only the world height is checked here; Minecraft also fails when the position's chunk is
        // not loaded.
        if (!ctx.getSource().getLevel().isInWorldBounds(pos)) {
            throw new CommandSyntaxException("That position is out of this world!");
        }
        return pos;
    }
}
