/*
 * Shows recycler block state in Jade tooltips by splitting the work between server and client.
 * DataProvider reads the block entity and copies its points, efficiency, access mode, linked flag
 * and owner name into a CompoundTag. TooltipProvider reads that tag on the client and turns it
 * into translated lines. The two sides share only the tag's string keys, so renaming a key in one
 * provider means renaming it in the other.
 */
package dev.weltetro.integration.jade;

import dev.weltetro.WelteTro;
import dev.weltetro.block.WelteTroBlock;
import dev.weltetro.block.WelteTroBlockEntity;
import dev.weltetro.economy.Economy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/** Jade integration: tooltip lines for the recycler block. */
@WailaPlugin
public class WelteTroJadePlugin implements IWailaPlugin {
    /**
     * The ids that getUid returns for the server data provider and the tooltip component.
     */
    private static final Identifier DATA_UID = WelteTro.id("recycler_data");
    private static final Identifier UI_UID = WelteTro.id("recycler_info");

    @Override
    public void register(IWailaCommonRegistration registration) {
        // Keyed on the block entity class, so only WelteTroBlockEntity instances contribute server
        // data.
        registration.registerBlockDataProvider(DataProvider.INSTANCE, WelteTroBlockEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Keyed on the block class, so the tooltip relies on whatever the data provider sent for
        // that block's entity.
        registration.registerBlockComponent(TooltipProvider.INSTANCE, WelteTroBlock.class);
    }

    enum TooltipProvider implements IBlockComponentProvider {
        INSTANCE;

        @Override public Identifier getUid() { return UI_UID; }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            CompoundTag data = accessor.getServerData();
            // Without a points key nothing was written for this block, so no lines are added at
            // all.
            if (!data.contains("points")) return;
            // linked is sent as 1 or 0, and any nonzero value picks the pool wording over the
            // per-machine points wording.
            tooltip.add(Component.translatable(
                    data.getIntOr("linked", 0) != 0 ? "jade.void_recycler.pool" : "jade.void_recycler.points",
                    Economy.formatPoints(data.getLongOr("points", 0L))));
            // Efficiency arrives in milli-units and is scaled by 100 for formatMilli, e.g. 850
            // becomes 85000, which displays as 85 percent.
            tooltip.add(Component.translatable("jade.void_recycler.efficiency",
                    Economy.formatMilli(data.getIntOr("efficiency", 0) * 100L))); // milli -> %
            // Owner and access mode are only shown when an owner name was sent.
            String owner = data.getStringOr("owner", "");
            if (!owner.isEmpty()) {
                // The access mode integer is appended to the key, so mode 2 reads the key
                // gui.void_recycler.hint.access.2.
                tooltip.add(Component.translatable("jade.void_recycler.owner", owner,
                        Component.translatable("gui.void_recycler.hint.access." + data.getIntOr("access", 0))));
            }
        }
    }

    enum DataProvider implements IServerDataProvider<BlockAccessor> {
        INSTANCE;

        @Override public Identifier getUid() { return DATA_UID; }

        @Override
        public void appendServerData(CompoundTag data, BlockAccessor accessor) {
            // Any other block entity leaves the tag without keys, which the tooltip side treats as
            // no data.
            if (accessor.getBlockEntity() instanceof WelteTroBlockEntity be) {
                data.putLong("points", be.getPoints());
                data.putInt("efficiency", be.efficiencyMilli());
                data.putInt("access", be.getAccessMode());
                data.putInt("linked", be.isLinked() ? 1 : 0);
                data.putString("owner", be.getOwnerName());
            }
        }
    }
}
