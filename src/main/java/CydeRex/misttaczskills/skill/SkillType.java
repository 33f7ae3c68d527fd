/*
 * Lists the skills a weapon can carry, each with the Chinese display name used in messages and
 * lists; commands name a skill by its lowercased constant.
 */
package CydeRex.misttaczskills.skill;

import java.util.Locale;

/**
 * 可安装到武器上的技能，SkillManager.executeSkill 按类型分派
 */
public enum SkillType {
    TEST_SKILL("测试技能"),
    CHAIN_LIGHTNING("连锁闪电"),
    REGENERATION_SKILL("生命恢复"),
    SPEED_SKILL("疾行"),
    REFILL_SKILL("弹药补给"),
    SAINT_ROSE_BLESSING("圣玫瑰祝福"),
    METEOR_STORM("天火降临"),
    DRAGON_SONIC_WAVE("龙之音波"),
    METEOR_RING("流星环");

    private final String displayName;

    SkillType(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The id used in commands, e.g. meteor_storm.
     */
    public String getName() {
        // Locale.ROOT keeps the lowercase id independent of the server's default locale.
        return name().toLowerCase(Locale.ROOT);
    }

    public String getDisplayName() {
        return displayName;
    }
}
