// Stand-in for JEI's runtime: loads one @JeiPlugin, records what it registers, and lays out and draws recipes.
package mezz.jei.library;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class JeiRuntime {
    private static final int BACKGROUND = 0xFFC6C6C6;

    /** One laid-out slot: its role, position and the stacks added to it. */
    public record Slot(RecipeIngredientRole role, int x, int y, List<ItemStack> stacks) implements IRecipeSlotView {}

    /** The slots a category's setRecipe added, in order. */
    public record Layout(List<Slot> slots) implements IRecipeSlotsView {
        @Override public List<IRecipeSlotView> getSlotViews() { return List.copyOf(slots); }
    }

    private record ItemDrawable(ItemStack stack) implements IDrawable {
        @Override public int getWidth() { return 16; }
        @Override public int getHeight() { return 16; }
        @Override public void draw(GuiGraphicsExtractor g, int x, int y) { g.item(stack, x, y); }
    }

    private record Handler<H>(Class<?> screenClass, H handler) {}

    private static final IGuiHelper GUI_HELPER = item -> new ItemDrawable(new ItemStack(item));
    private static final IJeiHelpers HELPERS = () -> GUI_HELPER;

    private final List<IRecipeCategory<?>> categories = new ArrayList<>();
    private final Map<Identifier, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<Identifier, List<ItemStack>> stations = new LinkedHashMap<>();
    private final List<Handler<IGuiContainerHandler<?>>> containerHandlers = new ArrayList<>();
    private final List<Handler<IGhostIngredientHandler<?>>> ghostHandlers = new ArrayList<>();

    private JeiRuntime() {}

    /** Instantiates the @JeiPlugin class and runs its four registration phases in JEI's order. */
    public static JeiRuntime load(Class<? extends IModPlugin> pluginClass) {
        if (!pluginClass.isAnnotationPresent(JeiPlugin.class)) {
            throw new IllegalArgumentException(pluginClass.getName() + " is not annotated with @JeiPlugin");
        }
        IModPlugin plugin;
        try {
            plugin = pluginClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Plugin constructor failed: " + pluginClass.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(pluginClass.getName() + " has no usable no-arg constructor", e);
        }
        JeiRuntime rt = new JeiRuntime();
        // Only four registration phases run here. JEI's own runtime also calls other plugin hooks,
        // such as registerItemSubtypes, registerIngredients, registerRecipeTransferHandlers and
        // onRuntimeAvailable, and none of these is ever called.
        plugin.registerCategories(new IRecipeCategoryRegistration() {
            @Override public IJeiHelpers getJeiHelpers() { return HELPERS; }
            @Override public void addRecipeCategories(IRecipeCategory<?>... cats) { rt.categories.addAll(List.of(cats)); }
        });
        plugin.registerRecipes(new IRecipeRegistration() {
            @Override public <T> void addRecipes(IRecipeType<T> type, List<T> list) {
                rt.recipes.computeIfAbsent(type.getUid(), k -> new ArrayList<>()).addAll(list);
            }
        });
        plugin.registerRecipeCatalysts((type, items) -> {
            List<ItemStack> out = rt.stations.computeIfAbsent(type.getUid(), k -> new ArrayList<>());
            for (ItemLike item : items) out.add(new ItemStack(item));
        });
        plugin.registerGuiHandlers(new IGuiHandlerRegistration() {
            @Override public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(
                    Class<? extends T> guiClass, IGuiContainerHandler<T> handler) {
                rt.containerHandlers.add(new Handler<>(guiClass, handler));
            }
            @Override public <T extends Screen> void addGhostIngredientHandler(Class<T> guiClass, IGhostIngredientHandler<T> handler) {
                rt.ghostHandlers.add(new Handler<>(guiClass, handler));
            }
        });
        return rt;
    }

    public List<IRecipeCategory<?>> categories() { return List.copyOf(categories); }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(IRecipeType<T> type) {
        return (List<T>) List.copyOf(recipes.getOrDefault(type.getUid(), List.of()));
    }

    public List<ItemStack> craftingStations(IRecipeType<?> type) {
        return List.copyOf(stations.getOrDefault(type.getUid(), List.of()));
    }

    /** Runs the category's setRecipe (with an empty focus group) and returns the slots it added. */
    public <T> Layout layout(IRecipeCategory<T> category, T recipe) {
        List<Slot> slots = new ArrayList<>();
        // The focus group passed to setRecipe always reports itself empty. JEI passes the
        // ingredient the user looked up, so categories that change their layout for a focus never
        // take that path here.
        category.setRecipe((role, x, y) -> {
            List<ItemStack> stacks = new ArrayList<>();
            slots.add(new Slot(role, x, y, stacks));
            return new IRecipeSlotBuilder() {
                @Override public IRecipeSlotBuilder add(ItemLike item) { stacks.add(new ItemStack(item)); return this; }
                @Override public IRecipeSlotBuilder add(ItemStack stack) { stacks.add(stack); return this; }
            };
        }, recipe, () -> true);
        return new Layout(slots.stream().map(s -> new Slot(s.role(), s.x(), s.y(), List.copyOf(s.stacks()))).toList());
    }

    /** Draws the background, each slot's first stack, then the category's own drawing, all offset to (x, y). */
    public <T> void draw(IRecipeCategory<T> category, T recipe, GuiGraphicsExtractor g, int x, int y) {
        Layout layout = layout(category, recipe);
        g.pose().pushMatrix();
        try {
            g.pose().translate(x, y);
            g.fill(0, 0, category.getWidth(), category.getHeight(), BACKGROUND);
            for (Slot s : layout.slots()) {
                // Only the first stack of each slot is drawn. JEI cycles a slot through all its
                // stacks over time.
                if (!s.stacks().isEmpty()) g.item(s.stacks().get(0), s.x(), s.y());
            }
            // The mouse position given to the category is always (0, 0), not the cursor, unlike
            // JEI.
            category.draw(recipe, layout, g, 0, 0);
        } finally {
            g.pose().popMatrix();
        }
    }

    /** Extra areas from every container handler registered for a class the screen is an instance of. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Rect2i> extraAreas(AbstractContainerScreen<?> screen) {
        List<Rect2i> out = new ArrayList<>();
        for (var h : containerHandlers) {
            if (h.screenClass().isInstance(screen)) out.addAll(((IGuiContainerHandler) h.handler()).getGuiExtraAreas(screen));
        }
        return out;
    }

    /** Drop targets offered for the dragged stack by every ghost handler registered for the screen's class (doStart = true). */
    @SuppressWarnings("unchecked")
    public List<IGhostIngredientHandler.Target<ItemStack>> ghostTargets(Screen screen, ItemStack dragged) {
        List<IGhostIngredientHandler.Target<ItemStack>> out = new ArrayList<>();
        for (var h : ghostHandlers) {
            if (h.screenClass().isInstance(screen)) {
                out.addAll(((IGhostIngredientHandler<Screen>) h.handler()).getTargetsTyped(screen, typedItem(dragged), true));
            }
        }
        return out;
    }

    /** Wraps a stack as a typed ingredient whose getItemStack() returns it. */
    public static ITypedIngredient<ItemStack> typedItem(ItemStack stack) {
        return new ITypedIngredient<>() {
            @Override public ItemStack getIngredient() { return stack; }
            @Override public Optional<ItemStack> getItemStack() { return Optional.of(stack); }
        };
    }
}
