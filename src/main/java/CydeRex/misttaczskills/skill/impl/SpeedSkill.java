/*
 * Gives a server-side player Speed II for 5 seconds: amplifier 1 is level II, and 100 ticks at 20
 * per second make 5 seconds.
 */
package CydeRex.misttaczskills.skill.impl;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * 疾行：速度II，持续5秒
 */
public class SpeedSkill {

    public static void execute(Player player, Object... args) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 1));
            serverPlayer.m_5661_(Component.m_237113_("§b➤ 疾行！ §e速度II 5秒"), true);
        }
    }
}
