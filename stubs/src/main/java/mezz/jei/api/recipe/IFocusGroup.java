// Stand-in for JEI's IFocusGroup: the ingredients the user is looking up; the plain runtime passes none.
package mezz.jei.api.recipe;

public interface IFocusGroup {
    boolean isEmpty();
}
