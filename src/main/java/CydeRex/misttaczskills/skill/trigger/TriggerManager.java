/*
 * Holds one shared TriggerManager that records each player's latest trigger arguments. For
 * count-mode triggers it decides when a skill fires and whether its counter resets.
 * Probability-mode triggers never fire through shouldTriggerSkill.
 */
package CydeRex.misttaczskills.skill.trigger;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import CydeRex.misttaczskills.skill.SkillManager.SkillConfig;
import net.minecraft.world.entity.player.Player;

public class TriggerManager {
    
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TriggerManager instance;
    
    /**
     * Per player, the arguments of the latest event of each trigger type.
     */
    private final Map<UUID, Map<TriggerType, Object[]>> latestTriggerData = new ConcurrentHashMap<>();
    
    private TriggerManager() {
    }
    
    public static TriggerManager getInstance() {
        if (instance == null) {
            synchronized (TriggerManager.class) {
                if (instance == null) {
                    instance = new TriggerManager();
                }
            }
        }
        return instance;
    }
    
    public boolean isValidTriggerType(TriggerType triggerType) {
        return triggerType != null;
    }
    
    public void updateTriggerData(Player player, TriggerType triggerType, Object... args) {
        // Each call replaces the stored array for that trigger, and the array is kept by
        // reference.
        latestTriggerData.computeIfAbsent(player.m_20148_(), k -> new ConcurrentHashMap<>()).put(triggerType, args);
    }
    
    /**
     * 计数模式：计数达到技能设定的值时触发
     */
    public boolean shouldTriggerSkill(Player player, TriggerType triggerType, SkillConfig config, int currentCount, Object... args) {
        // With a threshold of 2, a count of 1 gives false and a count of 2 gives true; a
        // probability trigger gives false at any count.
        return !triggerType.isProbabilityMode() && currentCount >= config.threshold;
    }
    
    /**
     * Count-mode counters start again after their skill fires.
     */
    public boolean shouldResetAfterTrigger(TriggerType triggerType) {
        return !triggerType.isProbabilityMode();
    }
}
