/*
 * Stores skills on a held TACZ weapon in that item's NBT and fires them when triggerSkills is
 * called for a trigger type. The sanctify methods set or clear a slot count, installSkill and
 * removeSkill edit per-trigger skill lists, and triggerSkills keeps per-trigger counters and
 * per-skill cooldown end times in two more sections of the same tag. On each call, triggerSkills
 * rebuilds configs through getWeaponSkills, asks TriggerManager whether each should fire, runs it
 * through executeSkill, and writes cooldown and counter changes back to the stack. A weapon needs
 * sanctifyWeapon to give it slots before installSkill accepts a new skill. Counter and cooldown
 * writes lock on an object taken from a static map keyed per stack.
 */
package CydeRex.misttaczskills.skill;

import CydeRex.misttaczskills.skill.impl.ChainLightningSkill;
import CydeRex.misttaczskills.skill.impl.DragonSonicWaveSkill;
import CydeRex.misttaczskills.skill.impl.MeteorRingSkill;
import CydeRex.misttaczskills.skill.impl.MeteorStormSkill;
import CydeRex.misttaczskills.skill.impl.RefillSkill;
import CydeRex.misttaczskills.skill.impl.RegenerationSkill;
import CydeRex.misttaczskills.skill.impl.SaintRoseBlessingSkill;
import CydeRex.misttaczskills.skill.impl.SpeedSkill;
import CydeRex.misttaczskills.skill.impl.TestSkill;
import CydeRex.misttaczskills.skill.trigger.TriggerManager;
import CydeRex.misttaczskills.skill.trigger.TriggerType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class SkillManager {
    
    /**
     * Lazily created singleton; volatile lets the unlocked first check in getInstance see a fully
     * built object.
     */
    private static volatile SkillManager instance;
    
    /**
     * Top-level key of the per-trigger skill lists; each list sits under a trigger's enum name.
     */
    private static final String SKILLS_NBT_KEY = "MistTaczSkills";
    /**
     * Per-trigger counters for counting triggers, stored as ints under the trigger's enum name.
     */
    private static final String TRIGGER_COUNTS_NBT_KEY = "TriggerCounts";
    /**
     * Cooldown end times in epoch seconds, keyed by trigger, skill type, threshold and cooldown
     * together.
     */
    private static final String SKILL_COOLDOWNS_NBT_KEY = "SkillCooldowns";
    /**
     * Slot count written by sanctifyWeapon; installSkill refuses new skills while it is zero or
     * less.
     */
    private static final String SKILL_SLOTS_NBT_KEY = "SkillSlots";
    
    
    /**
     * Shared by all stacks and threads; entries are added only by getWeaponLock and dropped only
     * by cleanupWeaponLocks.
     */
    private static final Map<String, Object> weaponLocks = new ConcurrentHashMap<>();
    
    private SkillManager() {
    }
    
    public static SkillManager getInstance() {
        // Second check inside the lock stops two threads that both saw null from building two
        // instances.
        if (instance == null) {
            synchronized (SkillManager.class) {
                if (instance == null) {
                    instance = new SkillManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 为玩家当前手持的TACZ枪械安装技能
     */
    public boolean installSkill(Player player, TriggerType triggerType, SkillType skillType, int threshold, int cooldownSeconds) {
        // Acts on the stack the player holds; each refusal below sends a chat message and returns
        // false, except an invalid trigger type, which fails silently.
        ItemStack weaponStack = player.m_21205_();
        
        if (weaponStack.m_41619_()) {
            player.m_213846_(Component.m_237113_("§c请先手持一把武器再安装技能！"));
            return false;
        }
        
        if (!isTaczWeapon(weaponStack)) {
            player.m_213846_(Component.m_237113_("§c只能为TACZ武器安装技能！"));
            return false;
        }
        
        int availableSlots = getAvailableSkillSlots(weaponStack);
        if (availableSlots <= 0) {
            player.m_213846_(Component.m_237113_("§c此武器未圣化或没有可用的技能槽！请先使用 /misttacz sanctify inlay 进行圣化。"));
            return false;
        }
        
        if (!TriggerManager.getInstance().isValidTriggerType(triggerType)) {
            return false;
        }

        // Probability triggers read threshold as a percent, so 1 to 100; counting triggers need a
        // count of at least 1, with no upper bound.
        if (triggerType.isProbabilityMode()) {
            if (threshold < 1 || threshold > 100) {
                player.m_213846_(Component.m_237113_("§c概率触发器的值必须在1-100之间！"));
                return false;
            }
        } else {
            if (threshold < 1) {
                player.m_213846_(Component.m_237113_("§c计数触发器的值必须大于0！"));
                return false;
            }
        }
        
        if (cooldownSeconds < 0) {
            player.m_213846_(Component.m_237113_("§c冷却时间不能为负数！"));
            return false;
        }
        
        CompoundTag weaponNbt = weaponStack.m_41784_();
        CompoundTag skillsNbt = weaponNbt.m_128469_(SKILLS_NBT_KEY);
        
        // A trigger with no list yet yields an empty one, which the new-skill path below fills and
        // writes back.
        ListTag triggerSkills = skillsNbt.m_128437_(triggerType.name(), 10);
        
        // Matching is by skill type within one trigger, so this method keeps a skill type at most
        // once per trigger; the same type can still sit under several triggers, each using a slot.
        for (int i = 0; i < triggerSkills.size(); i++) {
            CompoundTag skillNbt = triggerSkills.m_128728_(i);
            if (skillNbt.m_128461_("skill_type").equals(skillType.name())) {
                skillNbt.m_128405_("threshold", threshold);
                skillNbt.m_128405_("cooldown", cooldownSeconds);
                
                // Both the list and the section are put back so the change is stored whether or
                // not the lookups returned live views of the tag.
                skillsNbt.m_128365_(triggerType.name(), triggerSkills);
                weaponNbt.m_128365_(SKILLS_NBT_KEY, skillsNbt);
                
                String weaponName = getWeaponDisplayName(weaponStack);
                String valueDesc = triggerType.isProbabilityMode() ? threshold + "%" : String.valueOf(threshold);
                player.m_213846_(Component.m_237113_("§a成功为武器 " + weaponName + " 更新技能: " + 
                    triggerType.getDescription() + " -> " + skillType.getDisplayName() + 
                    " (值: " + valueDesc + ", 冷却: " + cooldownSeconds + "秒)"));
                return true;
            }
        }
        
        // Only a new skill needs a free slot; the update above takes none.
        int currentSkillCount = getCurrentSkillCount(weaponStack);
        // The count spans every trigger: with 3 slots and 3 skills spread over two triggers, 3 >=
        // 3 refuses the new one.
        if (currentSkillCount >= availableSlots) {
            player.m_213846_(Component.m_237113_(String.format("§c技能槽已满！当前槽位：%d/%d", currentSkillCount, availableSlots)));
            return false;
        }
        
        // Entries carry only type, threshold and cooldown; counters and cooldown end times live in
        // separate sections.
        CompoundTag newSkill = new CompoundTag();
        newSkill.m_128359_("skill_type", skillType.name());
        newSkill.m_128405_("threshold", threshold);
        newSkill.m_128405_("cooldown", cooldownSeconds);
        
        triggerSkills.add(newSkill);
        skillsNbt.m_128365_(triggerType.name(), triggerSkills);
        weaponNbt.m_128365_(SKILLS_NBT_KEY, skillsNbt);
        
        String weaponName = getWeaponDisplayName(weaponStack);
        String valueDesc = triggerType.isProbabilityMode() ? threshold + "%" : String.valueOf(threshold);
        player.m_213846_(Component.m_237113_("§a成功为武器 " + weaponName + " 安装技能: " + 
            triggerType.getDescription() + " -> " + skillType.getDisplayName() + 
            " (值: " + valueDesc + ", 冷却: " + cooldownSeconds + "秒)"));
        return true;
    }
    
    /**
     * 从武器中移除指定技能
     */
    public boolean removeSkill(Player player, TriggerType triggerType, SkillType skillType) {
        ItemStack weaponStack = player.m_21205_();
        
        if (weaponStack.m_41619_()) {
            player.m_213846_(Component.m_237113_("§c请先手持一把武器再移除技能！"));
            return false;
        }
        
        // Nothing is created here: a stack with no tag or no skills section has nothing to remove
        // and returns false without a message.
        CompoundTag weaponNbt = weaponStack.m_41783_();
        if (weaponNbt == null || !weaponNbt.m_128441_(SKILLS_NBT_KEY)) {
            return false;
        }
        
        CompoundTag skillsNbt = weaponNbt.m_128469_(SKILLS_NBT_KEY);
        ListTag triggerSkills = skillsNbt.m_128437_(triggerType.name(), 10);
        
        // Only the first entry with this skill type is removed, then the method returns.
        for (int i = 0; i < triggerSkills.size(); i++) {
            CompoundTag skillNbt = triggerSkills.m_128728_(i);
            if (skillNbt.m_128461_("skill_type").equals(skillType.name())) {
                triggerSkills.remove(i);
                
                // Empty lists and an empty section are deleted so later reads see no leftover
                // keys; counters and cooldown entries for the trigger remain.
                if (triggerSkills.isEmpty()) {
                    skillsNbt.m_128473_(triggerType.name());
                } else {
                    skillsNbt.m_128365_(triggerType.name(), triggerSkills);
                }
                
                if (skillsNbt.m_128456_()) {
                    weaponNbt.m_128473_(SKILLS_NBT_KEY);
                } else {
                    weaponNbt.m_128365_(SKILLS_NBT_KEY, skillsNbt);
                }
                
                String weaponName = getWeaponDisplayName(weaponStack);
                player.m_213846_(Component.m_237113_("§a成功从武器 " + weaponName + " 移除技能: " + 
                    triggerType.getDescription() + " -> " + skillType.getDisplayName()));
                return true;
            }
        }
        
        // No match returns false without a message, unlike the held-item check above.
        return false;
    }
    
    /**
     * 获取武器上的所有技能配置
     */
    public Map<TriggerType, List<SkillConfig>> getWeaponSkills(ItemStack weaponStack) {
        // Always a fresh map; empty for an empty stack or one without a skills section.
        Map<TriggerType, List<SkillConfig>> skills = new HashMap<>();
        
        if (weaponStack.m_41619_()) {
            return skills;
        }
        
        CompoundTag weaponNbt = weaponStack.m_41783_();
        if (weaponNbt == null || !weaponNbt.m_128441_(SKILLS_NBT_KEY)) {
            return skills;
        }
        
        CompoundTag skillsNbt = weaponNbt.m_128469_(SKILLS_NBT_KEY);
        
        for (String triggerName : skillsNbt.m_128431_()) {
            try {
                // valueOf throws IllegalArgumentException on an unknown trigger or skill name; the
                // catch is outside the inner loop, so one unknown skill drops that trigger's whole
                // list, not just the entry.
                TriggerType triggerType = TriggerType.valueOf(triggerName);
                ListTag triggerSkills = skillsNbt.m_128437_(triggerName, 10);
                
                List<SkillConfig> skillList = new ArrayList<>();
                for (int i = 0; i < triggerSkills.size(); i++) {
                    CompoundTag skillNbt = triggerSkills.m_128728_(i);
                    SkillType skillType = SkillType.valueOf(skillNbt.m_128461_("skill_type"));
                    int threshold = skillNbt.m_128451_("threshold");
                    int cooldown = skillNbt.m_128451_("cooldown");
                    
                    skillList.add(new SkillConfig(skillType, threshold, cooldown));
                }
                
                skills.put(triggerType, skillList);
            } catch (IllegalArgumentException e) {
                // 忽略无法识别的触发器或技能类型
            }
        }
        
        return skills;
    }
    
    /**
     * 触发指定事件类型的所有相关技能
     */
    public void triggerSkills(Player player, TriggerType triggerType, Object... args) {
        ItemStack weaponStack = player.m_21205_();
        
        if (weaponStack.m_41619_()) {
            return;
        }
        
        if (!isTaczWeapon(weaponStack)) {
            return;
        }
        
        // Configs are rebuilt from NBT on every call, so installSkill and removeSkill take effect
        // on the next event.
        Map<TriggerType, List<SkillConfig>> weaponSkills = getWeaponSkills(weaponStack);
        List<SkillConfig> skillList = weaponSkills.get(triggerType);
        
        if (skillList == null || skillList.isEmpty()) {
            return;
        }
        
        // TriggerManager data is updated only after the weapon is known to hold skills for this
        // trigger.
        TriggerManager.getInstance().updateTriggerData(player, triggerType, args);
        
        // Seconds, matching stored cooldowns: cooldown 30 at time 1000 stores 1030, and the skill
        // stays blocked while the time is below 1030.
        long currentTime = System.currentTimeMillis() / 1000;
        
        if (!triggerType.isProbabilityMode()) {
            // The counter advances once per event only if some skill could still fire; while every
            // skill is cooling down the count is only read, so those events are not counted.
            boolean hasSkillNotOnCooldown = false;
            for (SkillConfig config : skillList) {
                if (!isSkillConfigOnCooldown(weaponStack, triggerType, config, currentTime)) {
                    hasSkillNotOnCooldown = true;
                    break;
                }
            }
            
            int currentCount = 0;
            if (hasSkillNotOnCooldown) {
                currentCount = updateTriggerCount(weaponStack, triggerType);
            } else {
                currentCount = getCurrentTriggerCount(weaponStack, triggerType);
            }
            
            // Each config is tested against the same currentCount; a reset inside this loop zeros
            // the stored counter, but later configs in this pass still see the old value.
            for (SkillConfig config : skillList) {
                if (isSkillConfigOnCooldown(weaponStack, triggerType, config, currentTime)) {
                    continue;
                }
                
                if (TriggerManager.getInstance().shouldTriggerSkill(player, triggerType, config, currentCount, args)) {
                    executeSkill(player, config.skillType, triggerType, args);
                    
                    if (config.cooldown > 0) {
                        // Cooldown starts only after the skill runs; a cooldown of 0 writes
                        // nothing, so that skill may fire on every qualifying event.
                        setSkillConfigCooldown(weaponStack, triggerType, config, currentTime + config.cooldown);
                    }
                    
                    if (TriggerManager.getInstance().shouldResetAfterTrigger(triggerType)) {
                        resetTriggerCount(weaponStack, triggerType);
                    }
                }
            }
        } else {
            // Probability mode uses no counter; each config not cooling down rolls on its own.
            for (SkillConfig config : skillList) {
                if (isSkillConfigOnCooldown(weaponStack, triggerType, config, currentTime)) {
                    continue;
                }

                if (config.triggerChance > 0) {
                    ThreadLocalRandom random = ThreadLocalRandom.current();
                    // roll lies in 1 to 100, so threshold 25 fires on rolls 1 to 25, a 25% chance,
                    // and threshold 100 fires on every roll.
                    int roll = random.nextInt(100) + 1;
                    
                    if (roll <= config.threshold) {
                        executeSkill(player, config.skillType, triggerType, args);
                        
                        if (config.cooldown > 0) {
                            setSkillConfigCooldown(weaponStack, triggerType, config, currentTime + config.cooldown);
                        }
                    }
                } else {
                    if (config.threshold > 0) {
                        executeSkill(player, config.skillType, triggerType, args);
                        
                        if (config.cooldown > 0) {
                            setSkillConfigCooldown(weaponStack, triggerType, config, currentTime + config.cooldown);
                        }
                    }
                }
            }
        }
    }
    
    private int updateTriggerCount(ItemStack weaponStack, TriggerType triggerType) {
        // Read, increment and write run under the stack's lock so two calls for one stack cannot
        // both build on the same old value; a stored 4 becomes 5 and 5 is returned.
        synchronized (getWeaponLock(weaponStack)) {
            CompoundTag weaponNbt = weaponStack.m_41784_();
            CompoundTag countsNbt = weaponNbt.m_128469_(TRIGGER_COUNTS_NBT_KEY);
            
            int currentCount = countsNbt.m_128451_(triggerType.name()) + 1;
            countsNbt.m_128405_(triggerType.name(), currentCount);
            
            weaponNbt.m_128365_(TRIGGER_COUNTS_NBT_KEY, countsNbt);
            return currentCount;
        }
    }
    
    private int getCurrentTriggerCount(ItemStack weaponStack, TriggerType triggerType) {
        // Reads without the lock and without creating a tag; a stack with no tag gives 0.
        CompoundTag weaponNbt = weaponStack.m_41783_();
        if (weaponNbt == null) {
            return 0;
        }
        
        CompoundTag countsNbt = weaponNbt.m_128469_(TRIGGER_COUNTS_NBT_KEY);
        return countsNbt.m_128451_(triggerType.name());
    }
    
    /**
     * Sets the counter to 0 rather than removing the key; a stack without a tag has nothing to
     * reset.
     */
    private void resetTriggerCount(ItemStack weaponStack, TriggerType triggerType) {
        synchronized (getWeaponLock(weaponStack)) {
            CompoundTag weaponNbt = weaponStack.m_41783_();
            if (weaponNbt == null) {
                return;
            }
            
            CompoundTag countsNbt = weaponNbt.m_128469_(TRIGGER_COUNTS_NBT_KEY);
            countsNbt.m_128405_(triggerType.name(), 0);
            
            weaponNbt.m_128365_(TRIGGER_COUNTS_NBT_KEY, countsNbt);
        }
    }
    
    private boolean isSkillConfigOnCooldown(ItemStack weaponStack, TriggerType triggerType, SkillConfig skillConfig, long currentTime) {
        CompoundTag weaponNbt = weaponStack.m_41783_();
        if (weaponNbt == null) {
            return false;
        }
        
        CompoundTag cooldownsNbt = weaponNbt.m_128469_(SKILL_COOLDOWNS_NBT_KEY);
        // For example KILL_MOBS with CHAIN_LIGHTNING, threshold 5 and cooldown 30 gives
        // KILL_MOBS_CHAIN_LIGHTNING_5_30; reinstalling with another threshold or cooldown builds a
        // new key, so the old end time no longer applies.
        String cooldownKey = triggerType.name() + "_" + skillConfig.skillType.name() + "_" + skillConfig.threshold + "_" + skillConfig.cooldown;
        
        if (!cooldownsNbt.m_128441_(cooldownKey)) {
            return false;
        }
        
        long cooldownEndTime = cooldownsNbt.m_128454_(cooldownKey);
        // Strictly less: at exactly the stored second the skill is free again.
        return currentTime < cooldownEndTime;
    }
    
    private void setSkillConfigCooldown(ItemStack weaponStack, TriggerType triggerType, SkillConfig skillConfig, long cooldownEndTime) {
        synchronized (getWeaponLock(weaponStack)) {
            CompoundTag weaponNbt = weaponStack.m_41784_();
            CompoundTag cooldownsNbt = weaponNbt.m_128469_(SKILL_COOLDOWNS_NBT_KEY);
            
            String cooldownKey = triggerType.name() + "_" + skillConfig.skillType.name() + "_" + skillConfig.threshold + "_" + skillConfig.cooldown;
            // Overwrites any earlier end time under this key; end times are not removed here, only
            // by removeSanctification.
            cooldownsNbt.m_128356_(cooldownKey, cooldownEndTime);
            
            weaponNbt.m_128365_(SKILL_COOLDOWNS_NBT_KEY, cooldownsNbt);
        }
    }
    
    private void executeSkill(Player player, SkillType skillType, TriggerType triggerType, Object... args) {
        switch (skillType) {
            case TEST_SKILL:
                TestSkill.execute(player, args);
                break;
            case CHAIN_LIGHTNING:
                // Only this skill and METEOR_STORM receive the trigger type along with the args.
                ChainLightningSkill.execute(player, triggerType, args);
                break;
            case REGENERATION_SKILL:
                RegenerationSkill.execute(player, args);
                break;
            case SPEED_SKILL:
                SpeedSkill.execute(player, args);
                break;
            case REFILL_SKILL:
                RefillSkill.execute(player, args);
                break;
            case SAINT_ROSE_BLESSING:
                SaintRoseBlessingSkill.execute(player, args);
                break;
            case METEOR_STORM:
                // For the two kill triggers, args[0] must be the killed LivingEntity; a Vec3 in
                // args[1] sets the target point, otherwise the position read from the entity is
                // used. Any other call passes args through unchanged.
                if ((triggerType == TriggerType.KILL_MOBS || triggerType == TriggerType.KILL_PROBABILITY) &&
                    args.length > 0 && args[0] instanceof LivingEntity killedEntity) {
                    if (args.length > 1 && args[1] instanceof Vec3 killPosition) {
                        MeteorStormSkill.execute(player, triggerType.getName(), killPosition);
                    } else {
                        MeteorStormSkill.execute(player, triggerType.getName(), killedEntity.m_20182_());
                    }
                } else {
                    MeteorStormSkill.execute(player, args);
                }
                break;
            case DRAGON_SONIC_WAVE:
                DragonSonicWaveSkill.execute(player, args);
                break;
            case METEOR_RING:
                MeteorRingSkill.execute(player, args);
                break;
            default:
                // Reached only for enum values that have no case above.
                player.m_213846_(Component.m_237113_("未知技能类型: " + skillType.getName()));
                break;
        }
    }
    
    private boolean isTaczWeapon(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        
        // The registry lookup may throw; the item's own string form is then tested with the same
        // three substrings.
        String registryName = "";
        try {
            registryName = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
        } catch (Exception e) {
            registryName = stack.m_41720_().toString();
        }
        boolean isTacz = registryName.contains("tacz:") || registryName.contains("guns:") || registryName.contains("timelessandclassics");
        
        // When no substring matches, a tag holding any of GunId, tacz or AmmoCount also marks the
        // stack as a TACZ weapon.
        if (!isTacz && stack.m_41782_()) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null) {
                isTacz = tag.m_128441_("GunId") || tag.m_128441_("tacz") || tag.m_128441_("AmmoCount");
            }
        }
        
        return isTacz;
    }
    
    private String getWeaponDisplayName(ItemStack weaponStack) {
        // An empty stack yields a fixed placeholder; callers here pass only held stacks already
        // checked as non-empty.
        if (weaponStack.m_41619_()) {
            return "无";
        }
        
        if (weaponStack.m_41788_()) {
            return weaponStack.m_41611_().getString();
        }
        
        return weaponStack.m_41720_().m_7626_(weaponStack).getString();
    }
    
    public boolean sanctifyWeapon(Player player, int slots) {
        ItemStack weaponStack = player.m_21205_();
        
        // Empty or non-TACZ stacks fail silently, with no message to the player.
        if (weaponStack.m_41619_() || !isTaczWeapon(weaponStack)) {
            return false;
        }
        
        CompoundTag weaponNbt = weaponStack.m_41784_();
        // Overwrites the slot count and leaves installed skills alone, so lowering it below the
        // current count blocks new installs while existing skills and in-place updates keep
        // working.
        weaponNbt.m_128405_(SKILL_SLOTS_NBT_KEY, slots);
        
        player.m_213846_(Component.m_237113_(String.format("§a武器圣化成功！开放 %d 个技能槽。", slots)));
        return true;
    }
    
    public boolean removeSanctification(Player player) {
        ItemStack weaponStack = player.m_21205_();
        
        if (weaponStack.m_41619_() || !isTaczWeapon(weaponStack)) {
            return false;
        }
        
        // All four sections go, so counters and cooldowns start fresh if the weapon is sanctified
        // again; true is returned even when the stack had no tag.
        CompoundTag weaponNbt = weaponStack.m_41783_();
        if (weaponNbt != null) {
            weaponNbt.m_128473_(SKILL_SLOTS_NBT_KEY);
            weaponNbt.m_128473_(SKILLS_NBT_KEY);
            weaponNbt.m_128473_(TRIGGER_COUNTS_NBT_KEY);
            weaponNbt.m_128473_(SKILL_COOLDOWNS_NBT_KEY);
        }
        
        player.m_213846_(Component.m_237113_("§a武器圣化已移除，所有技能槽和技能已清除。"));
        return true;
    }
    
    public int getAvailableSkillSlots(ItemStack weaponStack) {
        // Returns 0 for empty or tagless stacks, which installSkill treats as unsanctified.
        if (weaponStack.m_41619_() || !weaponStack.m_41782_()) {
            return 0;
        }
        
        CompoundTag weaponNbt = weaponStack.m_41783_();
        if (weaponNbt == null) {
            return 0;
        }
        
        return weaponNbt.m_128451_(SKILL_SLOTS_NBT_KEY);
    }
    
    public int getCurrentSkillCount(ItemStack weaponStack) {
        if (weaponStack.m_41619_()) {
            return 0;
        }
        
        CompoundTag weaponNbt = weaponStack.m_41783_();
        if (weaponNbt == null || !weaponNbt.m_128441_(SKILLS_NBT_KEY)) {
            return 0;
        }
        
        CompoundTag skillsNbt = weaponNbt.m_128469_(SKILLS_NBT_KEY);
        int totalSkills = 0;
        
        // Sums list sizes over every trigger key, so one skill type installed under two triggers
        // counts as two.
        for (String triggerName : skillsNbt.m_128431_()) {
            ListTag triggerSkills = skillsNbt.m_128437_(triggerName, 10);
            totalSkills += triggerSkills.size();
        }
        
        return totalSkills;
    }
    
    /**
     * triggerChance is the threshold, which probability triggers read as a percent chance.
     */
    public static class SkillConfig {
        public final SkillType skillType;
        /**
         * threshold and cooldown can be changed on an instance, but nothing in this class writes
         * an instance back to NBT; configs are rebuilt from the tag on each triggerSkills call.
         */
        public int threshold;
        public int cooldown;
        public int triggerChance;
        
        public SkillConfig(SkillType skillType, int threshold, int cooldown) {
            this.skillType = skillType;
            this.threshold = threshold;
            this.cooldown = cooldown;
            this.triggerChance = threshold;
        }
    }
    
    /**
     * 获取武器的线程锁
     */
    private Object getWeaponLock(ItemStack weaponStack) {
        // The key joins the item's string form with the stack's hashCode; computeIfAbsent on the
        // concurrent map hands every caller with the same key one shared object.
        String weaponId = weaponStack.m_41720_().toString() + "_" + weaponStack.hashCode();
        return weaponLocks.computeIfAbsent(weaponId, k -> new Object());
    }
    
    public static void cleanupWeaponLocks() {
        // Later getWeaponLock calls create fresh objects, so a thread still inside a block on an
        // old lock does not exclude one that takes the new lock for the same key.
        weaponLocks.clear();
    }
}
