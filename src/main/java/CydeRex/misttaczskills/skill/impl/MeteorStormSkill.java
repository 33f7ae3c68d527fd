/*
 * Runs a meteor storm skill for a server player. execute checks the caster and the level, then
 * generateMeteorStorm picks a centre from the arguments, and each meteor gets a random point
 * within 12 blocks of that centre and falls on its own thread. The falling thread hands every
 * block and entity read, every particle burst and the explosion to tasks on the executor from
 * serverLevel.m_7654_(), and waits with join on the reads. Per-player progress lives in the static
 * meteorStormStates map, which only advances when updateMeteorStormStates is called; each call
 * counts one step and launches a meteor every tenth. Explosions damage living non-player entities
 * with linear distance falloff.
 */
package CydeRex.misttaczskills.skill.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Skill that drops meteors around a centre point. Each meteor falls on its own thread, which reads
 * blocks and entities through tasks on the server thread, and explodes into distance-scaled damage
 * against non-player living entities. Updates come from updateMeteorStormStates.
 */
public class MeteorStormSkill {

    // 配置参数
    private static final int MAX_METEOR_COUNT = 28; // 最多28发流星
    /**
     * Half-width of the square that start points are drawn from: spawnSingleMeteor maps
     * nextDouble() in [0,1) to an offset in [-12, 12) on each of X and Z.
     */
    private static final double METEOR_RANGE = 12.0; // 流星随机范围12格
    /**
     * Added to the centre's Y to get every start height; the 20.0 floor in spawnSingleMeteor is
     * always lower, so starts sit exactly 25 above the centre.
     */
    private static final double METEOR_HEIGHT = 25.0; // 流星下落高度25格
    /**
     * Used both as the damage sphere radius and as the scale for explosion particle scatter;
     * damage falls to zero at exactly this distance.
     */
    private static final double EXPLOSION_RADIUS = 15.0; // 流星爆炸范围半径15格
    /**
     * Together with MAX_DAMAGE this bounds the base roll: nextInt(451) adds 0 to 450, so a roll
     * lies in 150..600 inclusive before falloff.
     */
    private static final int MIN_DAMAGE = 150; // 最小伤害
    private static final int MAX_DAMAGE = 600; // 最大伤害
    /**
     * isExpired compares elapsed wall-clock milliseconds, not update calls, against this value
     * times 1000, so a storm ends after 8000 ms however often updates run.
     */
    private static final int DURATION_SECONDS = 8; // 持续时间8秒
    /**
     * Counted in calls to updateMeteorStormStates; if that runs once per game tick, about 16
     * meteors fit in 8 seconds, so at that rate the time limit ends the storm before
     * MAX_METEOR_COUNT is reached.
     */
    private static final int METEOR_SPAWN_INTERVAL_TICKS = 10; // 每10tick（0.5秒）生成一个流星

    // 存储每个玩家的流星落半状态
    private static final Map<UUID, MeteorStormState> meteorStormStates = new ConcurrentHashMap<>();

    // 流星落半状态类
    private static class MeteorStormState {
        /**
         * Kept for the liveness checks in updateMeteorStormStates and passed to each meteor so
         * that meteor ignores it.
         */
        final ServerPlayer player;
        final ServerLevel serverLevel;
        /**
         * Fixed when the storm starts; later meteors use this point even if the player moves.
         */
        final Vec3 centerPos;
        /**
         * Starts at 0, but startContinuousMeteorStorm raises it to 1 for the meteor it launches;
         * the meteor launched directly by generateMeteorStorm is never counted.
         */
        int meteorsSpawned;
        /**
         * Calls since the last spawn; reset to 0 when it reaches METEOR_SPAWN_INTERVAL_TICKS.
         */
        int tickCount;
        final long startTime;

        MeteorStormState(ServerPlayer player, ServerLevel serverLevel, Vec3 centerPos) {
            this.player = player;
            this.serverLevel = serverLevel;
            this.centerPos = centerPos;
            this.meteorsSpawned = 0;
            this.tickCount = 0;
            this.startTime = System.currentTimeMillis();
        }

        /**
         * True once 28 meteors are counted or more than 8000 ms have passed; checked both before
         * and after a spawn, so a state that just hit a limit is dropped in the same update.
         */
        boolean isExpired() {
            return meteorsSpawned >= MAX_METEOR_COUNT ||
                    System.currentTimeMillis() - startTime > DURATION_SECONDS * 1000;
        }
    }

    /**
     * Does nothing unless the player is a ServerPlayer; when the level is not a ServerLevel only
     * the m_5661_ and m_5594_ calls run and no meteors start. The args array is forwarded
     * unchanged.
     */
    public static void execute(Player player, Object... args) {
        if (player instanceof ServerPlayer serverPlayer) {
            Level level = player.m_9236_();
            if (level == null) return;

            // 显示动作栏消息
            serverPlayer.m_5661_(Component.m_237113_("§c🔥 §l天火降临！ §c🔥 §e持续8秒"), true);
            level.m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_12090_,
                    SoundSource.WEATHER, 1.0F, 0.8F);

            if (level instanceof ServerLevel serverLevel) {
                generateMeteorStorm(serverLevel, serverPlayer, args);
            }
        }
    }

    /**
     * Takes the first "kill_mobs" string in args and uses the next element as the centre only if
     * it is a Vec3; a missing or non-Vec3 follower leaves the centre at player.m_20182_(). For
     * example ("kill_mobs", pos) centres on pos, while ("kill_mobs", 5) does not.
     */
    private static void generateMeteorStorm(ServerLevel serverLevel, ServerPlayer player, Object... args) {
        // 检查是否有杀死触发参数
        boolean isKillTrigger = false;
        Vec3 killPosition = null;
        
        // 解析参数
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof String && "kill_mobs".equals(args[i])) {
                isKillTrigger = true;
                // 下一个参数应该是Vec3位置
                if (i + 1 < args.length && args[i + 1] instanceof Vec3) {
                    killPosition = (Vec3) args[i + 1];
                }
                // break stops at the first marker, so later "kill_mobs" entries are ignored.
                break;
            }
        }
        
        // 如果是杀死触发，使用杀死位置作为中心；否则使用玩家位置
        Vec3 centerPos = (isKillTrigger && killPosition != null) ? killPosition : player.m_20182_();
        // One meteor is launched here and a second by startContinuousMeteorStorm when no storm is
        // active; this one is launched even when a storm for the player is already running.
        ThreadLocalRandom random = ThreadLocalRandom.current();

        // 生成一个立即发射的流星
        spawnSingleMeteor(serverLevel, centerPos, player, random);
        
        // 开始持续生成流星
        startContinuousMeteorStorm(serverLevel, centerPos, player);
    }

    // 启动持续流星雨
    private static void startContinuousMeteorStorm(ServerLevel serverLevel, Vec3 centerPos, ServerPlayer player) {
        // 检查玩家是否有活跃的流星落半状态
        UUID playerId = player.m_20148_();
        // One storm per player UUID: a cast while a storm is active returns here, so the running
        // storm keeps its original centre and limits.
        if (meteorStormStates.containsKey(playerId)) {
            return; // 已有活跃的流星雨，不再创建新的
        }

        // If creating the state or launching the meteor throws, the catch removes the entry so the
        // next cast can start a fresh storm.
        try {
            MeteorStormState state = new MeteorStormState(player, serverLevel, centerPos);
            meteorStormStates.put(playerId, state);

            // 立即发射一个流星
            spawnSingleMeteor(serverLevel, centerPos, player, ThreadLocalRandom.current());
            // Counts this launch toward MAX_METEOR_COUNT, so at most 27 more can come from
            // updateMeteorStormStates.
            state.meteorsSpawned++;

        } catch (Exception e) {
            meteorStormStates.remove(playerId);
            System.err.println("Error starting meteor storm for player " + playerId + ": " + e.getMessage());
        }
    }
    
    // 生成单个流星
    private static void spawnSingleMeteor(ServerLevel serverLevel, Vec3 centerPos, ServerPlayer player, ThreadLocalRandom random) {
        // 在中心点周围随机生成流星
        double offsetX = (random.nextDouble() - 0.5) * METEOR_RANGE * 2;
        // Example: nextDouble() of 0.75 gives 0.25 * 24 = +6 on X; both offsets span [-12, 12).
        double offsetZ = (random.nextDouble() - 0.5) * METEOR_RANGE * 2;

        // 流星从空中落下 - 确保在空中
        double startY = Math.max(centerPos.f_82480_ + METEOR_HEIGHT, centerPos.f_82480_ + 20.0);

        // Start height is centre Y + 25; X and Z carry the random offsets.
        Vec3 meteorStartPos = new Vec3(
                centerPos.f_82479_ + offsetX,
                startY,
                centerPos.f_82481_ + offsetZ
        );

        // 创建流星运动轨迹
        startMeteorFall(serverLevel, meteorStartPos, player);
    }

    /**
     * Each call starts one new thread for a single meteor. Nothing tracks that thread, so clearing
     * or removing a storm does not stop meteors already falling. The thread blocks on join for
     * every world read, so each step takes 50 ms plus the wait for those tasks.
     */
    static void startMeteorFall(ServerLevel serverLevel, Vec3 startPos, ServerPlayer player) {
        // 在新线程中处理流星运动
        new Thread(() -> {
            // The target Y is looked up once before the fall, and fallDistance is the start minus
            // that value, so progress 1.0 lands exactly on targetY. Example: start 89 and target
            // 65 give 24 blocks, or 0.6 per step.
            try {
                // 先预计算攻击地面的位置（方块和实体只在服务端主线程读取）
                double targetY = CompletableFuture.supplyAsync(() -> getMeteorTargetY(serverLevel, startPos, player), serverLevel.m_7654_()).join();
                // The fall is split evenly over 40 steps. With a 25-block fall each step drops
                // 0.625 blocks, and progress runs 0, 0.025 … 1.0, where the meteor explodes.
                double fallDistance = startPos.f_82480_ - targetY;
                
                // 流星运动参数 - 2秒内（40tick）攻击地面
                int totalTicks = 40; // 2秒 = 40tick
                
                // Runs up to 41 positions, tick 0 through 40; tick 0 is the start point itself,
                // and the loop leaves early on a hit.
                for (int tick = 0; tick <= totalTicks; tick++) {
                    // 计算当前Y坐标（均匀下落）
                    double progress = (double) tick / totalTicks;
                    double currentY = startPos.f_82480_ - (progress * fallDistance);
                    
                    // X and Z stay fixed, so the meteor falls straight down.
                    Vec3 currentPos = new Vec3(startPos.f_82479_, currentY, startPos.f_82481_);

                    // 在服务端主线程生成流星粒子效果
                    serverLevel.m_7654_().execute(() -> {
                        // Particle tasks are queued without waiting, so they may run after the
                        // meteor thread has moved on.
                        generateMeteorParticles(serverLevel, currentPos);
                    });

                    // 检查是否已经到达地面
                    boolean hitGround = CompletableFuture.supplyAsync(() -> isMeteorHitGround(serverLevel, currentPos), serverLevel.m_7654_()).join();
                    // The two checks are separate tasks, each joined in turn; the ground check
                    // passes up to about 3 blocks above a solid block, so a meteor can explode
                    // before progress reaches 1.0.
                    boolean hitEntity = CompletableFuture.supplyAsync(() -> isMeteorHitEntity(serverLevel, currentPos, player), serverLevel.m_7654_()).join();
                    
                    // At progress 1.0 the meteor explodes even if neither check passed, for
                    // example when getMeteorTargetY fell back to start minus 20 or the entity it
                    // found has moved.
                    if (progress >= 1.0 || hitGround || hitEntity) {
                        // 流星落到地面或实体，触发爆炸
                        serverLevel.m_7654_().execute(() -> {
                            // Queued and not joined; currentPos is a fresh value each iteration,
                            // so the task uses this step's position.
                            createMeteorExplosion(serverLevel, currentPos, player);
                        });
                        // Leaving here skips the sleep, so the thread ends right after queuing the
                        // explosion.
                        break;
                    }

                    // 每50ms更新一次（2秒/40tick = 50ms每tick）
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                // 线程中断，结束下落
            }
        }).start();
    }

    /**
     * Walks down from the start in 0.5 steps to y = -64, testing at each step first a 1-block cube
     * for a living entity other than the caster, then the block holding the point. An entity hit
     * returns that y; a block whose m_60804_ test passes returns y + 1.0, so 63.5 in block 63
     * gives 64.5. If nothing passes, the result is start minus 20. From a start at 89 the scan can
     * take 307 steps, each with an entity query.
     */
    private static double getMeteorTargetY(ServerLevel serverLevel, Vec3 startPos, ServerPlayer player) {
        // 从上往下检测，找到第一个实体或方块
        for (double y = startPos.f_82480_; y >= -64; y -= 0.5) {
            Vec3 checkPos = new Vec3(startPos.f_82479_, y, startPos.f_82481_);
            
            // 检查是否击中实体
            AABB hitbox = new AABB(
                    checkPos.f_82479_ - 0.5,
                    checkPos.f_82480_ - 0.5,
                    checkPos.f_82481_ - 0.5,
                    checkPos.f_82479_ + 0.5,
                    checkPos.f_82480_ + 0.5,
                    checkPos.f_82481_ + 0.5
            );

            List<Entity> entities = serverLevel.m_45933_(null, hitbox);
            for (Entity entity : entities) {
                // Other players count as targets here, since only the caster is excluded.
                if (entity instanceof LivingEntity && entity != player) {
                    return y; // 击中实体，返回该位置
                }
            }

            // 检查是否击中方块
            BlockPos blockPos = new BlockPos((int) Math.floor(checkPos.f_82479_), (int) Math.floor(checkPos.f_82480_), (int) Math.floor(checkPos.f_82481_));
            if (serverLevel.m_8055_(blockPos).m_60804_(serverLevel, blockPos)) {
                return y + 1.0; // 击中方块，返回方块上方位置
            }
        }
        
        return startPos.f_82480_ - 20.0; // 如果没有击中任何东西，返回默认目标位置
    }

    /**
     * Draws one frame of the falling meteor at pos: two centred bursts, six random sparks up to 1
     * block above and 0.3 to each side, an 8-point ring, a 4-point ring, two wider random points
     * and a final centred burst. startMeteorFall queues it as an executor task once per step.
     */
    private static void generateMeteorParticles(ServerLevel serverLevel, Vec3 pos) {
        // 1. 主体粒子
        serverLevel.m_8767_(
                ParticleTypes.f_123744_,
                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                4, 0.2, 0.2, 0.2, 0.1
        );

        // 2. 拖尾效果
        serverLevel.m_8767_(
                ParticleTypes.f_123810_,
                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                2, 0.1, 0.1, 0.1, 0.0
        );

        // 3. 流星拖尾粒子
        for (int i = 0; i < 6; i++) {
            double offsetX = (ThreadLocalRandom.current().nextDouble() - 0.5) * 0.6;
            double offsetY = ThreadLocalRandom.current().nextDouble() * 1.0;
            double offsetZ = (ThreadLocalRandom.current().nextDouble() - 0.5) * 0.6;

            serverLevel.m_8767_(
                    ParticleTypes.f_123762_,
                    pos.f_82479_ + offsetX,
                    pos.f_82480_ + offsetY,
                    pos.f_82481_ + offsetZ,
                    1, 0.0, 0.0, 0.0, 0.0
            );
        }
        
        // 外圈拖尾（8个点组成的圆）
        for (int i = 0; i < 8; i++) {
            // Points are 45 degrees apart; i = 1 gives angle pi/4 and offsets of about 0.566 on
            // both X and Z.
            double angle = i * Math.PI * 2 / 8;
            double radius = 0.8;
            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;

            serverLevel.m_8767_(
                    ParticleTypes.f_123810_,
                    pos.f_82479_ + offsetX,
                    pos.f_82480_,
                    pos.f_82481_ + offsetZ,
                    1, 0.0, 0.0, 0.0, 0.0
            );
        }
        
        // 内圈拖尾（4个点组成的圆）
        for (int i = 0; i < 4; i++) {
            // Points at 0, 90, 180 and 270 degrees, so the offsets are (0.4, 0), (0, 0.4), (-0.4,
            // 0) and (0, -0.4), up to rounding.
            double angle = i * Math.PI * 2 / 4;
            double radius = 0.4;
            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;
            
            serverLevel.m_8767_(
                    ParticleTypes.f_123815_,
                    pos.f_82479_ + offsetX,
                    pos.f_82480_,
                    pos.f_82481_ + offsetZ,
                    1, 0.0, 0.0, 0.0, 0.0
            );
        }
        
        // 随机散布的拖尾粒子
        for (int i = 0; i < 2; i++) {
            // These spread 0.5 to each side and up to 0.5 upward, wider than the inner ring.
            double offsetX = (ThreadLocalRandom.current().nextDouble() - 0.5) * 1.0;
            double offsetY = ThreadLocalRandom.current().nextDouble() * 0.5;
            double offsetZ = (ThreadLocalRandom.current().nextDouble() - 0.5) * 1.0;
            
            serverLevel.m_8767_(
                    ParticleTypes.f_123815_,
                    pos.f_82479_ + offsetX,
                    pos.f_82480_ + offsetY,
                    pos.f_82481_ + offsetZ,
                    1, 0.0, 0.0, 0.0, 0.0
            );
        }

        // 4. 粒子
        serverLevel.m_8767_(
                ParticleTypes.f_123813_,
                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                1, 0.1, 0.1, 0.1, 0.0
        );
    }

    /**
     * Returns true if any block in the meteor's column, from about 3 blocks below up to half a
     * block above its position, passes the m_60804_ test; each check runs only while the earlier
     * ones failed. Example: at Y 66.2 the checks cover rows 65, 65, 66, 66 and then 65, 64, 63, so
     * a block anywhere in rows 63 to 66 stops the meteor.
     */
    private static boolean isMeteorHitGround(ServerLevel serverLevel, Vec3 pos) {
        // 使用更宽松的碰撞检测，确保流星能命中地面（包括山坡）
        
        // 检查流星当前位置下方半格的方块
        BlockPos blockPos = new BlockPos(
                (int) Math.floor(pos.f_82479_),
                (int) Math.floor(pos.f_82480_ - 0.5), // 检查更低的位置
                (int) Math.floor(pos.f_82481_)
        );
        boolean isSolid = serverLevel.m_8055_(blockPos).m_60804_(serverLevel, blockPos);
        
        // 检查流星下方1格的位置
        if (!isSolid) {
            blockPos = new BlockPos(
                    (int) Math.floor(pos.f_82479_),
                    (int) Math.floor(pos.f_82480_ - 1.0),
                    (int) Math.floor(pos.f_82481_)
            );
            isSolid = serverLevel.m_8055_(blockPos).m_60804_(serverLevel, blockPos);
        }
        
        // 检查流星当前位置
        if (!isSolid) {
            blockPos = new BlockPos(
                    (int) Math.floor(pos.f_82479_),
                    (int) Math.floor(pos.f_82480_),
                    (int) Math.floor(pos.f_82481_)
            );
            isSolid = serverLevel.m_8055_(blockPos).m_60804_(serverLevel, blockPos);
        }
        
        // 检查流星上方半格的位置（防止穿透）
        if (!isSolid) {
            blockPos = new BlockPos(
                    (int) Math.floor(pos.f_82479_),
                    (int) Math.floor(pos.f_82480_ + 0.5),
                    (int) Math.floor(pos.f_82481_)
            );
            isSolid = serverLevel.m_8055_(blockPos).m_60804_(serverLevel, blockPos);
        }
        
        // 额外检查更大的范围
        if (!isSolid) {
            // 检查流星下方1-3格的范围
            for (int y = (int) Math.floor(pos.f_82480_) - 1; y >= (int) Math.floor(pos.f_82480_) - 3; y--) {
                blockPos = new BlockPos(
                        (int) Math.floor(pos.f_82479_),
                        y,
                        (int) Math.floor(pos.f_82481_)
                );
                isSolid = serverLevel.m_8055_(blockPos).m_60804_(serverLevel, blockPos);
                // Stops at the first passing row; the loop's first row is the same row as the
                // one-block-below check.
                if (isSolid) break;
            }
        }
        
        return isSolid;
    }

    /**
     * Same 1-block cube as the target scan, centred on the current position; any living entity
     * other than the caster, other players included, counts as a hit.
     */
    private static boolean isMeteorHitEntity(ServerLevel serverLevel, Vec3 pos, ServerPlayer player) {
        AABB hitbox = new AABB(
                pos.f_82479_ - 0.5,
                pos.f_82480_ - 0.5,
                pos.f_82481_ - 0.5,
                pos.f_82479_ + 0.5,
                pos.f_82480_ + 0.5,
                pos.f_82481_ + 0.5
        );

        List<Entity> entities = serverLevel.m_45933_(null, hitbox);
        for (Entity entity : entities) {
            if (entity instanceof LivingEntity && entity != player) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rolls one base damage per explosion and draws particles with offsets scaled by
     * EXPLOSION_RADIUS. It then plays two sounds at the block holding pos and damages each
     * qualifying entity inside the radius.
     */
    private static void createMeteorExplosion(ServerLevel serverLevel, Vec3 pos, ServerPlayer player) {
        ThreadLocalRandom random = ThreadLocalRandom.current();

        // 计算伤害
        int randomDamage = MIN_DAMAGE + random.nextInt(MAX_DAMAGE - MIN_DAMAGE + 1);

        // 1. 使用粒子效果模拟爆炸

        // 生成震波粒子
        for (int i = 0; i < 15; i++) {
            // Shockwave points lie in a flat disc of radius up to 15 at the impact height.
            double angle = random.nextDouble() * Math.PI * 2;
            double radius = random.nextDouble() * EXPLOSION_RADIUS;
            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;

            serverLevel.m_8767_(
                    ParticleTypes.f_123813_,
                    pos.f_82479_ + offsetX,
                    pos.f_82480_,
                    pos.f_82481_ + offsetZ,
                    1, 0.0, 0.0, 0.0, 0.0
            );
        }

        // 爆炸产生的粒子
        for (int i = 0; i < 12; i++) {
            // This batch and the next two span a 30-block square on X and Z and reach 0 to 22.5
            // blocks upward.
            double offsetX = (random.nextDouble() - 0.5) * EXPLOSION_RADIUS * 2;
            double offsetY = random.nextDouble() * EXPLOSION_RADIUS * 1.5;
            double offsetZ = (random.nextDouble() - 0.5) * EXPLOSION_RADIUS * 2;

            serverLevel.m_8767_(
                    ParticleTypes.f_123744_,
                    pos.f_82479_ + offsetX,
                    pos.f_82480_ + offsetY,
                    pos.f_82481_ + offsetZ,
                    1, 0.0, 0.0, 0.0, 0.0
            );
        }

        // 烟雾效果
        for (int i = 0; i < 5; i++) {
            double offsetX = (random.nextDouble() - 0.5) * EXPLOSION_RADIUS * 2;
            double offsetY = random.nextDouble() * EXPLOSION_RADIUS * 1.5;
            double offsetZ = (random.nextDouble() - 0.5) * EXPLOSION_RADIUS * 2;

            serverLevel.m_8767_(
                    ParticleTypes.f_123815_,
                    pos.f_82479_ + offsetX,
                    pos.f_82480_ + offsetY,
                    pos.f_82481_ + offsetZ,
                    1, 0.0, 0.0, 0.0, 0.0
            );
        }

        // 额外的散布粒子
        for (int i = 0; i < 8; i++) {
            double offsetX = (random.nextDouble() - 0.5) * EXPLOSION_RADIUS * 2;
            double offsetY = random.nextDouble() * EXPLOSION_RADIUS * 1.5;
            double offsetZ = (random.nextDouble() - 0.5) * EXPLOSION_RADIUS * 2;

            serverLevel.m_8767_(
                    ParticleTypes.f_123810_,
                    pos.f_82479_ + offsetX,
                    pos.f_82480_ + offsetY,
                    pos.f_82481_ + offsetZ,
                    1, 0.0, 0.0, 0.0, 0.0
            );
        }
        
        // 更大范围的散布粒子
        for (int i = 0; i < 10; i++) {
            // This batch reaches 18.75 to each side and up to 30 blocks up.
            double offsetX = (random.nextDouble() - 0.5) * EXPLOSION_RADIUS * 2.5;
            double offsetY = random.nextDouble() * EXPLOSION_RADIUS * 2;
            double offsetZ = (random.nextDouble() - 0.5) * EXPLOSION_RADIUS * 2.5;
            
            serverLevel.m_8767_(
                    ParticleTypes.f_123762_,
                    pos.f_82479_ + offsetX,
                    pos.f_82480_ + offsetY,
                    pos.f_82481_ + offsetZ,
                    1, 0.0, 0.0, 0.0, 0.0
            );
        }

        // 2. 播放爆炸音效
        serverLevel.m_5594_(
                null,
                new BlockPos((int) Math.floor(pos.f_82479_), (int) Math.floor(pos.f_82480_), (int) Math.floor(pos.f_82481_)),
                SoundEvents.f_11913_,
                SoundSource.BLOCKS,
                1.2F, 0.9F
        );

        // 额外的震动音效
        serverLevel.m_5594_(
                null,
                new BlockPos((int) Math.floor(pos.f_82479_), (int) Math.floor(pos.f_82480_), (int) Math.floor(pos.f_82481_)),
                SoundEvents.f_12090_,
                SoundSource.WEATHER,
                0.8F, 1.1F
        );

        // 3. 对爆炸范围内的实体造成伤害
        AABB explosionBox = new AABB(
                pos.f_82479_ - EXPLOSION_RADIUS,
                pos.f_82480_ - EXPLOSION_RADIUS,
                pos.f_82481_ - EXPLOSION_RADIUS,
                pos.f_82479_ + EXPLOSION_RADIUS,
                pos.f_82480_ + EXPLOSION_RADIUS,
                pos.f_82481_ + EXPLOSION_RADIUS
        );

        // The query box is a 30-block cube; the distance check below trims it to a sphere, so the
        // cube's corners take no damage.
        List<Entity> entities = serverLevel.m_45933_(null, explosionBox);
        for (Entity entity : entities) {
            // Every ServerPlayer is excluded, the caster included, so only non-player living
            // entities are hurt.
            if (entity instanceof LivingEntity livingEntity && entity != player && !(entity instanceof ServerPlayer)) {
                // 计算距离中心的距离（平方）
                double distanceSqr = entity.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
                if (distanceSqr <= EXPLOSION_RADIUS * EXPLOSION_RADIUS) {
                    // 根据距离计算伤害（越近伤害越高）
                    double damageMultiplier = 1.0 - (Math.sqrt(distanceSqr) / EXPLOSION_RADIUS);
                    // Casting to int truncates, so results below 1 near the sphere's edge become 0
                    // and are skipped; a roll of 150 at distance 14.95 gives 0.5, which becomes 0.
                    int finalDamage = (int) (randomDamage * damageMultiplier);

                    if (finalDamage > 0) {
                        // 确保不会伤害到玩家（包括服务端玩家）
                        if (!(livingEntity instanceof ServerPlayer)) {
                            livingEntity.m_6469_(serverLevel.m_269111_().m_269264_(), finalDamage);
                        }
                    }
                }
            }
        }
    }

    // 更新所有玩家的流星落半状态
    public static void updateMeteorStormStates() {
        // Advances every storm by one step, and storms only progress while this keeps being
        // called. Ids to drop are collected during the iteration and removed afterwards.
        List<UUID> toRemove = new ArrayList<>();

        meteorStormStates.forEach((playerId, state) -> {
            try {
                // 检查是否过期
                if (state.isExpired()) {
                    toRemove.add(playerId);
                    // This return leaves only this entry's lambda; iteration continues with the
                    // next player.
                    return;
                }

                // 检查玩家是否存活且未被移除
                if (!state.player.m_6084_() || state.player.m_213877_()) {
                    toRemove.add(playerId);
                    return;
                }

                // 计数器增加
                state.tickCount++;

                // 每10tick生成一个流星
                if (state.tickCount >= METEOR_SPAWN_INTERVAL_TICKS) {
                    // With the counter reset here, spawns fall on calls 10, 20, 30 and so on after
                    // the storm starts.
                    state.tickCount = 0;

                    // 在中心点附近生成一个流星
                    spawnSingleMeteor(state.serverLevel, state.centerPos, state.player, ThreadLocalRandom.current());
                    state.meteorsSpawned++;

                    // 如果达到最大数量或超时，标记移除
                    if (state.isExpired()) {
                        toRemove.add(playerId);
                    }
                }
            } catch (Exception e) {
                // Any exception drops that player's storm while the other entries keep updating.
                System.err.println("Error updating meteor storm state for player " + playerId + ": " + e.getMessage());
                toRemove.add(playerId);
            }
        });

        // 移除过期的状态
        for (UUID playerId : toRemove) {
            meteorStormStates.remove(playerId);
        }
    }

    // 清理所有状态
    public static void clearAllStates() {
        // Drops every storm so no more meteors spawn, but meteors already falling run on their own
        // threads until they explode.
        meteorStormStates.clear();
    }
}
