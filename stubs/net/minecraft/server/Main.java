package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in for Minecraft's dedicated server, the host that loads the mod. It registers two items and
 * the gun data of tacz:ak47, creates the mod named on the command line, posts RegisterCommandsEvent
 * and puts the player Steve in a flat world holding an empty AK-47. Then it takes one line of
 * standard input at a time:
 *   /command                 Steve runs it
 *   give ID | give air       an item in Steve's main hand (a gun item gets GunId tacz:ak47, no rounds)
 *   spawn X Y Z [HEALTH]     a living mob, 20 health unless given
 *   kill                     Steve kills the nearest living mob with what he holds
 *   hurt AMOUNT              Steve takes that much damage
 *   tick N                   N server ticks, 50 ms apart, running tasks in between
 *   status                   Steve and the living mobs
 * At the end of input it posts ServerStoppingEvent.
 */
public class Main {
    public static final MinecraftServer SERVER = new MinecraftServer();
    public static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();
    public static ServerLevel level;
    public static ServerPlayer steve;

    public static void main(String[] args) throws Exception {
        start(args[0]);
        newWorld(64);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                run(line.trim());
            }
        }
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
        System.exit(0);
    }

    public static void start(String modClass) throws Exception {
        ForgeRegistries.ITEMS.register("minecraft:diamond_sword", new Item());
        ForgeRegistries.ITEMS.register("tacz:modern_kinetic_gun", new ModernKineticGunItem());
        TimelessAPI.registerGun(new ResourceLocation("tacz:ak47"), new CommonGunIndex(new GunData(30)));
        Class.forName(modClass).getDeclaredConstructor().newInstance();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));
    }

    /** A new flat world, solid below groundY, with a new Steve at (0.5, 64, 0.5) holding an empty AK-47. */
    public static void newWorld(int groundY) {
        level = new ServerLevel(SERVER, groundY);
        steve = new ServerPlayer(level, new Vec3(0.5, 64, 0.5), "Steve");
        level.m_7967_(steve);
        run("give tacz:modern_kinetic_gun");
    }

    public static void run(String line) {
        String[] words = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                DISPATCHER.execute(line.substring(1), new CommandSourceStack(steve));
            } else if (words[0].equals("give")) {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(words[1]));
                ItemStack stack = item == null ? ItemStack.EMPTY : new ItemStack(item);
                if (item instanceof ModernKineticGunItem gun) {
                    stack.m_41784_().m_128359_("GunId", "tacz:ak47");
                    gun.setCurrentAmmoCount(stack, 0);
                }
                steve.setMainHandItem(stack);
            } else if (words[0].equals("spawn")) {
                Vec3 pos = new Vec3(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                level.m_7967_(new LivingEntity(level, pos, words.length > 4 ? Float.parseFloat(words[4]) : 20.0F));
            } else if (words[0].equals("kill")) {
                mobs().min(Comparator.comparingDouble(mob -> mob.m_20275_(steve.m_20182_().f_82479_, steve.m_20182_().f_82480_, steve.m_20182_().f_82481_)))
                        .ifPresentOrElse(mob -> mob.m_6469_(level.m_269111_().m_269075_(steve), mob.m_21223_()), () -> System.out.println("no living mob"));
            } else if (words[0].equals("hurt")) {
                steve.m_6469_(level.m_269111_().m_269264_(), Float.parseFloat(words[1]));
            } else if (words[0].equals("tick")) {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    SERVER.tick();
                    SERVER.waitForNextTick(50);
                }
            } else if (words[0].equals("status")) {
                System.out.println("[status] Steve health " + steve.m_21223_() + "/" + steve.m_21233_() + ", effects " + steve.getActiveEffects() + ", holding " + steve.m_21205_());
                mobs().forEach(mob -> System.out.println("[status] " + mob + " health " + mob.m_21223_()));
            } else {
                System.out.println("unknown input: " + line);
            }
        } catch (CommandSyntaxException e) {
            System.out.println("[error] " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Stream<LivingEntity> mobs() {
        return level.m_45933_(null, new AABB(-1e7, -1e7, -1e7, 1e7, 1e7, 1e7)).stream()
                .filter(e -> e instanceof LivingEntity living && !(e instanceof Player) && living.m_6084_()).map(e -> (LivingEntity) e);
    }
}
