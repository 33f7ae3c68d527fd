/*
 * Defines the two kill triggers: KILL_MOBS counts kills and KILL_PROBABILITY rolls a percentage.
 * Each carries a description for lists and a flag that selects probability mode.
 */
package CydeRex.misttaczskills.skill.trigger;

import java.util.Locale;

/**
 * 技能触发器：计数模式下值为击杀数，概率模式下值为百分比
 */
public enum TriggerType {
    KILL_MOBS("击杀生物", false),
    /**
     * The flag selects % formatting in lists, skips counter resets, and makes shouldTriggerSkill
     * return false.
     */
    KILL_PROBABILITY("击杀概率", true);

    private final String description;
    private final boolean probabilityMode;

    TriggerType(String description, boolean probabilityMode) {
        this.description = description;
        this.probabilityMode = probabilityMode;
    }

    /**
     * The id used in commands; MeteorStormSkill looks for "kill_mobs".
     */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String getDescription() {
        return description;
    }

    public boolean isProbabilityMode() {
        return probabilityMode;
    }
}
