package com.belletra.f3d.message;

/**
 * The scene manager's queue; it takes one message per tick.
 */
public class SlotMessenger extends QueueMessenger {
}
