package com.mojang.brigadier.exceptions;

/** Stand-in for brigadier's CommandSyntaxException: input that a command cannot take. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
