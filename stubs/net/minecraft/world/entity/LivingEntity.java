package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/**
 * Stand-in for Minecraft's LivingEntity, also the stand-in server's mob: health, effects and the
 * item in the main hand. A hurt that brings health to 0 kills it: LivingDeathEvent is posted on the
 * Forge bus, a line "[death] …" is printed and the entity is removed.
 */
public class LivingEntity extends Entity {
    private final float maxHealth;
    private float health;
    private ItemStack mainHand = ItemStack.EMPTY;
    private final List<MobEffectInstance> effects = new ArrayList<>();

    public LivingEntity(Level level, Vec3 position, float health) {
        super(level, position);
        this.maxHealth = health;
        this.health = health;
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return maxHealth;
    }

    public void m_5634_(float amount) {
        health = Math.min(maxHealth, health + amount);
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_()) {
            return false;
        }
        health = Math.max(0, health - amount);
        if (health == 0) {
            System.out.println("[death] " + this + " killed by " + source);
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
            removed = true;
        }
        return true;
    }

    public boolean m_7292_(MobEffectInstance effect) {
        effects.removeIf(e -> e.effect == effect.effect);
        return effects.add(effect);
    }

    public List<MobEffectInstance> getActiveEffects() {
        return effects;
    }

    public ItemStack m_21205_() {
        return mainHand;
    }

    public void setMainHandItem(ItemStack stack) {
        mainHand = stack;
    }

    @Override
    public String toString() {
        return "mob at " + m_20182_();
    }
}
