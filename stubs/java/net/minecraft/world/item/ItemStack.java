// Stand-in for Minecraft's ItemStack: an item id and a count; stand-in items carry no components.
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.resources.Identifier;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Identifier item;
    private int count;

    public ItemStack(Identifier item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public static boolean isSameItem(ItemStack first, ItemStack second) {
        return Objects.equals(first.isEmpty() ? null : first.item, second.isEmpty() ? null : second.item);
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return isSameItem(first, second);
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        return isSameItemSameComponents(first, second) && first.getCount() == second.getCount();
    }

    @Override
    public String toString() {
        // The id comes before x and the count, while Minecraft prints the count first and then the
        // item.
        return isEmpty() ? "empty" : item + " x" + count;
    }
}
