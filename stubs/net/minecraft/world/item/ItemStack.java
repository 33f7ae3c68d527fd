package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's ItemStack: an item and its tag, which is null until getOrCreateTag. */
public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this.item = item;
    }

    /**
     * No count: Minecraft also counts zero as empty.
     */
    public boolean m_41619_() {
        return item == null;
    }

    public Item m_41720_() {
        return item;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public boolean m_41782_() {
        return tag != null;
    }

    public boolean m_41788_() {
        return tag != null && tag.m_128469_("display").m_128441_("Name");
    }

    public Component m_41611_() {
        // Plain-text name here; Minecraft parses display Name as JSON.
        return m_41788_() ? Component.m_237113_(tag.m_128469_("display").m_128461_("Name")) : item.m_7626_(this);
    }

    @Override
    public String toString() {
        return m_41619_() ? "air" : item + (tag == null ? "" : " " + tag);
    }
}
