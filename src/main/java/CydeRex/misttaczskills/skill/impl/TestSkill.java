/*
 * Confirms a trigger fired with a status message, plus a chat line counting the arguments
 * received, e.g. 2 for a kill trigger's entity and position.
 */
package CydeRex.misttaczskills.skill.impl;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * 测试技能：告诉玩家技能已触发以及收到的参数数量
 */
public class TestSkill {

    public static void execute(Player player, Object... args) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_5661_(Component.m_237113_("§e✦ 测试技能触发！"), true);
            serverPlayer.m_213846_(Component.m_237113_("§e测试技能已触发，收到 " + args.length + " 个参数"));
        }
    }
}
