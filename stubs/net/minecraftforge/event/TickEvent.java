package net.minecraftforge.event;

/** Stand-in for Forge's TickEvent: ServerTickEvent is posted at the START and END of each server tick. */
public class TickEvent {
    public enum Phase {
        START, END
    }

    public final Phase phase;

    public TickEvent(Phase phase) {
        this.phase = phase;
    }

    public static class ServerTickEvent extends TickEvent {
        public ServerTickEvent(Phase phase) {
            super(phase);
        }
    }
}
