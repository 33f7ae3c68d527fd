/*
 * Heals the player by 6 and adds Resistance for 100 ticks, which is 5 seconds. When the player is
 * in a ServerLevel, it also sends ten heart particles around them.
 */
package CydeRex.misttaczskills.skill.impl;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * 圣玫瑰祝福：恢复6点生命，抗性提升5秒，伴随爱心粒子
 */
public class SaintRoseBlessingSkill {

    public static void execute(Player player, Object... args) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_5634_(6.0F);
            // Amplifier 0 is level I. The heal and the effect apply even when the particle block
            // below is skipped.
            serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 0));
            
            if (serverPlayer.m_9236_() instanceof ServerLevel serverLevel) {
                Vec3 pos = serverPlayer.m_20182_();
                serverLevel.m_8767_(ParticleTypes.f_123750_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 10, 0.5, 0.5, 0.5, 0.1);
            }
            serverPlayer.m_5661_(Component.m_237113_("§d🌹 圣玫瑰祝福！ §e恢复6点生命，抗性提升5秒"), true);
        }
    }
}
