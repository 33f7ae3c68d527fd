/*
 * Hooks the mod into the Forge event bus and routes server events to the skill code. Command
 * registration builds /misttacz, and a player's kill fires both kill triggers. Each server tick
 * advances meteor storms, and server shutdown clears static skill state. Registering the instance
 * in the constructor is what lets every @SubscribeEvent method here receive events.
 */
package CydeRex.misttaczskills;

import CydeRex.misttaczskills.command.MistTaczCommand;
import CydeRex.misttaczskills.skill.SkillManager;
import CydeRex.misttaczskills.skill.impl.MeteorStormSkill;
import CydeRex.misttaczskills.skill.trigger.TriggerType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("misttaczskills")
public class MistTaczSkills {
    
    public MistTaczSkills() {
        MinecraftForge.EVENT_BUS.register(this);
    }
    
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        MistTaczCommand.register(event.getDispatcher());
    }
    
    /**
     * 玩家击杀生物时触发武器技能；参数顺序为被击杀的实体、击杀位置，与天火降临读取的一致
     */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        // Only deaths whose source yields a Player reach the skills; any other death is ignored.
        if (event.getSource().m_7639_() instanceof Player player) {
            LivingEntity killedEntity = event.getEntity();
            SkillManager.getInstance().triggerSkills(player, TriggerType.KILL_MOBS, killedEntity, killedEntity.m_20182_());
            SkillManager.getInstance().triggerSkills(player, TriggerType.KILL_PROBABILITY, killedEntity, killedEntity.m_20182_());
        }
    }
    
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent arrives in both START and END phases, so checking one keeps meteor
        // updates to once per tick.
        if (event.phase == TickEvent.Phase.END) {
            MeteorStormSkill.updateMeteorStormStates();
        }
    }
    
    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // This static state would otherwise carry meteor storms and weapon locks into a later
        // server start in the same process.
        MeteorStormSkill.clearAllStates();
        SkillManager.cleanupWeaponLocks();
    }
}
