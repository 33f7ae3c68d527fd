package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in for Minecraft's Item: named by the id it is registered under in ForgeRegistries.ITEMS. */
public class Item {
    public Component m_7626_(ItemStack stack) {
        return Component.m_237113_(toString());
    }

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.ITEMS.getKey(this));
    }
}
