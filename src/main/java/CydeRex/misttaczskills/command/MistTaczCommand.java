/*
 * Builds the /misttacz command tree and turns each command into a SkillManager call on the
 * executing player's held weapon. The sanctify commands open or remove skill slots, and the skill
 * commands install, remove or list trigger-to-skill bindings. Text arguments become TriggerType
 * and SkillType values by matching their getName() ids. Handlers return Command.SINGLE_SUCCESS on
 * success and 0 on failure, sending a failure message unless SkillManager already sent one.
 */
package CydeRex.misttaczskills.command;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import CydeRex.misttaczskills.skill.SkillManager;
import CydeRex.misttaczskills.skill.SkillManager.SkillConfig;
import CydeRex.misttaczskills.skill.SkillType;
import CydeRex.misttaczskills.skill.trigger.TriggerType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * /misttacz：作用于玩家主手中的武器；触发器与技能按 getName() 的名称指定
 */
public class MistTaczCommand {
    
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The tree has five full paths: misttacz sanctify inlay <slots>, misttacz sanctify remove,
        // misttacz skill install <trigger> <skill> <value> <cooldown>, misttacz skill remove
        // <trigger> <skill>, and misttacz skill list. Only the full paths have executes. The
        // integer arguments have no bounds here, so zero or negative values reach SkillManager,
        // which answers them with its own messages.
        dispatcher.register(Commands.m_82127_("misttacz")
            .then(Commands.m_82127_("sanctify")
                .then(Commands.m_82127_("inlay")
                    .then(Commands.m_82129_("slots", IntegerArgumentType.integer())
                        .executes(context -> result(context, SkillManager.getInstance().sanctifyWeapon(
                            context.getSource().m_81375_(), IntegerArgumentType.getInteger(context, "slots")),
                            "§c请手持一把TACZ武器再进行圣化！"))))
                .then(Commands.m_82127_("remove")
                    .executes(context -> result(context, SkillManager.getInstance().removeSanctification(
                        context.getSource().m_81375_()), "§c请手持一把TACZ武器再移除圣化！"))))
            .then(Commands.m_82127_("skill")
                .then(Commands.m_82127_("install")
                    .then(Commands.m_82129_("trigger", StringArgumentType.word())
                        .then(Commands.m_82129_("skill", StringArgumentType.word())
                            .then(Commands.m_82129_("value", IntegerArgumentType.integer())
                                .then(Commands.m_82129_("cooldown", IntegerArgumentType.integer())
                                    .executes(MistTaczCommand::installSkill))))))
                .then(Commands.m_82127_("remove")
                    .then(Commands.m_82129_("trigger", StringArgumentType.word())
                        .then(Commands.m_82129_("skill", StringArgumentType.word())
                            .executes(MistTaczCommand::removeSkill))))
                .then(Commands.m_82127_("list")
                    .executes(MistTaczCommand::listSkills))));
    }
    
    /**
     * The throws clause is there because m_81375_ can throw CommandSyntaxException, which
     * Brigadier reports to the sender.
     */
    private static int installSkill(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        TriggerType triggerType = triggerArgument(context);
        SkillType skillType = skillArgument(context);
        // Both names are resolved before this check, so a command with an unknown trigger and an
        // unknown skill reports both.
        if (triggerType == null || skillType == null) {
            return 0;
        }
        // installSkill 失败时已经告诉玩家原因
        return SkillManager.getInstance().installSkill(context.getSource().m_81375_(), triggerType, skillType,
            IntegerArgumentType.getInteger(context, "value"), IntegerArgumentType.getInteger(context, "cooldown")) ? Command.SINGLE_SUCCESS : 0;
    }
    
    private static int removeSkill(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        TriggerType triggerType = triggerArgument(context);
        SkillType skillType = skillArgument(context);
        if (triggerType == null || skillType == null) {
            return 0;
        }
        ServerPlayer player = context.getSource().m_81375_();
        if (SkillManager.getInstance().removeSkill(player, triggerType, skillType)) {
            return Command.SINGLE_SUCCESS;
        }
        // 空手时 removeSkill 已经提示过原因
        return player.m_21205_().m_41619_() ? 0 : result(context, false, "§c此武器上没有安装该技能！");
    }
    
    private static int listSkills(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ItemStack weaponStack = player.m_21205_();
        SkillManager skillManager = SkillManager.getInstance();
        // The header shows installed skills over open slots, e.g. 2/3 for two skills on a
        // three-slot weapon.
        player.m_213846_(Component.m_237113_(String.format("§6技能槽：%d/%d",
            skillManager.getCurrentSkillCount(weaponStack), skillManager.getAvailableSkillSlots(weaponStack))));
        
        Map<TriggerType, List<SkillConfig>> weaponSkills = skillManager.getWeaponSkills(weaponStack);
        // Walking TriggerType.values() instead of the map fixes the output to enum order,
        // kill_mobs lines before kill_probability. A trigger with nothing installed yields an
        // empty list and prints nothing.
        for (TriggerType triggerType : TriggerType.values()) {
            for (SkillConfig config : weaponSkills.getOrDefault(triggerType, List.of())) {
                // Probability triggers store a percent, so a value of 30 prints as 30%, while
                // count triggers print the bare kill count.
                String valueDesc = triggerType.isProbabilityMode() ? config.threshold + "%" : String.valueOf(config.threshold);
                player.m_213846_(Component.m_237113_("§e" + triggerType.getDescription() + " -> " + config.skillType.getDisplayName() +
                    " (值: " + valueDesc + ", 冷却: " + config.cooldown + "秒)"));
            }
        }
        return Command.SINGLE_SUCCESS;
    }
    
    /**
     * Shared exit for SkillManager calls that return a boolean. On false it sends the failure text
     * through m_81352_ and returns 0; otherwise it returns Command.SINGLE_SUCCESS, which is 1.
     */
    private static int result(CommandContext<CommandSourceStack> context, boolean success, String failure) {
        if (!success) {
            context.getSource().m_81352_(Component.m_237113_(failure));
            return 0;
        }
        return Command.SINGLE_SUCCESS;
    }
    
    private static TriggerType triggerArgument(CommandContext<CommandSourceStack> context) {
        return byName(context, "trigger", TriggerType.values(), TriggerType::getName, "§c未知的触发器：");
    }
    
    private static SkillType skillArgument(CommandContext<CommandSourceStack> context) {
        return byName(context, "skill", SkillType.values(), SkillType::getName, "§c未知的技能：");
    }
    
    /**
     * The value whose getName() is the argument's text; null, with a failure message, when none is.
     */
    private static <T> T byName(CommandContext<CommandSourceStack> context, String argument, T[] values, Function<T, String> name, String unknown) {
        String text = StringArgumentType.getString(context, argument);
        // The match is exact and case-sensitive against the lowercase ids, so typing KILL_MOBS is
        // reported as unknown. With no match, the raw text is appended to the prefix, e.g.
        // 未知的触发器：kill_all.
        for (T value : values) {
            if (name.apply(value).equals(text)) {
                return value;
            }
        }
        context.getSource().m_81352_(Component.m_237113_(unknown + text));
        return null;
    }
}
