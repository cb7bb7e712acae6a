/*
 * Turns game commands into messages: item use, race start and operation mode go to the "CAR"
 * dispatcher from EventBus, while pause and resume go as Message objects to GameGlobals.handler.
 * Item names map to fixed event codes, and the missile and mine also play a one-shot sound.
 */
package zckb.game.mi.control;

import android.os.Message;

import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.component.ItemCallback;
import com.belletra.f3d.display.GameGlobals;
import com.belletra.f3d.event.EventBus;
import com.belletra.f3d.render.CarEventDispatcher;

import zckb.game.mi.R;

public class ItemActions {

  // dispatches the event code of the named item to the car
  public static void useItem(String itemName, ItemCallback callback) {
    // The dispatcher is looked up on every call rather than cached.
    CarEventDispatcher dispatcher = EventBus.getDispatcher("CAR");
    // Names are matched exactly and case-sensitively; a null itemName throws NullPointerException
    // here, before any message is sent.
    if (itemName.equals("SpeedUp")) {
      dispatcher.sendMessage(
          3304, callback);
    } else if (itemName.equals("Missile")) {
      dispatcher.sendMessage(
          3302, callback);
      // The sound plays after the message is sent, and only the missile and mine have one.
      SoundPlayer.getInstance().playOnce(R.raw.sound_rocket);
    } else if (itemName.equals("Mine")) {
      dispatcher.sendMessage(
          3303, callback);
      SoundPlayer.getInstance().playOnce(R.raw.sound_airdrop);
    } else if (itemName.equals("AddTime")) {
      dispatcher.sendMessage(
          3700, callback);
    } else if (itemName.equals("AutoEatGold")) {
      dispatcher.sendMessage(
          3701, callback);
    } else if (itemName.equals("DoublePrize")) {
      dispatcher.sendMessage(
          3702, callback);
    } else if (itemName.equals("AddSpeed")) {
      dispatcher.sendMessage(
          3703, callback);
    } else {
      // An unknown name throws, so a misspelled item fails at once instead of being ignored.
      throw new RuntimeException("尝试使用不存在的道具：" + itemName);
    }
  }

  public static void startRace() {
    // Starting the race needs no callback, so null is passed.
    EventBus.getDispatcher("CAR").sendMessage(3300, null);
  }

  public static void setOperationMode(int mode) {
    // The mode is passed in the position the other calls use for a callback.
    EventBus.getDispatcher("CAR").sendMessage(3504, mode);
  }

  // message 3400 pauses the game: arg1 = 1 also shows the pause menu, 0 does not
  public static void pauseWithMenu() {
    // Before the handler exists the pause request is dropped without error.
    if (GameGlobals.handler == null) {
      return;
    }
    // Message.obtain takes a message from the platform's pool instead of allocating a new one.
    Message m = Message.obtain();
    m.what = 3400;
    m.arg1 = 1;
    GameGlobals.handler.sendMessage(m);
  }

  public static void pause() {
    if (GameGlobals.handler == null) {
      return;
    }
    Message m = Message.obtain();
    m.what = 3400;
    m.arg1 = 0;
    GameGlobals.handler.sendMessage(m);
  }

  public static void resume() {
    if (GameGlobals.handler == null) {
      return;
    }
    Message m = Message.obtain();
    // arg1 keeps its default value; only the what code distinguishes resume from the two pause
    // variants.
    m.what = 3401;
    GameGlobals.handler.sendMessage(m);
  }

}
