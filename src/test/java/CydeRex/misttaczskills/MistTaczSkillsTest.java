/*
 * Drives the mod end to end through a Main server. Commands are typed as Steve, and kills are made
 * by hurting a fresh mob with a damage source built for him. Assertions read his chat messages,
 * the held weapon's NBT, his effects and health, and particle counts. startServer starts the
 * server once with the mod class, and each test gets a new world. The helpers keep kill and output
 * handling uniform, so each test states only its commands and expected results.
 */
package CydeRex.misttaczskills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.Main;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppingEvent;

/** The mod as the stand-in server joins it: commands run as Steve, mobs killed by his hurt. */
class MistTaczSkillsTest {

    @BeforeAll
    static void startServer() throws Exception {
        Main.start(MistTaczSkills.class.getName());
    }

    @BeforeEach
    void newWorld() {
        // The argument is the ground height, as the groundY parameter of the meteor ring test
        // shows. A new world per test keeps weapon NBT and mobs from leaking between tests.
        Main.newWorld(64);
    }

    /** Runs the host's input lines and returns what Steve was sent meanwhile. */
    private static String run(String... lines) {
        // Clearing first means the result holds only messages produced by these lines.
        Main.steve.messages.clear();
        for (String line : lines) {
            Main.run(line);
        }
        return String.join("\n", Main.steve.messages);
    }

    private static LivingEntity spawn(double x, double z, float health) {
        LivingEntity mob = new LivingEntity(Main.level, new Vec3(x, 64, z), health);
        Main.level.m_7967_(mob);
        return mob;
    }

    /** Steve kills a new mob 20 blocks away, which sets off the kill triggers; returns what he was sent. */
    private static String killOne() {
        // The victim spawns at (0.5, 20.5) with 20 health and takes 20 damage, so it dies in one
        // hit and onLivingDeath fires.
        LivingEntity victim = spawn(0.5, 20.5, 20);
        Main.steve.messages.clear();
        victim.m_6469_(Main.level.m_269111_().m_269075_(Main.steve), 20);
        return String.join("\n", Main.steve.messages);
    }

    private static CompoundTag weaponTag() {
        return Main.steve.m_21205_().m_41783_();
    }

    private static MobEffectInstance effect(MobEffects type) {
        // Returns null when the effect is absent, so String.valueOf in the tests prints null
        // rather than throwing.
        return Main.steve.getActiveEffects().stream().filter(e -> e.effect == type).findFirst().orElse(null);
    }

    private static boolean tickUntil(BooleanSupplier done) {
        // Runs at most 100 single ticks; the final check tells whether the condition was met in
        // time.
        for (int tick = 0; tick < 100 && !done.getAsBoolean(); tick++) {
            Main.run("tick 1");
        }
        return done.getAsBoolean();
    }

    private static int timesFired(String out) {
        // Limit -1 keeps trailing empty parts, so parts minus one equals matches: two fires split
        // into three parts, giving 2.
        return out.split("测试技能触发", -1).length - 1;
    }

    @Test
    void sanctifyOpensSlots() {
        assertTrue(run("/misttacz sanctify inlay 3").contains("开放 3 个技能槽"));
        assertEquals(3, weaponTag().m_128451_("SkillSlots"));
    }

    @Test
    void removeSanctificationClearsSlotsSkillsAndCounters() {
        run("/misttacz sanctify inlay 2", "/misttacz skill install kill_mobs test_skill 2 0");
        // With threshold 2, this kill leaves KILL_MOBS at 1 in TriggerCounts, so the removal below
        // must clear counters too.
        killOne();
        assertTrue(run("/misttacz sanctify remove").contains("圣化已移除"));
        // Only the gun's own GunId and ammo keys survive, so slots, skills and counters are all
        // gone.
        assertEquals("{GunId:\"tacz:ak47\",GunCurrentAmmoCount:0}", weaponTag().toString());
    }

    @Test
    void installThenUpdateTheSameSkill() {
        run("/misttacz sanctify inlay 2");
        assertTrue(run("/misttacz skill install kill_mobs meteor_storm 3 0").contains("安装技能: 击杀生物 -> 天火降临 (值: 3, 冷却: 0秒)"));
        // Installing the same trigger and skill again updates it in place, leaving one entry with
        // the new 5 and 10.
        assertTrue(run("/misttacz skill install kill_mobs meteor_storm 5 10").contains("更新技能"));
        assertEquals("{KILL_MOBS:[{skill_type:\"METEOR_STORM\",threshold:5,cooldown:10}]}", weaponTag().m_128469_("MistTaczSkills").toString());
    }

    @Test
    void removeSkillLeavesNoKeys() {
        run("/misttacz sanctify inlay 2", "/misttacz skill install kill_probability speed_skill 50 0");
        assertTrue(run("/misttacz skill remove kill_probability speed_skill").contains("移除技能: 击杀概率 -> 疾行"));
        // Removing the last skill drops the MistTaczSkills compound entirely. A second removal
        // gets the command's own 'not installed' reply.
        assertFalse(weaponTag().m_128441_("MistTaczSkills"));
        assertTrue(run("/misttacz skill remove kill_probability speed_skill").contains("没有安装该技能"));
    }

    @Test
    void listShowsSlotsAndSkills() {
        run("/misttacz sanctify inlay 3", "/misttacz skill install kill_mobs refill_skill 4 5", "/misttacz skill install kill_probability speed_skill 30 0");
        // Lines follow TriggerType.values() order, 2/3 means two skills installed in three slots,
        // and only the probability line shows %.
        assertEquals("[chat] §6技能槽：2/3\n[chat] §e击杀生物 -> 弹药补给 (值: 4, 冷却: 5秒)\n[chat] §e击杀概率 -> 疾行 (值: 30%, 冷却: 0秒)",
                run("/misttacz skill list"));
    }

    @Test
    void killCountFiresOnEveryNthKillAndCooldownHoldsItBack() {
        run("/misttacz sanctify inlay 2", "/misttacz skill install kill_mobs test_skill 2 0");
        // With threshold 2, kill 1 raises the counter to 1 without firing. Kill 2 fires with two
        // arguments, entity and position, and resets the counter to 0. Kills 3 and 4 repeat the
        // cycle.
        assertEquals(0, timesFired(killOne()));
        String out = killOne();
        assertTrue(out.contains("收到 2 个参数"), out);
        assertEquals(0, weaponTag().m_128469_("TriggerCounts").m_128451_("KILL_MOBS"));
        assertEquals(0, timesFired(killOne()));
        assertEquals(1, timesFired(killOne()));

        // Reinstalling with threshold 1 and a 60-second cooldown: the next kill fires, and the two
        // kills right after fall inside the 60 seconds, so neither fires.
        run("/misttacz skill install kill_mobs test_skill 1 60");
        assertEquals(1, timesFired(killOne()));
        assertEquals(0, timesFired(killOne() + killOne()));
    }

    @Test
    void killProbabilityFiresByPercent() {
        run("/misttacz sanctify inlay 1", "/misttacz skill install kill_probability test_skill 100 0");
        // At 100% every kill fires. At 1%, the chance that all 30 kills fire is 0.01^30, so fewer
        // than 30 is expected, though not strictly guaranteed.
        assertEquals(1, timesFired(killOne()));
        run("/misttacz skill install kill_probability test_skill 1 0");
        int fired = 0;
        for (int i = 0; i < 30; i++) {
            fired += timesFired(killOne());
        }
        assertTrue(fired < 30, "a 1% skill fired on all 30 kills");
    }

    private static void installOnKill(String skill) {
        // Threshold 1 on kill_mobs makes every kill fire the skill, with no cooldown.
        run("/misttacz sanctify inlay 1", "/misttacz skill install kill_mobs " + skill + " 1 0");
    }

    @Test
    void regenerationAndSpeedSkillsGiveEffects() {
        installOnKill("regeneration_skill");
        killOne();
        // Amplifier 1 prints as level 2, and 100 ticks is 5 seconds.
        assertEquals("f_19605_ level 2 for 100 ticks", String.valueOf(effect(MobEffects.f_19605_)));
        // A new world inside the same test lets the second skill go onto a clean weapon.
        Main.newWorld(64);
        installOnKill("speed_skill");
        killOne();
        assertEquals("f_19596_ level 2 for 100 ticks", String.valueOf(effect(MobEffects.f_19596_)));
    }

    @Test
    void refillSkillFillsTheMagazine() {
        installOnKill("refill_skill");
        assertTrue(killOne().contains("30 发"));
        // GunCurrentAmmoCount is where the gun's loaded ammo lives; 30 is its magazine size.
        assertEquals(30, weaponTag().m_128451_("GunCurrentAmmoCount"));
    }

    @Test
    void saintRoseBlessingHealsAndGivesResistance() {
        installOnKill("saint_rose_blessing");
        run("hurt 10");
        killOne();
        // Steve starts at 20 health, hurt 10 leaves 10, and the blessing's 6 brings him to 16.
        assertEquals(16.0F, Main.steve.m_21223_());
        assertEquals(0, effect(MobEffects.f_19606_).amplifier);
        // Ten heart particles arrive in a single send.
        assertEquals(10, Main.level.particlesSent.get(ParticleTypes.f_123750_));
    }

    @Test
    void chainLightningStrikesFromTheKillToTheNearestInTurn() {
        installOnKill("chain_lightning");
        // The kill is at z 20.5. first is 6 away, second is 6 from first, and tooFar is 9 from
        // second (81 > 64), so the chain stops at two and each hit mob loses 20. Steve's unchanged
        // 20 health shows players are never struck.
        LivingEntity first = spawn(0.5, 14.5, 100), second = spawn(0.5, 8.5, 100), tooFar = spawn(0.5, -0.5, 100);
        assertTrue(killOne().contains("命中 2 个目标"));
        assertEquals(80.0F, first.m_21223_());
        assertEquals(80.0F, second.m_21223_());
        assertEquals(100.0F, tooFar.m_21223_());
        assertEquals(20.0F, Main.steve.m_21223_());
    }

    @Test
    void dragonSonicWaveHurtsMobsNearThePlayer() {
        installOnKill("dragon_sonic_wave");
        // near and far differ by 2 blocks on x, so they sit on either side of the 10-block radius:
        // near drops from 100 to 60, and far is untouched.
        LivingEntity near = spawn(9.5, 0.5, 100), far = spawn(11.5, 0.5, 100);
        killOne();
        assertEquals(60.0F, near.m_21223_());
        assertEquals(100.0F, far.m_21223_());
        assertEquals(1, Main.level.particlesSent.get(ParticleTypes.f_235902_));
    }

    @Test
    void meteorStormFallsAroundTheKill() {
        installOnKill("meteor_storm");
        killOne();
        LivingEntity nearKill = spawn(0.5, 21.5, 1000);
        // Meteors only move on server ticks, so the test advances ticks until the 1000-health mob
        // beside the kill is hurt. Steve's health staying at 20 shows the blast spares him.
        assertTrue(tickUntil(() -> nearKill.m_21223_() < 1000));
        assertEquals(20.0F, Main.steve.m_21223_());
    }

    /** A meteor that meets neither ground nor entity still explodes at the end of its fall. */
    @ParameterizedTest
    @ValueSource(ints = {64, Integer.MIN_VALUE})
    void meteorRingExplodesWithAndWithoutGround(int groundY) {
        Main.newWorld(groundY);
        installOnKill("meteor_ring");
        killOne();
        // 1000 health lets the blast hurt this mob inside the ring without killing it, so a health
        // drop alone shows the explosion happened.
        LivingEntity insideRing = spawn(0.5, 0.5, 1000);
        assertTrue(tickUntil(() -> insideRing.m_21223_() < 1000));
    }

    @Test
    void serverStoppingEndsMeteorStorms() {
        installOnKill("meteor_storm");
        killOne();
        // Posting the stopping event directly runs onServerStopping, which clears the meteor
        // states while they are still falling.
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
        run("tick 60");
        int particles = Main.level.particlesSent.get(ParticleTypes.f_123744_);
        run("tick 20");
        // The particle count taken after 60 ticks must not grow over 20 more, so no cleared storm
        // keeps emitting.
        assertEquals(particles, Main.level.particlesSent.get(ParticleTypes.f_123744_));
    }

    @Test
    void weaponChecks() {
        // Each give swaps the held item: nothing, then a non-TACZ sword, then an unsanctified TACZ
        // gun. The refusal message is checked at each stage.
        run("give air");
        assertTrue(run("/misttacz sanctify inlay 1").contains("请手持一把TACZ武器"));
        assertTrue(run("/misttacz skill install kill_mobs test_skill 1 0").contains("请先手持一把武器"));
        assertTrue(run("/misttacz skill remove kill_mobs test_skill").contains("请先手持一把武器再移除技能"));
        run("give minecraft:diamond_sword");
        assertTrue(run("/misttacz sanctify inlay 1").contains("请手持一把TACZ武器"));
        assertTrue(run("/misttacz skill install kill_mobs test_skill 1 0").contains("只能为TACZ武器"));
        run("give tacz:modern_kinetic_gun");
        assertTrue(run("/misttacz skill install kill_mobs test_skill 1 0").contains("未圣化"));
    }

    @Test
    void fullSlotsRefuseANewSkillButTakeAnUpdate() {
        run("/misttacz sanctify inlay 1", "/misttacz skill install kill_mobs test_skill 1 0");
        // A distinct skill needs a free slot, and 1/1 is full, but changing an installed skill
        // does not need one.
        assertTrue(run("/misttacz skill install kill_mobs speed_skill 1 0").contains("技能槽已满！当前槽位：1/1"));
        assertTrue(run("/misttacz skill install kill_mobs test_skill 3 5").contains("更新技能"));
    }

    @Test
    void valueAndCooldownChecks() {
        run("/misttacz sanctify inlay 1");
        // Probability values must be 1-100, count values above 0, and cooldowns not negative; none
        // of these installs reaches the weapon tag.
        assertTrue(run("/misttacz skill install kill_probability test_skill 0 0").contains("1-100"));
        assertTrue(run("/misttacz skill install kill_probability test_skill 101 0").contains("1-100"));
        assertTrue(run("/misttacz skill install kill_mobs test_skill 0 0").contains("必须大于0"));
        assertTrue(run("/misttacz skill install kill_mobs test_skill 1 -1").contains("不能为负数"));
        assertFalse(weaponTag().m_128441_("MistTaczSkills"));
    }

    @Test
    void unknownNamesAreRefused() {
        run("/misttacz sanctify inlay 1");
        // byName echoes the unknown text after its prefix, for triggers and skills alike.
        assertTrue(run("/misttacz skill install kill_all test_skill 1 0").contains("未知的触发器：kill_all"));
        assertTrue(run("/misttacz skill remove kill_mobs fireball").contains("未知的技能：fireball"));
    }
}
