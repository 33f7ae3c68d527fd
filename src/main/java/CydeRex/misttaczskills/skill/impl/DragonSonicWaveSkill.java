/*
 * Damages each living non-player entity within 10 blocks of the player by 40 in a single pass. It
 * then sends one particle and one sound at the player and reports how many were hit.
 */
package CydeRex.misttaczskills.skill.impl;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 龙之音波：玩家周围10格内的所有生物受到40点伤害
 */
public class DragonSonicWaveSkill {

    private static final double WAVE_RADIUS = 10.0; // 音波半径10格
    private static final float DAMAGE = 40.0F; // 40点伤害

    public static void execute(Player player, Object... args) {
        if (player instanceof ServerPlayer serverPlayer && player.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 pos = serverPlayer.m_20182_();
            AABB waveBox = new AABB(
                    pos.f_82479_ - WAVE_RADIUS, pos.f_82480_ - WAVE_RADIUS, pos.f_82481_ - WAVE_RADIUS,
                    pos.f_82479_ + WAVE_RADIUS, pos.f_82480_ + WAVE_RADIUS, pos.f_82481_ + WAVE_RADIUS);
            
            // hitCount counts each entity passed to the damage call, whatever that call's result.
            int hitCount = 0;
            // A mob at offset (8, 0, 8) lies inside the box, but its squared distance of 128
            // exceeds 100, so it is skipped; one 9 blocks away on x (81) is hit.
            for (Entity entity : serverLevel.m_45933_(serverPlayer, waveBox)) {
                // 不会伤害玩家；方形范围按距离裁成球形
                if (entity instanceof LivingEntity living && !(entity instanceof Player) && living.m_6084_()
                        && living.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_) <= WAVE_RADIUS * WAVE_RADIUS) {
                    living.m_6469_(serverLevel.m_269111_().m_269264_(), DAMAGE);
                    hitCount++;
                }
            }
            
            // A count of 1 with zero spread and speed places exactly one particle.
            serverLevel.m_8767_(ParticleTypes.f_235902_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            serverLevel.m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_215778_, SoundSource.PLAYERS, 1.0F, 1.0F);
            serverPlayer.m_5661_(Component.m_237113_("§5🐉 龙之音波！ §e命中 " + hitCount + " 个目标"), true);
        }
    }
}
