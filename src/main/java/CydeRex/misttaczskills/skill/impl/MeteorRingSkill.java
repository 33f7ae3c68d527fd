/*
 * Places eight meteor starts evenly on a 6-block circle around the player, 25 blocks up, and hands
 * each to MeteorStormSkill.startMeteorFall, which handles the fall and explosion. One sound and
 * one status message cover the whole ring.
 */
package CydeRex.misttaczskills.skill.impl;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * 流星环：玩家周围半径6格的圆环上均匀落下8颗流星，下落与爆炸沿用天火降临
 */
public class MeteorRingSkill {

    private static final int METEOR_COUNT = 8; // 8颗流星
    private static final double RING_RADIUS = 6.0; // 圆环半径6格
    private static final double METEOR_HEIGHT = 25.0; // 流星下落高度25格

    public static void execute(Player player, Object... args) {
        if (player instanceof ServerPlayer serverPlayer && player.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 center = serverPlayer.m_20182_();
            for (int i = 0; i < METEOR_COUNT; i++) {
                // Angles step by 2π/8, that is 45°: i=0 gives (x+6, z), i=2 gives (x, z+6), and
                // i=4 gives (x-6, z).
                double angle = i * Math.PI * 2 / METEOR_COUNT;
                Vec3 startPos = new Vec3(
                        center.f_82479_ + Math.cos(angle) * RING_RADIUS,
                        center.f_82480_ + METEOR_HEIGHT,
                        center.f_82481_ + Math.sin(angle) * RING_RADIUS);
                MeteorStormSkill.startMeteorFall(serverLevel, startPos, serverPlayer);
            }
            
            serverLevel.m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_12090_, SoundSource.WEATHER, 1.0F, 0.8F);
            serverPlayer.m_5661_(Component.m_237113_("§6☄ 流星环！ §e8颗流星环绕坠落"), true);
        }
    }
}
