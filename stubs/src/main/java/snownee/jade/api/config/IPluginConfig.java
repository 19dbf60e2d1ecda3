// Stand-in for Jade's IPluginConfig: per-feature toggles read by providers.
package snownee.jade.api.config;

import net.minecraft.resources.Identifier;

public interface IPluginConfig {
    boolean get(Identifier key);
}
