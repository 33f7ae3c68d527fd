/*
 * Gives a server-side player Regeneration II for 100 ticks and shows a status message; any other
 * Player is ignored. SpeedSkill follows the same shape with a different effect.
 */
package CydeRex.misttaczskills.skill.impl;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * 生命恢复：生命恢复II，持续5秒
 */
public class RegenerationSkill {

    public static void execute(Player player, Object... args) {
        if (player instanceof ServerPlayer serverPlayer) {
            // Amplifier 1 is level II; 100 ticks are 5 seconds.
            serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1));
            serverPlayer.m_5661_(Component.m_237113_("§d❤ 生命恢复！ §e生命恢复II 5秒"), true);
        }
    }
}
