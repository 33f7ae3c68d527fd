/*
 * Chains lightning from a start point through up to five living non-player mobs. Each hop searches
 * 8 blocks around the last mob hit and deals 20 damage to the nearest one not yet struck. The
 * start is the kill position for kill triggers and the player otherwise, and a hop with no
 * candidate ends the chain early.
 */
package CydeRex.misttaczskills.skill.impl;

import java.util.ArrayList;
import java.util.List;

import CydeRex.misttaczskills.skill.trigger.TriggerType;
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
 * 连锁闪电：从起点开始依次劈中最近的、尚未被劈中的生物
 */
public class ChainLightningSkill {

    private static final int MAX_TARGETS = 5; // 最多连锁5个目标
    private static final double CHAIN_RANGE = 8.0; // 每次连锁8格
    private static final float DAMAGE = 20.0F; // 每个目标20点伤害

    public static void execute(Player player, TriggerType triggerType, Object... args) {
        if (player instanceof ServerPlayer serverPlayer && player.m_9236_() instanceof ServerLevel serverLevel) {
            // 击杀触发时从击杀位置开始，参数与天火降临相同：被击杀的实体、击杀位置；否则从玩家开始
            Vec3 point = serverPlayer.m_20182_();
            if (triggerType == TriggerType.KILL_MOBS || triggerType == TriggerType.KILL_PROBABILITY) {
                // The Vec3 in args[1] wins, then the position of the entity in args[0]; if neither
                // fits, the chain starts at the player.
                if (args.length > 1 && args[1] instanceof Vec3 killPosition) {
                    point = killPosition;
                } else if (args.length > 0 && args[0] instanceof LivingEntity killedEntity) {
                    point = killedEntity.m_20182_();
                }
            }
            
            // struck keeps each mob from being hit twice; it never holds more than five entries,
            // so contains stays cheap.
            List<LivingEntity> struck = new ArrayList<>();
            for (int i = 0; i < MAX_TARGETS; i++) {
                AABB searchBox = new AABB(
                        point.f_82479_ - CHAIN_RANGE, point.f_82480_ - CHAIN_RANGE, point.f_82481_ - CHAIN_RANGE,
                        point.f_82479_ + CHAIN_RANGE, point.f_82480_ + CHAIN_RANGE, point.f_82481_ + CHAIN_RANGE);
                LivingEntity target = null;
                // Starting the best distance at 8 squared (64) cuts the cube search box down to a
                // sphere, and the <= test lets a mob exactly 8 blocks away qualify.
                double nearest = CHAIN_RANGE * CHAIN_RANGE;
                for (Entity entity : serverLevel.m_45933_(serverPlayer, searchBox)) {
                    // 不会伤害玩家
                    if (entity instanceof LivingEntity living && !(entity instanceof Player) && living.m_6084_() && !struck.contains(living)) {
                        double distance = living.m_20275_(point.f_82479_, point.f_82480_, point.f_82481_);
                        if (distance <= nearest) {
                            nearest = distance;
                            target = living;
                        }
                    }
                }
                if (target == null) {
                    break;
                }
                
                struck.add(target);
                // Moving the point to the target makes the next hop search around it. With a kill
                // at z 20.5 and mobs at z 14.5, 8.5 and -0.5, two 6-block hops reach the first
                // two; the 9-block gap to the third (81 > 64) stops the chain.
                point = target.m_20182_();
                target.m_6469_(serverLevel.m_269111_().m_269264_(), DAMAGE);
                serverLevel.m_8767_(ParticleTypes.f_175830_, point.f_82479_, point.f_82480_ + 1.0, point.f_82481_, 20, 0.3, 0.5, 0.3, 0.1);
                serverLevel.m_5594_(null, target.m_20183_(), SoundEvents.f_12090_, SoundSource.WEATHER, 0.6F, 1.5F);
            }
            
            // The reported count is the number of mobs struck and can be 0.
            serverPlayer.m_5661_(Component.m_237113_("§b⚡ 连锁闪电！ §e命中 " + struck.size() + " 个目标"), true);
        }
    }
}
