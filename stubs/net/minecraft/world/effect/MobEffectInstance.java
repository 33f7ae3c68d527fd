package net.minecraft.world.effect;

/** Stand-in for Minecraft's MobEffectInstance: an effect, its length in ticks and its amplifier (0 = level I). */
public class MobEffectInstance {
    public final MobEffects effect;
    public final int duration;
    public final int amplifier;

    public MobEffectInstance(MobEffects effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    @Override
    public String toString() {
        return effect + " level " + (amplifier + 1) + " for " + duration + " ticks";
    }
}
