package net.minecraftforge.event.server;

/** Stand-in for Forge's ServerStoppingEvent: posted when the server shuts down. */
public class ServerStoppingEvent {
}
