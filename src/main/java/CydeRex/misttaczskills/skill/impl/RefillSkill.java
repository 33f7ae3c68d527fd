/*
 * Sets the held TACZ gun's loaded ammo to the magazine size from its TACZ gun index and reports
 * the new count.
 */
package CydeRex.misttaczskills.skill.impl;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * 弹药补给：把手持的TACZ枪械装满，弹匣容量取自TACZ的枪械数据
 */
public class RefillSkill {

    public static void execute(Player player, Object... args) {
        if (player instanceof ServerPlayer serverPlayer) {
            ItemStack gunStack = serverPlayer.m_21205_();
            IGun gun = IGun.getIGunOrNull(gunStack);
            // 手持的不是TACZ枪械，或枪械没有数据时不做任何事
            if (gun == null) {
                return;
            }
            
            // An absent gun index leaves the gun untouched and sends no message. Otherwise the
            // count is overwritten, not added to, e.g. it becomes 30 for a 30-round magazine
            // however many rounds were loaded.
            TimelessAPI.getCommonGunIndex(gun.getGunId(gunStack)).ifPresent(gunIndex -> {
                int ammoAmount = gunIndex.getGunData().getAmmoAmount();
                gun.setCurrentAmmoCount(gunStack, ammoAmount);
                serverPlayer.m_5661_(Component.m_237113_("§a⟳ 弹药补给！ §e弹匣已装满 " + ammoAmount + " 发"), true);
            });
        }
    }
}
