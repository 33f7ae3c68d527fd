package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Stand-in for TACZ's gun item: the gun id under NBT "GunId", the loaded rounds under "GunCurrentAmmoCount". */
public class ModernKineticGunItem extends Item implements IGun {
    @Override
    public ResourceLocation getGunId(ItemStack stack) {
        String id = stack.m_41784_().m_128461_("GunId");
        return id.isEmpty() ? null : new ResourceLocation(id);
    }

    @Override
    public int getCurrentAmmoCount(ItemStack stack) {
        return stack.m_41784_().m_128451_("GunCurrentAmmoCount");
    }

    @Override
    public void setCurrentAmmoCount(ItemStack stack, int ammoCount) {
        stack.m_41784_().m_128405_("GunCurrentAmmoCount", ammoCount);
    }
}
