// Stand-in for Minecraft's Items: air and the few vanilla items the default data, recipes and example name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item AIR = register("air", 64);
    public static final Item IRON_INGOT = register("iron_ingot", 64);
    public static final Item IRON_NUGGET = register("iron_nugget", 64);
    public static final Item IRON_BLOCK = register("iron_block", 64);
    public static final Item GOLD_INGOT = register("gold_ingot", 64);
    public static final Item GOLD_NUGGET = register("gold_nugget", 64);
    public static final Item GOLD_BLOCK = register("gold_block", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item DIAMOND_BLOCK = register("diamond_block", 64);
    public static final Item EMERALD = register("emerald", 64);
    public static final Item COAL = register("coal", 64);
    public static final Item CHARCOAL = register("charcoal", 64);
    public static final Item REDSTONE = register("redstone", 64);
    public static final Item COBBLESTONE = register("cobblestone", 64);
    public static final Item DIRT = register("dirt", 64);
    public static final Item OAK_LOG = register("oak_log", 64);
    public static final Item OAK_PLANKS = register("oak_planks", 64);
    public static final Item BIRCH_PLANKS = register("birch_planks", 64);
    public static final Item STICK = register("stick", 64);
    public static final Item TORCH = register("torch", 64);
    public static final Item CHEST = register("chest", 64);
    public static final Item FURNACE = register("furnace", 64);
    public static final Item ENDER_PEARL = register("ender_pearl", 16);
    public static final Item BEDROCK = register("bedrock", 64);
    public static final Item WHITE_WOOL = register("white_wool", 64);
    public static final Item ORANGE_WOOL = register("orange_wool", 64);
    public static final Item MAGENTA_WOOL = register("magenta_wool", 64);
    public static final Item LIGHT_BLUE_WOOL = register("light_blue_wool", 64);
    public static final Item YELLOW_WOOL = register("yellow_wool", 64);
    public static final Item LIME_WOOL = register("lime_wool", 64);
    public static final Item PINK_WOOL = register("pink_wool", 64);
    public static final Item GRAY_WOOL = register("gray_wool", 64);
    public static final Item LIGHT_GRAY_WOOL = register("light_gray_wool", 64);
    public static final Item CYAN_WOOL = register("cyan_wool", 64);
    public static final Item PURPLE_WOOL = register("purple_wool", 64);
    public static final Item BLUE_WOOL = register("blue_wool", 64);
    public static final Item BROWN_WOOL = register("brown_wool", 64);
    public static final Item GREEN_WOOL = register("green_wool", 64);
    public static final Item RED_WOOL = register("red_wool", 64);
    public static final Item BLACK_WOOL = register("black_wool", 64);

    private Items() {}

    /** Touching this class registers the items above, in order. */
    public static void bootstrap() {}

    /**
     * Each item here, block items such as iron_block, chest, furnace and the wools included, is a
     * plain Item, so its description id begins with item.; Minecraft registers those as BlockItems
     * whose ids come from the block and begin with block.
     */
    private static Item register(String name, int stackSize) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Item item = new Item(new Item.Properties().stacksTo(stackSize).setId(ResourceKey.create(Registries.ITEM, id)));
        BuiltInRegistries.ITEM.register(id, item);
        return item;
    }
}
