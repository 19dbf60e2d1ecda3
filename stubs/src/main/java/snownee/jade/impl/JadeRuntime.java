// Stand-in for Jade's JadeRuntime: loads one plugin and builds block tooltips from its providers.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

public final class JadeRuntime {
    private record Entry<P>(P provider, Class<?> target) {}

    private record Acc(Level getLevel, Player getPlayer, BlockPos getPosition, BlockState getBlockState,
                       BlockEntity getBlockEntity, CompoundTag getServerData) implements BlockAccessor {
        @Override public Block getBlock() { return getBlockState.getBlock(); }
    }

    private record Lines(List<Component> list) implements ITooltip {
        @Override public void add(Component component) { list.add(component); }
        @Override public int size() { return list.size(); }
        @Override public boolean isEmpty() { return list.isEmpty(); }
        @Override public Component get(int index) { return list.get(index); }
    }

    /**
     * Every key reads as enabled here, whereas Jade takes these toggles from its plugin config.
     */
    private static final IPluginConfig ALL_ON = key -> true;

    private final List<Entry<IServerDataProvider<BlockAccessor>>> data = new ArrayList<>();
    private final List<Entry<IBlockComponentProvider>> components = new ArrayList<>();

    private JadeRuntime() {}

    public static JadeRuntime load(Class<? extends IWailaPlugin> pluginClass) {
        if (!pluginClass.isAnnotationPresent(WailaPlugin.class)) {
            throw new IllegalArgumentException(pluginClass.getName() + " is not annotated with @WailaPlugin");
        }
        IWailaPlugin plugin;
        try {
            var ctor = pluginClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            plugin = ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot instantiate " + pluginClass.getName(), e);
        }
        JadeRuntime rt = new JadeRuntime();
        plugin.register((IWailaCommonRegistration) (p, c) -> rt.data.add(new Entry<>(p, c)));
        plugin.registerClient((IWailaClientRegistration) (p, c) -> rt.components.add(new Entry<>(p, c)));
        return rt;
    }

    public List<Component> tooltipFor(Level level, BlockPos pos, Player player) {
        BlockState state = level.getBlockState(pos);
        BlockEntity be = level.getBlockEntity(pos);
        CompoundTag tag = new CompoundTag();
        BlockAccessor accessor = new Acc(level, player, pos, state, be, tag);
        // Server data is filled in the same call, not synced from the server as in Jade.
        if (be != null) { // server step
            for (var e : data) if (e.target().isInstance(be)) e.provider().appendServerData(tag, accessor);
        }
        Lines tooltip = new Lines(new ArrayList<>()); // client step
        for (var e : components) {
            if (e.target().isInstance(state.getBlock())) e.provider().appendTooltip(tooltip, accessor, ALL_ON);
        }
        return tooltip.list();
    }
}
