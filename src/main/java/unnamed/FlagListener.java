/*
 * Deprecated callback interface whose methods each return a boolean. Most receive the Player, and
 * some also get an int flag, a long value, a boolean status or playback parameters.
 */
package unnamed;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

@Deprecated
public interface FlagListener {

  boolean onFlagA(Player state, int flag);

  boolean onFlagB(Player state, int flag, long value);

  boolean onFlagC(Player state);

  boolean onFlagD(Player state);

  boolean onFlagE();

  boolean onFlagF(Player state);

  boolean onFlagG(Player state, boolean status);

  boolean onFlagH(Player state);

  boolean onFlagI(Player state, PlaybackParameters metadata);

  boolean onFlagJ();

  boolean onFlagK(Player state, boolean status);

  boolean onFlagL(Player statusCategory);
}
